/*
 * Tests IntroductionActivity against a TestServer that serves the invitation JSON and small PNGs
 * for the app picture, four icons and the price background. The screen sends mak and uid, fills
 * its views from the reply, copies the URL on tap and opens targets through the icons. A reply
 * that is not JSON leaves the screen empty. PostSender's handling of error statuses is checked
 * directly.
 */
package jp.co.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {
	private static final String INTRODUCTION = "/tr/reward/introduction.php";
	private TestServer server;

	/**
	 * Runs before each test, so only the introduction.php reply differs between tests.
	 */
	@Before
	public void startServer() throws Exception {
		server = new TestServer();
		for (String name : new String[] {"app", "icon0", "icon1", "icon2", "icon3", "bg_price"}) {
			// Each image is the same 4x4 PNG.
			server.reply("/tr/introduce/" + name + ".png", 200, TestServer.png());
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private IntroductionActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class)
				.putExtra("mak", "key1").putExtra("uid", "user1");
		return Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
	}

	private String text(IntroductionActivity activity, String field) {
		return ((TextView) ReflectionHelpers.getField(activity, field)).getText().toString();
	}

	@Test
	public void showsTheInvitationFromTheServerAndSharesIt() throws Exception {
		String url = DefaultConfig.GLOBAL + "/tr/redirect/?a=key1&u=user1";
		server.reply(INTRODUCTION, 200, "{\"img\":\"" + DefaultConfig.GLOBAL + "/tr/introduce/app.png\","
				+ "\"name\":\"Coin Quest\",\"price\":\"0\",\"point\":\"100\",\"url\":\"" + url + "\"}");
		IntroductionActivity activity = open();
		TextView priceView = ReflectionHelpers.getField(activity, "priceView");
		// Polls, with the main looper running, until the price background is a bitmap; only then
		// does the test read the views.
		TestServer.idleUntil(() -> priceView.getBackground() instanceof BitmapDrawable);

		// The first recorded request is a POST to introduction.php with digest, mak and uid in its
		// query string.
		assertEquals("POST " + INTRODUCTION + "?digest=" + Digest.getDigest() + "&mak=key1&uid=user1", server.requests.get(0));
		assertEquals("Coin Quest", text(activity, "nameView"));
		// Price "0" is shown as Free; paidMediumIsShownAsPaid shows 240 as Paid.
		assertEquals("Free", text(activity, "priceView"));
		// Point 100 fills the subtitle as "Invite a friend 100 coins GET!".
		assertEquals("Invite a friend 100 coins GET!", text(activity, "subTitleView"));
		assertEquals(url, text(activity, "urlView"));
		assertNotNull(((ImageView) ReflectionHelpers.getField(activity, "imgView")).getDrawable());
		for (ImageView icon : (ImageView[]) ReflectionHelpers.getField(activity, "iconView")) {
			assertNotNull(icon.getDrawable());
		}

		((TextView) ReflectionHelpers.getField(activity, "urlView")).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// With checkActivities(true), starting an intent that no activity resolves throws
		// ActivityNotFoundException, so this click checks that such a failure leaves the screen
		// open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		((ImageView[]) ReflectionHelpers.getField(activity, "iconView"))[2].performClick();
		assertFalse(activity.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		((ImageView[]) ReflectionHelpers.getField(activity, "iconView"))[1].performClick();
		// The message is the name followed directly by the URL, with ? and & encoded as %3F and
		// %26, while spaces, colons and slashes stay as they are.
		assertEquals("twitter://post?message=Coin Quest" + DefaultConfig.GLOBAL + "/tr/redirect/%3Fa=key1%26u=user1",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// Sharing through this icon finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void paidMediumIsShownAsPaid() throws Exception {
		server.reply(INTRODUCTION, 200, "{\"img\":\"\",\"name\":\"Star Chef\",\"price\":\"240\",\"point\":\"300\",\"url\":\"u\"}");
		IntroductionActivity activity = open();
		// Any text in the price view means the reply has been applied.
		TestServer.idleUntil(() -> text(activity, "priceView").length() > 0);
		assertEquals("Paid", text(activity, "priceView"));
	}

	@Test
	public void replyThatIsNotJsonLeavesTheScreenEmpty() throws Exception {
		server.reply(INTRODUCTION, 200, "<html>maintenance</html>");
		IntroductionActivity activity = open();
		// Both a recorded request and a finished loader are needed before the empty view can be
		// trusted.
		TestServer.idleUntil(() -> !server.requests.isEmpty() && activity.getSupportLoaderManager().getLoader(0) == null);
		assertEquals("", text(activity, "nameView"));
		((ImageView[]) ReflectionHelpers.getField(activity, "iconView"))[1].performClick();
		// With no data loaded, this icon must not finish the screen.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void postSenderTurnsErrorRepliesIntoJson() {
		PostSender sender = new PostSender();
		String[][] noFields = {};
		server.reply("/teapot", 418, "short and stout");
		server.reply("/timeout", 504, "gateway timeout");
		// The asserts expect status 418 to give "{}" and status 504 to give {"error":"SERVER
		// ERROR"}, whatever the body.
		assertEquals("{}", sender.setData(RuntimeEnvironment.getApplication(), DefaultConfig.GLOBAL + "/teapot", noFields));
		assertEquals("{\"error\":\"SERVER ERROR\"}",
				sender.setData(RuntimeEnvironment.getApplication(), DefaultConfig.GLOBAL + "/timeout", noFields));
	}
}
