/*
 * Checks AdmobService's interstitial and banner behaviour under Robolectric. Ad loads report back
 * through a runnable posted to the main looper, so each test idles that looper before checking
 * what a load did. Banner state is checked both through isBannerVisible and through the private
 * adView field, read by reflection.
 */
package com.dalnolix.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdmobServiceTest {

	@Before
	public void startUnity() {
		// Each test gets its own set-up activity in UnityPlayer.currentActivity before any
		// AdmobService is built.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void idle() {
		// Runs the runnables posted to the main looper, which is where ad load callbacks arrive.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View adView(AdmobService service) {
		return ReflectionHelpers.getField(service, "adView");
	}

	private static void assertBannerShown(AdmobService service, boolean shown) {
		assertEquals(shown, service.isBannerVisible());
		// A shown banner is VISIBLE and a hidden one is GONE, not INVISIBLE, so it takes no layout
		// space.
		assertEquals(shown ? View.VISIBLE : View.GONE, adView(service).getVisibility());
	}

	@Test
	public void interstitialIsShownOncePerLoad() {
		// With false as the last argument, loading alone shows nothing; the ad waits for
		// displayInterstitial.
		AdmobService service = new AdmobService("unit-1", "device-1", false);
		idle();
		assertTrue(service.isInterstitialLoaded());

		// Showing a loaded interstitial opens a dialog.
		service.displayInterstitial();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A shown interstitial counts as spent until loadInterstitial runs and the looper delivers
		// the new load.
		assertFalse(service.isInterstitialLoaded());

		service.loadInterstitial();
		idle();
		assertTrue(service.isInterstitialLoaded());
	}

	@Test
	public void interstitialWithShowOnLoadedIsShownAtOnce() {
		// With true, the dialog is up as soon as the load is reported, and the ad is already
		// spent.
		AdmobService service = new AdmobService("unit-1", "", true);
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(service.isInterstitialLoaded());
	}

	@Test
	public void bannerShowsOnLoadWithItsSizeAndRulesUntilHidden() {
		// The asserts show that size code 3 gives LEADERBOARD and that the two rule arguments
		// become rules on the banner's RelativeLayout params.
		AdmobService service = new AdmobService("unit-2", "", 3, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
		assertSame(AdSize.LEADERBOARD, ReflectionHelpers.getField(service, "adSize"));
		int[] rules = ((RelativeLayout.LayoutParams) adView(service).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		// Hidden before idling, because the load report has not been delivered yet.
		assertFalse(service.isBannerVisible());

		idle();
		assertBannerShown(service, true);

		service.hideBannerGONE();
		assertBannerShown(service, false);

		((AdView) adView(service)).loadAd(new AdRequest.Builder().build());
		// After hideBannerGONE, a later load report must not bring the banner back.
		idle();
		assertBannerShown(service, false);
	}

	@Test
	public void advancedBannerStaysHiddenUntilShown() {
		// The asserts show that size code 9 gives BANNER; with this constructor a load leaves the
		// banner hidden until showBanner is called.
		AdmobService service = new AdmobService("unit-2", "", true, 9);
		assertSame(AdSize.BANNER, ReflectionHelpers.getField(service, "adSize"));
		idle();
		assertBannerShown(service, false);

		service.showBanner();
		assertBannerShown(service, true);
	}
}
