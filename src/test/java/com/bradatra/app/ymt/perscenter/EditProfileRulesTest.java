package com.bradatra.app.ymt.perscenter;

import static com.bradatra.app.ymt.perscenter.EditProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.main.Picks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The profile editor's checks, its two-step back, and the camera's results (taken, cancelled, nothing written). */
@RunWith(RobolectricTestRunner.class)
public class EditProfileRulesTest {

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void saveChecksFieldsInTurnAndBackWarnsOnce() throws Exception {
		TestSupport.signIn("小宝", 100);
		EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
		edit.findViewById(R.id.right).performClick();
		assertEquals("请输入宝宝姓名", toast());
		((TextView) edit.findViewById(R.id.name)).setText("大宝");
		edit.findViewById(R.id.right).performClick();
		assertEquals("请输入宝宝生日", toast());
		edit.findViewById(R.id.birthday).performClick();
		Picks.date(2020, 2, 29);
		assertEquals("2020年02月29日", text(edit, R.id.birthday));
		((TextView) edit.findViewById(R.id.phone_number)).setText("1390000111");
		edit.findViewById(R.id.right).performClick();
		assertEquals("请输入正确的电话号码", toast());
		edit.findViewById(R.id.rel_1).performClick();
		assertEquals("请修改所在地区", toast());
		assertNull(shadowOf(edit).getNextStartedActivity());

		ShadowToast.reset();
		edit.onBackPressed();
		assertEquals("如果修改了资料请点右上角“完成”", toast());
		assertFalse(edit.isFinishing());
		edit.onBackPressed();
		assertTrue(edit.isFinishing());
	}

	private static Intent shoot(EditDataActivity edit) {
		edit.findViewById(R.id.user_head_img).performClick();
		Picks.sheetItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		return camera;
	}

	@Test
	public void onlyATakenPhotoIsUploaded() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
		MyApplication.getInstance().mainDataChanged = false;
		Intent camera = shoot(edit);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(output, shadowOf(edit.getContentResolver()).getDeletedUris().get(0));
		camera = shoot(edit);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertNull(toast());
		assertNull(TestSupport.call("GET", "/xym/api/v1/profile", token).get("avatar_info"));

		camera = shoot(edit);
		Picks.photo(edit, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		TestSupport.await("the upload", () -> "上传成功".equals(toast()));
		assertTrue(MyApplication.getInstance().mainDataChanged);
		assertNotNull(TestSupport.call("GET", "/xym/api/v1/profile", token).get("avatar_info"));
	}
}
