/*
 * Checks that LandeRexSDK.postBillingData reaches billing.php as a GET with URL-encoded query
 * fields, so "user 1" arrives as user+1.
 */
package jp.co.landerex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Test
	public void billingReportReachesTheServer() throws Exception {
		TestServer server = new TestServer();
		try {
			server.reply("/tr/request/billing.php", 200, "{\"result\":\"OK\"}");
			LandeRexSDK.postBillingData("key1", "user 1", "480");
			// The server records a request only after it has replied, so the test polls.
			TestServer.idleUntil(() -> !server.requests.isEmpty());
			assertEquals("GET /tr/request/billing.php?digest=" + Digest.getDigest() + "&mak=key1&medium_user_id=user+1&billing=480",
					server.requests.get(0));
		} finally {
			server.stop();
		}
	}
}
