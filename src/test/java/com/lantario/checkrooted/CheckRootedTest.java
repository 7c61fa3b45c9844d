/*
 * Checks CheckRooted.checkRooted against build tags set through Robolectric's ShadowBuild:
 * test-keys must count as rooted and release-keys as not rooted.
 */
package com.lantario.checkrooted;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CheckRootedTest {

	@Test
	public void testKeysMeanRooted() {
		ShadowBuild.setTags("test-keys");
		assertTrue(CheckRooted.checkRooted());
	}

	@Test
	public void cleanDeviceIsNotRooted() {
		ShadowBuild.setTags("release-keys");
		assertFalse(CheckRooted.checkRooted());
	}
}
