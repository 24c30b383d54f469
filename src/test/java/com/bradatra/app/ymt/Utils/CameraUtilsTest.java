/*
 * Drives CameraUtils through one Robolectric activity. Each test starts a camera or gallery
 * request, checks the intent and request code that the activity was asked to start, then feeds
 * results back through onActivityResult and compares the original paths of the returned
 * ImageBeans. Pictures are real PNG files, written with ImageIO to the path that a media store row
 * reports in its DATA column, so a content URI and its file stay tied together. All the helpers
 * use this activity's content resolver, which is how path() reads back the rows that picture()
 * inserted.
 */
package com.bradatra.app.ymt.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.photoselector.model.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The camera (request 23) and gallery (request 24) results the avatar and question screens read. */
@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets a freshly set-up
	 * activity and its own content resolver state.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Writes a picture into a media store entry, as a camera does; with none, into a new entry, as a gallery photo. */
	private Uri picture(Uri entry, int width, int height) throws IOException {
		// A null entry stands for a gallery photo: an empty row is inserted first, and the file is
		// then written at the DATA path that row reports.
		if (entry == null) {
			entry = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		}
		image(new File(path(entry)), width, height);
		return entry;
	}

	private String path(Uri entry) {
		// Only the DATA column is requested, so index 0 is the path; try-with-resources closes the
		// cursor even if reading the row throws.
		try (Cursor row = activity.getContentResolver().query(entry, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			return row.getString(0);
		}
	}

	private static File image(File file, int width, int height) throws IOException {
		// A media store path can name folders that don't exist yet, and the PNG write would fail
		// without them.
		file.getParentFile().mkdirs();
		// A new BufferedImage is zero-filled, so the picture is plain black; only its size matters
		// to these tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/**
	 * Keeps the list order, so assertions check both the paths and their order.
	 */
	private static List<String> paths(List<ImageBean> beans) {
		List<String> paths = new ArrayList<String>();
		for (ImageBean bean : beans) {
			paths.add(bean.getOriginalPath());
		}
		return paths;
	}

	@Test
	public void cameraResultGivesTheSavedPhotoAndItsUploadCopyIsAShrunkJpeg() throws Exception {
		CameraUtils camera = new CameraUtils(activity);
		camera.startCamera("/ymt/photos/goods/", true);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(23, started.requestCode);
		// The output URI given to the camera is kept so the cancel below can be checked to delete
		// exactly that entry.
		Uri cancelled = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A cancelled capture gives null, and the empty entry the camera would have filled is
		// removed.
		assertNull(camera.onActivityResult(23, Activity.RESULT_CANCELED, null));
		assertEquals(List.of(cancelled), shadowOf(activity.getContentResolver()).getDeletedUris());

		camera.startCamera("/ymt/photos/goods/", true);
		Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// RESULT_OK before anything is written to the output entry still gives null.
		assertNull(camera.onActivityResult(23, Activity.RESULT_OK, null));
		picture(output, 2000, 1600);
		// A foreign request code is ignored even once the picture exists.
		assertNull(camera.onActivityResult(99, Activity.RESULT_OK, null));
		// Only now does request 23 return a single bean, whose path is the file behind the output
		// URI.
		assertEquals(List.of(path(output)), paths(camera.onActivityResult(23, Activity.RESULT_OK, null)));

		// halved while both sides stay at least 480x800, kept in the cache as JPEG
		File photo = new File(path(output));
		// Worked size: 2000x1600 halves once to 1000x800; a second halving would give 500x400,
		// which drops a side below the limits, so the copy stops at 1000x800.
		String copy = camera.getPath(photo.getPath());
		assertEquals(new File(activity.getCacheDir(), "compress_" + photo.getName()).getAbsolutePath(), copy);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Decoding only the bounds reads the copy's size without building its pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copy, bounds);
		assertEquals(1000, bounds.outWidth);
		assertEquals(800, bounds.outHeight);
		byte[] jpeg = Files.readAllBytes(new File(copy).toPath());
		// FF D8 is the JPEG start-of-image marker, so the copy was re-encoded and is not the PNG
		// source.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
	}

	@Test
	public void galleryResultPutsEarlierPicksFirstThenReadsFileAndMediaUris() throws Exception {
		// One pick arrives as a plain file URI and one as a media store content URI, so both ways
		// of turning a pick into a path are covered.
		File a = image(new File(activity.getCacheDir(), "a.png"), 64, 48);
		Uri b = picture(null, 64, 48);
		ImageBean earlier = new ImageBean();
		earlier.setOriginalPath("/sdcard/earlier.png");

		CameraUtils gallery = new CameraUtils(activity);
		// The list passed in holds an earlier pick, which the result is expected to keep at its
		// front.
		gallery.startPhotos(3, new ArrayList<ImageBean>(List.of(earlier)));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
		assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		assertEquals(24, started.requestCode);

		Intent picked = new Intent();
		// newRawUri takes the first URI and addItem appends the second, so the clip order is a,
		// then b.
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
		clip.addItem(new ClipData.Item(b));
		picked.setClipData(clip);
		// A cancel gives null even when the data holds picks, and an OK result with no data gives
		// null as well.
		assertNull(gallery.onActivityResult(24, Activity.RESULT_CANCELED, picked));
		assertNull(gallery.onActivityResult(24, Activity.RESULT_OK, null));
		// Expected order: the earlier pick, then the file URI's own path, then the DATA path
		// behind the content URI.
		assertEquals(List.of("/sdcard/earlier.png", a.getPath(), path(b)), paths(gallery.onActivityResult(24, Activity.RESULT_OK, picked)));

		CameraUtils single = new CameraUtils(activity);
		// A limit of one turns off multiple selection; with no earlier picks, a single URI sent as
		// getData rather than as clip data is still read.
		single.startPhotos(1, null);
		assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
		assertEquals(List.of(path(b)), paths(single.onActivityResult(24, Activity.RESULT_OK, new Intent().setData(b))));
	}
}
