package com.bradatra.app.ymt.main;

import static com.bradatra.app.ymt.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** What the user does in the dialogs and outside apps the avatar, profile and station screens open. */
public final class Picks {

	private Picks() {
	}

	/** A PNG written into a media store entry, as a camera does into the one handed to it; with none, a new gallery photo. */
	public static Uri photo(Context context, Uri entry) throws IOException {
		if (entry == null) {
			entry = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		}
		// Written to the entry's file: Robolectric's streams on content URIs need JVM access the tests lack.
		try (Cursor row = context.getContentResolver().query(entry, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			File file = new File(row.getString(0));
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		}
		return entry;
	}

	/** Taps an item of the action sheet showing (0 camera, 1 gallery). */
	public static void sheetItem(int position) {
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) sheet.getChildAt(1);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Turns the wheels of the date dialog showing and saves. */
	public static void date(int year, int month, int day) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.wv_date_of_year)).setValue(year);
		((NumberPicker) dialog.findViewById(R.id.wv_date_of_month)).setValue(month);
		((NumberPicker) dialog.findViewById(R.id.wv_date_of_day)).setValue(day);
		dialog.findViewById(R.id.tv_dialog_title_next_text).performClick();
	}

	/** Saves a district of the first province, 北京市, in the location dialog showing. */
	public static void beijing(int district) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.wv_city)).setValue(district);
		dialog.findViewById(R.id.tv_dialog_title_next_text).performClick();
	}

	/** The main screen's page holding the given view. */
	public static View page(Activity main, int id) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.viewpager);
		for (int i = 0;; i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
	}

	/** The home page, once the home data is on it. */
	public static View home(MainActivity main) {
		final View home = page(main, R.id.welcome_text);
		TestSupport.await("the home data", () -> text(home, R.id.user_name).length() > 0);
		return home;
	}

	/** The activity of the given class that the other started last, created and shown. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** The intent the activity started last, which must be for the given class. */
	public static Intent started(Activity activity, Class<?> type) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}
}
