package com.bradatra.app.ymt.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.photoselector.model.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The camera (request 23) and gallery (request 24) results the avatar and question screens read. */
@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The media store of a phone whose gallery holds one picture, at b.png. */
	public static class MediaStoreWithOnePicture extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { new File(getContext().getCacheDir(), "b.png").getPath() });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static File image(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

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
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ymt/photos/goods"), photo.getParentFile());

		assertNull(camera.onActivityResult(23, Activity.RESULT_CANCELED, null));
		assertNull(camera.onActivityResult(23, Activity.RESULT_OK, null));
		image(photo, 2000, 1600);
		assertNull(camera.onActivityResult(99, Activity.RESULT_OK, null));
		assertTrue(shadowOf(activity).getBroadcastIntents().isEmpty());
		List<ImageBean> taken = camera.onActivityResult(23, Activity.RESULT_OK, null);
		assertEquals(List.of(photo.getAbsolutePath()), paths(taken));
		Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(output, scan.getData());

		// halved while both sides stay at least 480x800, kept in the cache as JPEG
		String copy = camera.getPath(photo.getAbsolutePath());
		assertEquals(new File(activity.getCacheDir(), "compress_" + photo.getName()).getAbsolutePath(), copy);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copy, bounds);
		assertEquals(1000, bounds.outWidth);
		assertEquals(800, bounds.outHeight);
		byte[] bytes = Files.readAllBytes(new File(copy).toPath());
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);

		File notes = new File(activity.getCacheDir(), "notes.txt");
		try (FileWriter out = new FileWriter(notes)) {
			out.write("not a picture");
		}
		assertEquals(notes.getPath(), camera.getPath(notes.getPath()));
	}

	@Test
	public void galleryResultPutsEarlierPicksFirstThenReadsFileAndMediaUris() throws Exception {
		Robolectric.setupContentProvider(MediaStoreWithOnePicture.class, "media");
		File a = image(new File(activity.getCacheDir(), "a.png"), 64, 48);
		File b = image(new File(activity.getCacheDir(), "b.png"), 64, 48);
		ImageBean earlier = new ImageBean();
		earlier.setOriginalPath("/sdcard/earlier.png");

		CameraUtils gallery = new CameraUtils(activity);
		gallery.startPhotos(3, new ArrayList<ImageBean>(List.of(earlier)));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
		assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		assertEquals(24, started.requestCode);

		Intent picked = new Intent();
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
		clip.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/7")));
		picked.setClipData(clip);
		assertNull(gallery.onActivityResult(24, Activity.RESULT_CANCELED, picked));
		assertNull(gallery.onActivityResult(24, Activity.RESULT_OK, null));
		assertEquals(List.of("/sdcard/earlier.png", a.getPath(), b.getPath()), paths(gallery.onActivityResult(24, Activity.RESULT_OK, picked)));

		CameraUtils single = new CameraUtils(activity);
		single.startPhotos(1, null);
		assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
		assertEquals(List.of(b.getPath()), paths(single.onActivityResult(24, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")))));
	}
}
