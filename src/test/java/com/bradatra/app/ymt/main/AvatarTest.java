package com.bradatra.app.ymt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.bean.FileMetas;
import com.bradatra.app.ymt.doctor.LookImageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J14: the avatar chosen from the home tab, uploaded and then shown. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

	@Test
	public void avatarPickedFromGalleryIsUploadedAndHomeThenShowsIt() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView head = (ImageView) Picks.home(main).findViewById(R.id.user_head_img);
		head.performClick();
		Picks.sheetItem(1);

		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Picks.photo(main, null)));
		TestSupport.await("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(64, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

		JsonObject avatar = TestSupport.call("GET", "/xym/api/v1/profile", token).getAsJsonObject("avatar_info");
		assertNotNull(avatar);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Picks.home(again).findViewById(R.id.user_head_img).performClick();
		Intent look = Picks.started(again, LookImageActivity.class);
		ArrayList<FileMetas> list = (ArrayList<FileMetas>) look.getSerializableExtra("list");
		assertEquals(avatar.get("url").getAsString(), list.get(0).getDownload_urls().getOrigin().getUrl());
	}
}
