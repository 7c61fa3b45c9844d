/*
 * Walks one Unity session through the plug-ins in order: root check, a banner and an interstitial
 * ad, install tracking, the reward intent, a billing report, then the reward screen's invite
 * button and the invite screen it opens. Results are printed, not asserted, so the run fails only
 * on an exception or an idleUntil timeout. No TestServer is started here, so billing and the
 * invite screen need a server already listening at the landerex.server address.
 */
package com.lantario.dankheartssdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolix.admob.AdmobService;
import com.lantario.checkrooted.CheckRooted;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import jp.co.landerex.IntroductionActivity;
import jp.co.landerex.LandeRexSDK;
import jp.co.landerex.RewardWebViewActivity;
import jp.co.landerex.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity player's part: sets UnityPlayer.currentActivity and makes the calls that a Unity
 * script makes, printing what each returns, shows or starts. Run it against the LandeRex server
 * stand-in as README says; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	private static final String KEY = "freekey";
	private static final String UID = "player-42";

	@Test
	public void unityScript() throws Exception {
		Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = unity;

		System.out.println("CheckRooted.checkRooted() -> " + CheckRooted.checkRooted());

		AdmobService banner = new AdmobService("banner-unit", "", true, 1, RelativeLayout.ALIGN_PARENT_BOTTOM);
		banner.showBanner();
		// Idling delivers the ad's load report, which was posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("banner: isBannerVisible() -> " + banner.isBannerVisible());

		AdmobService interstitial = new AdmobService("interstitial-unit", "", false);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("interstitial: isInterstitialLoaded() -> " + interstitial.isInterstitialLoaded());
		interstitial.displayInterstitial();
		System.out.println("interstitial: displayInterstitial() shows a dialog -> " + ShadowDialog.getLatestDialog().isShowing());

		DankheartsClass.tracking(unity, KEY);
		// getNextStartedActivity removes the intent it returns, so each read gets the intent
		// started by the step just before it.
		Intent browser = shadowOf(unity).getNextStartedActivity();
		System.out.println("tracking: opens " + browser.getAction() + " " + browser.getDataString() + ", activity finishing -> " + unity.isFinishing());

		DankheartsClass.reward(unity, KEY, UID);
		Intent reward = shadowOf(unity).getNextStartedActivity();
		System.out.println("reward: started " + reward + " mak=" + reward.getStringExtra("mak") + " uid=" + reward.getStringExtra("uid"));

		// The report goes out off the main thread; the wait ends once anything is logged under the
		// BillingAsyncTask tag, whether the reply or an error.
		LandeRexSDK.postBillingData(KEY, UID, "480");
		TestServer.idleUntil(() -> !ShadowLog.getLogsForTag("BillingAsyncTask").isEmpty());
		System.out.println("billing: " + ShadowLog.getLogsForTag("BillingAsyncTask").get(0).msg);

		// The screen is built from the very intent that reward started, so it carries KEY and UID.
		RewardWebViewActivity screen = Robolectric.buildActivity(RewardWebViewActivity.class, reward).setup().get();
		// The WebView is taken as the first child of the content view, not read by reflection.
		WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("reward screen loads " + shadowOf(webView).getLastLoadedUrl());
		ArrayList<View> invite = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(invite, "Invite", View.FIND_VIEWS_WITH_TEXT);
		invite.get(0).performClick();

		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		// The disappearance of loader 0 is taken as the sign that the invite screen has finished
		// loading its data.
		TestServer.idleUntil(() -> intro.getSupportLoaderManager().getLoader(0) == null);
		System.out.println("invite screen shows:");
		print(intro.findViewById(android.R.id.content));
	}

	/**
	 * Walks the view tree depth-first. A TextView with text is printed, for example "  Paid  (on
	 * the price image)" when its background is a bitmap. An ImageView prints whether it has a
	 * drawable, and a ViewGroup is descended into. Empty TextViews and other views print nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText()
					+ (view.getBackground() instanceof BitmapDrawable ? "  (on the price image)" : ""));
		} else if (view instanceof ImageView) {
			System.out.println("  [image " + (((ImageView) view).getDrawable() != null ? "shown" : "missing") + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
