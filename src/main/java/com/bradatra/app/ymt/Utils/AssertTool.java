/*
 * Reads text files from the app's assets: it lists the names under base_data, opens one asset as a
 * stream, and reads a file either as trimmed lines (default charset or GBK) or as one string.
 * Every reader opens its file through getInputStreamFromAssertFile, which prints errors and
 * returns null instead of throwing, and the readers pass that null back as a null result.
 */
package com.bradatra.app.ymt.Utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;

public class AssertTool {

	public static final String DATA_PATH = "base_data";

	public static final String NAPPY = "nappy.txt";
	public static final String DEFECATE_COLOR = "defecate_color.txt";
	public static final String DEFECATE_SHAPE = "defecate_shape.txt";
	public static final String BREAST_FEED = "breast_feed.txt";
	public static final String FEED_TYPE = "feed_type.txt";

	public static final String KEY_NAME = "name";
	public static final String KEY_VERSION = "version";

	public static final String FOLDER_VERSION = "version";
	
	public static final String TYPE_CITY = "city";

	private static String tag = "AssertTool";

	public static HashSet<String> listAssertFiles(Context context) {
		String[] files = null;
		// Returns null, not an empty set, when the folder is empty or listing fails.
		HashSet<String> hset = null;
		try {
			files = context.getAssets().list(DATA_PATH);
			if (files != null && files.length > 0) {
				hset = new HashSet<String>();
				for (String fileName : files) {
					hset.add(fileName);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hset;
	}

	public static InputStream getInputStreamFromAssertFile(Context context,
			String srcPath) {
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		// A missing file or open error is printed and turns into a null return.
		try {
			is = assetManager.open(srcPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	public static ArrayList<String> readLinesFromAssertsFilesGBK(
			Context context, String srcPath) {
		InputStream is = getInputStreamFromAssertFile(context, srcPath);
		BufferedReader bfr = null;
		if (is != null) {

			try {
				// Each line is decoded as GBK and trimmed; if reading fails partway, the lines
				// read so far are returned.
				bfr = new BufferedReader(new InputStreamReader(is, "GBK"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ArrayList<String> list = new ArrayList<String>();
			String line;
			try {
				while ((line = bfr.readLine()) != null) {
					list.add(line.trim());
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}
		return null;
	}

	public static ArrayList<String> readLinesFromAssertsFiles(Context context,
			String srcPath) {
		InputStream is = getInputStreamFromAssertFile(context, srcPath);
		if (is == null) {
			// A missing file is only logged here; the method then returns null below.
			Log.e("wzy", srcPath + " not found..");
		}
		if (is != null) {
			// Uses the platform default charset, unlike the GBK variant above.
			BufferedReader bfr = new BufferedReader(new InputStreamReader(is));
			ArrayList<String> list = new ArrayList<String>();
			String line;
			try {
				while ((line = bfr.readLine()) != null) {
					list.add(line.trim());
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}
		return null;
	}

	public static String readDataFromAssertsFile(Context context,
			String filePath) {
		InputStream is = getInputStreamFromAssertFile(context, filePath);
		if (is == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		String line = null;

		try {
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				// Lines are joined without separators, so the lines "ab" and "cd" give "abcd".
				sb.append(line);
			}

		} catch (IOException e) {
			// on a read error the content read so far is returned
		} finally {
			// Closing the reader also closes the stream, so the close below runs on a stream that
			// is already closed.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
