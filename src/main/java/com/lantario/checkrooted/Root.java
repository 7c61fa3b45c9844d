/*
 * Judges a device rooted when Build.TAGS contains test-keys or any listed su or Superuser.apk path
 * exists; otherwise reports not rooted.
 */
package com.lantario.checkrooted;

import android.os.Build;

import java.io.File;

/**
 * 端末のroot化を判定する
 */
public class Root {
	private static final String[] SU_PATHS = {
		"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
		"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
		"/system/bin/failsafe/su", "/data/local/su"
	};

	public boolean isDeviceRooted() {
		String tags = Build.TAGS;
		// Build.TAGS may be null, so it is checked first.
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
