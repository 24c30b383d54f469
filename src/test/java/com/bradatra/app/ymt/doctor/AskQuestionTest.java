package com.bradatra.app.ymt.doctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.Utils.CameraUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** J22: asking with a photo (uploaded first, then its id sent with the text), and the discard question on back. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

	/** A picture as the gallery would hand it over: a PNG file of one colour. */
	static File picture(String name, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 64, 48, new int[64 * 48], 0, 0);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(img, "png", file);
		return file;
	}

	/** Picks the file in the gallery that the screen's photo button opens. */
	static void pick(Activity ask, File file) {
		ask.findViewById(R.id.seltool_slephone).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(ask).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals(CameraUtils.REQUEST_PHOTOS, gallery.requestCode);
		shadowOf(ask).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		shadowOf(ask).clearNextStartedActivities();
	}

	static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void askingWithAPhotoUploadsItFirstAndTheQuestionLists() throws Exception {
		String actor = TestSupport.signIn("小宝", 100).getActor_id();
		ActivityController<AskDoctorMainActivity> home = Robolectric.buildActivity(AskDoctorMainActivity.class).setup();
		home.get().findViewById(R.id.ask_thedoctor).performClick();
		ToAskDoctorActivity ask = Robolectric.buildActivity(ToAskDoctorActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
		((EditText) ask.findViewById(R.id.send_topic_text)).setText("宝宝打针的地方红肿了");
		File photo = picture("arm.png", 0xCC3344);
		pick(ask, photo);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.seltool_imgs_div_1).getVisibility());

		ask.findViewById(R.id.right).performClick();
		final ShadowActivity shadow = shadowOf(ask);
		final Intent[] next = new Intent[1];
		TestSupport.await("the question to be sent", () -> (next[0] = shadow.getNextStartedActivity()) != null);
		assertEquals(AskSucceedActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(ask.isFinishing());
		JsonObject sent = TestSupport.call("GET", "/hsh/api/v1/clinic/2/questions", null, "post_actor_id", actor)
				.getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("宝宝打针的地方红肿了", sent.get("title").getAsString());
		String url = sent.getAsJsonArray("file_metas").get(0).getAsJsonObject().getAsJsonObject("download_urls")
				.getAsJsonObject("origin").get("url").getAsString();
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}

		// back on the home screen, its "mine" list now holds the question
		home.pause().resume();
		final ListView list = (ListView) home.get().findViewById(R.id.ask_doctor_list);
		TestSupport.await("the question in my list", () -> AskDoctorHomeTest.rows(list) == 1);
		assertEquals("宝宝打针的地方红肿了", AskDoctorHomeTest.row(list, 1));
	}

	@Test
	public void backWithADraftAsksBeforeDiscarding() throws Exception {
		TestSupport.signIn("小宝", 100);
		ToAskDoctorActivity ask = Robolectric.buildActivity(ToAskDoctorActivity.class).setup().get();
		((EditText) ask.findViewById(R.id.send_topic_text)).setText("草稿");
		back(ask);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(ask.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ask.isFinishing());

		back(ask);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ask.isFinishing());
	}
}
