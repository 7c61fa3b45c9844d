/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (that SDK is not served here and an ad
 * service is not rebuilt): a plain request; the stand-in ads serve every request alike, so the
 * test device that the builder takes changes nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
