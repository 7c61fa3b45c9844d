/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (that SDK is not served here and an ad service
 * is not rebuilt): the sizes AdmobService picks from, in dp; a width of -1 fills the parent.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
