package com.bradatra.app.ymt.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** What a user does in the dialogs and outside apps that the profile and station screens open. */
public final class Picks {

	private Picks() {
	}

	/** A real PNG file, as a camera or gallery would leave one. */
	public static File image(File file) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Chooses an item of the action sheet now showing (0 camera, 1 gallery). */
	public static void sheetItem(int position) {
		ListView list = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static <T> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			T found = type.isInstance(child) ? type.cast(child) : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Turns the wheels of the date dialog now showing and saves. */
	public static void date(int year, int month, int day) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.wv_date_of_year)).setValue(year);
		((NumberPicker) dialog.findViewById(R.id.wv_date_of_month)).setValue(month);
		((NumberPicker) dialog.findViewById(R.id.wv_date_of_day)).setValue(day);
		dialog.findViewById(R.id.tv_dialog_title_next_text).performClick();
	}

	/** Chooses a district of the first province (北京市) in the location dialog now showing and saves. */
	public static void beijing(int district) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.wv_city)).setValue(district);
		dialog.findViewById(R.id.tv_dialog_title_next_text).performClick();
	}

	/** The page of the main screen's pager that holds the given view. */
	public static View page(Activity main, int id) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The home page of the main screen, once the home data is on it. */
	public static View home(MainActivity main) {
		final TextView name = (TextView) page(main, R.id.welcome_text).findViewById(R.id.user_name);
		TestSupport.await("the home data", () -> name.getText().length() > 0);
		return page(main, R.id.welcome_text);
	}

	/** The activity the given one started last, checked for its class. */
	public static Intent started(Activity activity, Class<?> type) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		return next;
	}
}
