/*
 * Creates, on first use, a singleton that decides once per process whether debug mode is on. The
 * constructor looks for DEBUG_FILE_NAME at the external storage root and turns the flag on only
 * when the file's first line equals MATCHER exactly. Later changes to the file are not seen, and
 * setDebugOn changes only the in-memory flag.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugHelper {
	public static String DEBUG_FILE_NAME = "cmge123qweasdzxc.txt";
	public static String MATCHER = "DEBUGISON";
	/**
	 * 是否开启调试
	 */
	private boolean IsDebugOn = false;

	private DebugHelper() {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = new File(Environment.getExternalStorageDirectory(), DEBUG_FILE_NAME);
			// If storage is not mounted, the file is absent or reading fails, the flag stays
			// false.
			if (file.exists()) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(
							new FileInputStream(file)));
					String line = reader.readLine();
					if (line != null && !"".equals(line) && MATCHER.equals(line)) {
						IsDebugOn = true;
					}
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private static DebugHelper helper = null;

	public static synchronized DebugHelper getInstance() {
		if (helper == null) {
			helper = new DebugHelper();
		}
		return helper;
	}

	public boolean isDebugOn() {
		return IsDebugOn;
	}

	public void setDebugOn(boolean isDebugOn) {
		IsDebugOn = isDebugOn;
	}
}
