/*
 * Follows the app under Robolectric from its launcher activity. Each screen is built and set up,
 * then the main looper is idled until that screen starts another activity or the wait runs out.
 * The chain goes at most five hops, and the decor view of the last screen is drawn into a bitmap
 * and written as a PNG.
 */
package com.bradatra.app.ymt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stand-in server, launches the manifest's launcher
 * activity under Robolectric, follows the screens it opens by itself, prints the one reached and
 * saves a screenshot of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + TestSupport.server());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = launch(intent);
		// Capping the hops at five makes sure that screens which keep opening each other still end
		// the run.
		for (int i = 0; i < 5; i++) {
			Intent next = null;
			// Each round idles 50 ms of Robolectric time and sleeps 50 ms, because await returns
			// after its first idle when the condition is true; 60 rounds give a screen about 3 s
			// to open another.
			for (int round = 0; next == null && round < 60; round++) {
				TestSupport.await("the main looper", () -> true);
				Thread.sleep(50);
				next = shadowOf(activity).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			activity = launch(next);
		}
		View root = activity.getWindow().getDecorView();
		// A zero width or height here, from a view that was never laid out, makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen reached: " + activity.getClass().getName());
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		// The intent's component names the class to build; setup() runs create, start, resume and
		// visible.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
