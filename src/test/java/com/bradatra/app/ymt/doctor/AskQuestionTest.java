/*
 * Runs the ask screen end to end: it is opened from the home's ask button, photos come in through
 * a faked gallery result, and a submitted question is read back from the server through
 * TestSupport.call. sent() downloads each uploaded photo and compares its bytes with the file that
 * was picked, so both the upload and its order are checked. The static helpers are shared within
 * the package; AskDoctorHomeTest's row helpers are reused here to read the home list.
 */
package com.bradatra.app.ymt.doctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.Utils.CameraUtils;
import com.bradatra.app.ymt.view.SelectToolDataView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Asking with a photo (uploaded first, then its id sent with the text), and the discard question on back. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

	/** A picture as the gallery would hand it over: a PNG file of one colour. */
	static File picture(String name, int rgb) throws Exception {
		// A single colour per file makes each PNG's bytes differ, so sent() can tell which file
		// each upload came from.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 48];
		Arrays.fill(pixels, rgb);
		// A scan size of 64 fills all 48 rows from the flat array.
		img.setRGB(0, 0, 64, 48, pixels, 0, 64);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(img, "png", file);
		return file;
	}

	/** Picks the files in the gallery that the screen's photo button opens (several come as clip data). */
	static void pick(Activity ask, File... files) {
		// The click must start the gallery for REQUEST_PHOTOS; that intent is then the one the
		// result answers.
		ask.findViewById(R.id.seltool_slephone).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(ask).getNextStartedActivityForResult();
		assertEquals(CameraUtils.REQUEST_PHOTOS, gallery.requestCode);
		// getData always holds the first file; with more than one file, the clip data lists all of
		// them in order, the first included.
		Intent picked = new Intent().setData(Uri.fromFile(files[0]));
		if (files.length > 1) {
			picked.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
			for (int i = 1; i < files.length; i++) {
				picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
			}
		}
		// receiveResult matches the result to the started intent and calls the activity's
		// onActivityResult with that request code.
		shadowOf(ask).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
		// Clearing the started intents stops the gallery intent from being taken for the screen
		// that submit() waits for.
		shadowOf(ask).clearNextStartedActivities();
	}

	/** The ask screen as the home's ask button opens it. */
	static ToAskDoctorActivity ask(Activity home) {
		home.findViewById(R.id.ask_thedoctor).performClick();
		// Building from the started intent gives the ask screen the extras that the home sent.
		return Robolectric.buildActivity(ToAskDoctorActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Submits and waits for the screen that follows. */
	static String submit(Activity ask) {
		ask.findViewById(R.id.right).performClick();
		final ShadowActivity shadow = shadowOf(ask);
		// An array holds the intent because the lambda can only capture effectively final
		// variables.
		final Intent[] next = new Intent[1];
		// Polls until the screen starts another activity, and returns that screen's class name.
		TestSupport.await("the question to be sent", () -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	/** The account's latest question on the server, checked to carry exactly the given photos. */
	static String sent(String actor, File... photos) throws Exception {
		// Questions are filtered by the poster's actor id, and entry 0 of the list is taken as the
		// latest.
		JsonObject question = TestSupport.call("GET", "/hsh/api/v1/clinic/2/questions", null, "post_actor_id", actor)
				.getAsJsonArray("list").get(0).getAsJsonObject();
		// The photo count must match exactly; then each origin download must equal its file byte
		// for byte, in the order given.
		assertEquals(photos.length, question.getAsJsonArray("file_metas").size());
		for (int i = 0; i < photos.length; i++) {
			String url = question.getAsJsonArray("file_metas").get(i).getAsJsonObject().getAsJsonObject("download_urls")
					.getAsJsonObject("origin").get("url").getAsString();
			try (InputStream in = new URL(url).openStream()) {
				assertArrayEquals(Files.readAllBytes(photos[i].toPath()), in.readAllBytes());
			}
		}
		// The typed text is stored as the question's title.
		return question.get("title").getAsString();
	}

	@Test
	public void askingWithAPhotoUploadsItFirstAndTheQuestionLists() throws Exception {
		String actor = TestSupport.signIn("小宝", 100).getActor_id();
		ActivityController<AskDoctorMainActivity> home = Robolectric.buildActivity(AskDoctorMainActivity.class).setup();
		ToAskDoctorActivity ask = ask(home.get());
		((EditText) ask.findViewById(R.id.send_topic_text)).setText("宝宝打针的地方红肿了");
		File photo = picture("arm.png", 0xCC3344);
		pick(ask, photo);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.seltool_imgs_div_1).getVisibility());

		assertEquals(AskSucceedActivity.class.getName(), submit(ask));
		// After a successful send, the ask screen closes itself.
		assertTrue(ask.isFinishing());
		assertEquals("宝宝打针的地方红肿了", sent(actor, photo));

		// back on the home screen, its "mine" list now holds the question
		home.pause().resume();
		final ListView list = (ListView) home.get().findViewById(R.id.ask_doctor_list);
		TestSupport.await("the question in my list", () -> AskDoctorHomeTest.rows(list) == 1);
		assertEquals("宝宝打针的地方红肿了", AskDoctorHomeTest.row(list, 1));
	}

	@Test
	public void backWithADraftAsksBeforeDiscarding() throws Exception {
		TestSupport.signIn("小宝", 100);
		ToAskDoctorActivity ask = ask(Robolectric.buildActivity(AskDoctorMainActivity.class).setup().get());
		((EditText) ask.findViewById(R.id.send_topic_text)).setText("草稿");
		// Back with text in the field opens a dialog instead of closing the screen.
		TestSupport.back(ask);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(ask.isFinishing());
		// The negative button keeps the draft; idling runs the dialog dismissal posted to the main
		// looper.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ask.isFinishing());

		TestSupport.back(ask);
		// The positive button discards the draft and closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ask.isFinishing());
	}

	@Test
	public void thePhotosKeptAreUploadedInTurnWithTheTextAsTyped() throws Exception {
		String actor = TestSupport.signIn("小宝", 100).getActor_id();
		ToAskDoctorActivity ask = ask(Robolectric.buildActivity(AskDoctorMainActivity.class).setup().get());
		pick(ask, picture("a.png", 0x112233));
		// a later pick of three takes the place of the first; the first of the three is then removed
		File c = picture("c.png", 0x445566), d = picture("d.png", 0x778899);
		pick(ask, picture("b.png", 0x223344), c, d);
		// close1 removes b from the first slot, leaving c and d in slots 1 and 2.
		ask.findViewById(R.id.close1).performClick();
		assertEquals(View.VISIBLE, ask.findViewById(R.id.seltool_imgs_div_2).getVisibility());
		assertEquals(View.GONE, ask.findViewById(R.id.seltool_imgs_div_3).getVisibility());

		EditText text = (EditText) ask.findViewById(R.id.send_topic_text);
		text.setText("痒");
		ask.findViewById(R.id.right).performClick();
		// A one-character text is refused with a toast.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// Spaces, a plus, a percent sign and a question mark all change meaning in URL encoding;
		// they must arrive as typed.
		text.setText("体温38.5度 + 咳嗽, 100%退了?");
		submit(ask);
		assertEquals("体温38.5度 + 咳嗽, 100%退了?", sent(actor, c, d));
	}

	@Test
	public void blankTextStaysAndThePhotoSlotsAndPickerFollowThePhotosHeld() throws Exception {
		TestSupport.signIn("小宝", 100);
		ToAskDoctorActivity ask = ask(Robolectric.buildActivity(AskDoctorMainActivity.class).setup().get());
		// The share box starts unchecked.
		assertFalse(((SelectToolDataView) ask.findViewById(R.id.share_data_panle)).getCheckBoxIsCheck());
		// no photos and no text: nothing is sent, so the server's refusal never shows
		ask.findViewById(R.id.right).performClick();
		// Waiting here means a toast from any server reply would already have replaced this one.
		TestSupport.settle();
		assertEquals("请填写话题内容", ShadowToast.getTextOfLatestToast());

		// Four picks fill slots 1 to 4, and removing one hides slot 4.
		pick(ask, picture("e.png", 1), picture("f.png", 2), picture("g.png", 3), picture("h.png", 4));
		ask.findViewById(R.id.close1).performClick();
		assertEquals(View.GONE, ask.findViewById(R.id.seltool_imgs_div_4).getVisibility());
		// two of three held: the gallery takes one more
		ask.findViewById(R.id.close1).performClick();
		ask.findViewById(R.id.seltool_slephone).performClick();
		// With this many photos held, the gallery opens with multiple selection turned off.
		assertFalse(shadowOf(ask).getNextStartedActivityForResult().intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
	}
}
