package com.bradatra.app.ymt.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class ProbeTmoreTest {
	@Test
	public void probe() throws Exception {
		android.content.Context c = RuntimeEnvironment.getApplication();
		System.out.println("PROBE target=" + c.getApplicationInfo().targetSdkVersion + " app=" + c.getClass() + " ext=" + android.os.Environment.getExternalStorageDirectory());
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) c.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		System.out.println("PROBE net=" + cm.getActiveNetworkInfo());
		android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) c.getSystemService(android.content.Context.WIFI_SERVICE);
		System.out.println("PROBE wifi=" + wm.getWifiState() + " width=" + ScreenUtilsProvider.screenWidth + " density=" + c.getResources().getDisplayMetrics().density);
		System.out.println("PROBE assets=" + java.util.Arrays.toString(c.getAssets().list("")));
	}
}
