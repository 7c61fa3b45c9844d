/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (that SDK is not served here and an ad
 * service is not rebuilt): the callbacks that AdmobService overrides.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	/** Every stand-in ad loads at once: the listener hears so on the main thread. */
	static void reportLoaded(final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}
}
