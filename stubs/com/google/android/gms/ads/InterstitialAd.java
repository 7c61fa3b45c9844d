/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (that SDK is not served here and an ad
 * service is not rebuilt): loadAd reports onAdLoaded to the listener on the main thread, and
 * show opens a plain dialog in place of the ad.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		AdListener.reportLoaded(adListener);
	}

	public void show() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle("Interstitial ad " + adUnitId);
		dialog.show();
	}
}
