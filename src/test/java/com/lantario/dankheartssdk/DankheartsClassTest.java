/*
 * Drives the DankheartsClass and LandeRexSDK entry points under Robolectric. Install tracking
 * opens a redirect URL in the browser and records in default shared preferences that it is done.
 * The reward screen is a WebView activity that loads the reward page and routes taps on its links.
 * Expected URLs are built from the landerex.server system property and Digest.getDigest.
 */
package com.lantario.dankheartssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import jp.co.landerex.Digest;
import jp.co.landerex.IntroductionActivity;
import jp.co.landerex.LandeRexSDK;
import jp.co.landerex.RewardWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DankheartsClassTest {
	/**
	 * Null when the property is not set, which makes every expected URL start with "null".
	 */
	private static final String SERVER = System.getProperty("landerex.server");

	private static boolean trackingPending(Activity activity) {
		// An absent key counts as pending, because the default is true; the tests show that
		// tracking writes false once it is done.
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("landerex", true);
	}

	@Test
	public void firstTrackingOpensTheRedirectInTheBrowserOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DankheartsClass.tracking(activity, "key1");

		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// For key1 the expected data is SERVER/tr/redirect/?a=key1&d= followed by the 40-digit hex
		// digest.
		assertEquals(SERVER + "/tr/redirect/?a=key1&d=" + Digest.getDigest(), browser.getDataString());
		// Tracking also finishes the activity that called it.
		assertTrue(activity.isFinishing());
		assertFalse(trackingPending(activity));

		// Shared preferences are app-wide, so this new activity sees the value written by the
		// first call.
		DankheartsClass.tracking(Robolectric.buildActivity(Activity.class).setup().get(), "key1");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void launchWithoutAnActionOpensTheRedirect() {
		// A launch intent with no action is treated like a first launch and still opens the
		// redirect.
		Activity activity = Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
		LandeRexSDK.tracking("key1", activity);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void launchFromTheRedirectMarksTrackingDone() {
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("landerex://installed"));
		Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
		LandeRexSDK.tracking("key1", activity);

		assertFalse(trackingPending(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rewardScreenLoadsTheRewardPageAndRoutesItsLinks() {
		Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
		DankheartsClass.reward(unity, "key1", "user1");
		Intent started = shadowOf(unity).getNextStartedActivity();
		assertEquals(RewardWebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("key1", started.getStringExtra("mak"));
		assertEquals("user1", started.getStringExtra("uid"));

		// Building the screen from the started intent gives it the same mak and uid extras.
		RewardWebViewActivity screen = Robolectric.buildActivity(RewardWebViewActivity.class, started).setup().get();
		WebView webView = ReflectionHelpers.getField(screen, "webView");
		// The reward URL puts digest first, then mak and uid, for example
		// ?digest=<hex>&mak=key1&uid=user1.
		assertEquals(SERVER + "/tr/reward/?digest=" + Digest.getDigest() + "&mak=key1&uid=user1",
				shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Finishing the page load must dismiss the progress dialog.
		client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		assertFalse(((Dialog) ReflectionHelpers.getField(screen, "progressDialog")).isShowing());

		// This link is consumed (true) and loaded in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.invalid/offer"));
		assertEquals("http://example.invalid/offer", shadowOf(webView).getLastLoadedUrl());
		// With history present, the back key must go back in the WebView, exactly once, and report
		// the key handled.
		shadowOf(webView).setCanGoBack(true);
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		// This link is consumed but opened in another activity, with the link as its data, and the
		// screen stays open.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://ads.invalid/click?id=3"));
		assertEquals("http://ads.invalid/click?id=3", shadowOf(screen).getNextStartedActivity().getDataString());
		assertFalse(screen.isFinishing());

		// This link returns false and finishes the screen.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.invalid/close"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void inviteActionInTheActionBarOpensTheInviteScreen() {
		Intent intent = new Intent().putExtra("mak", "key1").putExtra("uid", "user1");
		RewardWebViewActivity screen = Robolectric.buildActivity(RewardWebViewActivity.class, intent).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		// Searching the whole decor view also reaches the action bar; exactly one view must carry
		// the text "Invite".
		screen.getWindow().getDecorView().findViewsWithText(found, "Invite", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());

		// The click must pass mak and uid on to IntroductionActivity.
		found.get(0).performClick();
		Intent invite = shadowOf(screen).getNextStartedActivity();
		assertEquals(IntroductionActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("key1", invite.getStringExtra("mak"));
		assertEquals("user1", invite.getStringExtra("uid"));
	}
}
