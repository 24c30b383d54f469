package com.bradatra.app.ymt.perscenter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class TmpProbeTest {
	@Test public void probe() {
		System.out.println("TARGET=" + RuntimeEnvironment.getApplication().getApplicationInfo().minSdkVersion + "/" + RuntimeEnvironment.getApplication().getApplicationInfo().className + "/" + RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion + " ext=" + android.os.Environment.getExternalStorageDirectory());
	}
}
