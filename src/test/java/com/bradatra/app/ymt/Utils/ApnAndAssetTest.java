/*
 * Tests ApnUtil and AssertTool under Robolectric. For getApnType, PreferredApn is registered as
 * the "telephony" provider, and its row is changed before each call. The proxy test sets the JVM's
 * http.proxyHost and http.proxyPort properties and the active network of the shadow
 * ConnectivityManager. The asset test packs files into a zip laid out like an APK in a temporary
 * folder and serves it through a wrapped context.
 */
package com.bradatra.app.ymt.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;

import org.apache.http.HttpHost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The APN type and proxy host ApnUtil reports, and AssertTool reading asset files. */
@RunWith(RobolectricTestRunner.class)
public class ApnAndAssetTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context app = RuntimeEnvironment.getApplication();

	/** The phone's preferred APN row: its proxy column, or no column at all when proxy is null. */
	public static class PreferredApn extends ContentProvider {
		/**
		 * This field is static so that the test can set it before each query. A one-element array
		 * fills the proxy column, and null gives a row without a proxy column.
		 */
		static String[] row;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(row == null ? new String[] { "name" } : new String[] { "proxy" });
			// An empty array fails here, because MatrixCursor.addRow needs one value per column;
			// the test expects "wifi" in that case.
			cursor.addRow(row == null ? new Object[] { "cmnet" } : row);
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Varargs turn each call's arguments into the provider's row before ApnUtil queries it.
	 */
	private String apnWithProxy(String... proxy) {
		PreferredApn.row = proxy;
		return ApnUtil.getApnType(app);
	}

	private static NetworkInfo network(int type) {
		// Builds a connected, available NetworkInfo of the given type, with subtype 0.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void apnTypeIsWapOnlyForTheOperatorsProxiesWithWifiOff() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
		// no preferred APN to read
		assertEquals("wifi", ApnUtil.getApnType(app));

		// From here on, queries to the telephony authority reach PreferredApn.
		Robolectric.setupContentProvider(PreferredApn.class, "telephony");
		// Only these two proxy addresses are expected to give "wap" while Wi-Fi is off.
		assertEquals("wap", apnWithProxy("10.0.0.172"));
		assertEquals("wap", apnWithProxy("10.0.0.200"));
		assertEquals("net", apnWithProxy(""));
		// A single null value means the proxy column exists but holds nothing, which is expected
		// to count as "net".
		assertEquals("net", apnWithProxy((String) null));
		assertEquals("wifi", apnWithProxy());
		// Once Wi-Fi is on, even a proxy APN reports "wifi".
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
		assertEquals("wifi", apnWithProxy("10.0.0.172"));
	}

	@Test
	public void proxyHostComesOnlyFromAMobileNetworkWithAProxySet() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// System properties are shared by the whole JVM, so the finally block clears them for
		// later tests.
		System.setProperty("http.proxyHost", "10.0.0.172");
		System.setProperty("http.proxyPort", "80");
		try {
			shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
			assertEquals(new HttpHost("10.0.0.172", 80), ApnUtil.getHttpHost());
			assertTrue(ApnUtil.isActivityApnConnected(app));
			// The same properties on a Wi-Fi network give no host.
			shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
			assertNull(ApnUtil.getHttpHost());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// A mobile network without the properties gives no host either.
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertNull(ApnUtil.getHttpHost());
		// With no active network there is no host, and the APN is not reported as connected.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertNull(ApnUtil.getHttpHost());
		assertFalse(ApnUtil.isActivityApnConnected(app));
	}

	/** A context whose assets are the given files only, packed as an APK's assets are; nothing ships in the app. */
	private Context withAssets(String[][] files) throws Exception {
		// Each entry is stored under assets/, the folder an AssetManager reads inside an APK, and
		// file[2] is the charset used to encode file[1].
		File apk = folder.newFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String[] file : files) {
				zip.putNextEntry(new ZipEntry("assets/" + file[0]));
				zip.write(file[1].getBytes(file[2]));
			}
		}
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		// Only getAssets is overridden, so everything else comes from the application context.
		return new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}

	@Test
	public void assetFilesAreListedAndReadAsLinesOrAsOneText() throws Exception {
		Context context = withAssets(new String[][] {
				{ "base_data/nappy.txt", " 尿不湿 \r\n纸尿裤\n", "GBK" },
				// read in the platform's charset (UTF-8 on Android), so kept to ASCII here
				{ "base_data/feed_type.txt", "breast\n formula\n", "US-ASCII" },
				{ "version/city", "3", "UTF-8" } });
		// The expected set holds the two files under base_data and leaves out version/city.
		Set<String> listed = AssertTool.listAssertFiles(context);
		assertEquals(new HashSet<String>(List.of(AssertTool.NAPPY, AssertTool.FEED_TYPE)), listed);

		String nappy = AssertTool.DATA_PATH + "/" + AssertTool.NAPPY;
		// The GBK line reader trims each line and accepts \r\n endings, and the final newline adds
		// no empty line.
		assertEquals(List.of("尿不湿", "纸尿裤"), AssertTool.readLinesFromAssertsFilesGBK(context, nappy));
		ArrayList<String> feed = AssertTool.readLinesFromAssertsFiles(context, AssertTool.DATA_PATH + "/" + AssertTool.FEED_TYPE);
		// Here the leading space of " formula" is dropped too.
		assertEquals(List.of("breast", "formula"), feed);
		// Read as one text, the newlines are gone: "breast\n formula\n" comes back as "breast
		// formula".
		assertEquals("breast formula", AssertTool.readDataFromAssertsFile(context, AssertTool.DATA_PATH + "/" + AssertTool.FEED_TYPE));

		// For a missing file, all three readers return null rather than an empty result.
		assertNull(AssertTool.readLinesFromAssertsFilesGBK(context, "base_data/none.txt"));
		assertNull(AssertTool.readLinesFromAssertsFiles(context, "base_data/none.txt"));
		assertNull(AssertTool.readDataFromAssertsFile(context, "base_data/none.txt"));
		// With no base_data files at all, the listing is null, not an empty set.
		assertNull(AssertTool.listAssertFiles(withAssets(new String[][] { { "version/city", "3", "UTF-8" } })));
	}
}
