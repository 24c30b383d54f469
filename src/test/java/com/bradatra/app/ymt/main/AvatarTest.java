/*
 * Uploads an avatar from two entry points and checks what each one leaves behind. From the home
 * tab, tapping the head image and the second sheet entry starts a content request for a result,
 * and the test returns a picture URI. Once the upload toast appears, the test checks the shown
 * bitmap and that a newly built home opens the viewer on the server's avatar URL. In the profile
 * editor, the first sheet entry starts a camera capture. The test puts a picture at the camera's
 * output URI before returning, then checks the reload flag and the server profile.
 */
package com.bradatra.app.ymt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.bean.FileMetas;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.doctor.LookImageActivity;
import com.bradatra.app.ymt.perscenter.EditDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The avatar chosen from the home tab, uploaded and then shown (graphics as the start command draws them); and one taken in the profile editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarTest {

	/**
	 * Blocks until the upload succeeds.
	 */
	private static void uploaded() {
		// The toast text is the only completion signal the tests wait on.
		TestSupport.await("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void avatarPickedFromGalleryIsUploadedAndHomeThenShowsIt() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView head = (ImageView) Picks.home(main).findViewById(R.id.user_head_img);
		head.performClick();
		Picks.sheetItem(1);
		// Recorded as a request for a result, so receiveResult can deliver the reply as the answer
		// to that request.
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The chosen picture comes back as the data URI of the result.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Picks.photo(main, null)));
		uploaded();
		// The head now shows the decoded upload, 64 pixels wide.
		assertEquals(64, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

		// The server's copy of the avatar URL, compared below with what the viewer is given.
		String url = TestSupport.call("GET", "/xym/api/v1/profile", token).getAsJsonObject("avatar_info").get("url").getAsString();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Picks.home(again).findViewById(R.id.user_head_img).performClick();
		// On a home built afresh, tapping the head opens the viewer with the avatar's full-size
		// image list.
		ArrayList<FileMetas> big = (ArrayList<FileMetas>) Picks.started(again, LookImageActivity.class).getSerializableExtra("list");
		assertEquals(url, big.get(0).getDownload_urls().getOrigin().getUrl());
	}

	@Test
	public void photoTakenInTheProfileEditorIsUploaded() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
		// The flag is cleared first, so the assertion at the end proves that this upload set it.
		MyApplication.getInstance().mainDataChanged = false;
		edit.findViewById(R.id.user_head_img).performClick();
		Picks.sheetItem(0);
		// The camera intent carries the output URI that the picture must be written to.
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is placed at the camera's output URI before the result arrives, because a
		// camera result here carries no data (null).
		Picks.photo(edit, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		uploaded();
		// The flag is set after the upload, so the home can tell its data have changed.
		assertTrue(MyApplication.getInstance().mainDataChanged);
		assertNotNull(TestSupport.call("GET", "/xym/api/v1/profile", token).get("avatar_info"));
	}
}
