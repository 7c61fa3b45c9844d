/*
 * Checks that Digest.getDigest gives 40 lowercase hex digits, stores them after a leading "d" in
 * landerex/digest.txt on external storage, returns the same value on later calls, and still yields
 * a digest when storage is missing.
 */
package jp.co.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DigestTest {

	@Test
	public void digestIsMadeOnceAndKeptOnExternalStorage() throws Exception {
		String digest = Digest.getDigest();
		// Passing the digest as the message shows the bad value if the match fails.
		assertTrue(digest, digest.matches("[0-9a-f]{40}"));
		File file = new File(Environment.getExternalStorageDirectory(), "landerex/digest.txt");
		assertEquals("d" + digest, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		assertEquals(digest, Digest.getDigest());
	}

	@Test
	public void withoutExternalStorageTheUrlsStillCarryADigest() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent/sdcard"));
		assertTrue(DefaultConfig.getSDKRedirectURL("key1").matches(".*&d=[0-9a-f]{40}"));
	}
}
