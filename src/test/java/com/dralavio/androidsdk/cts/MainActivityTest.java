/*
 * Checks that MainActivity starts cleanly under Robolectric: setup writes four DNYMU2 log lines, a
 * later "app" line beginning "sb=" appears, and the options menu gets exactly one item. A separate
 * test checks IsUnsafePermission on one flagged and one ordinary permission name.
 */
package com.dralavio.androidsdk.cts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsLogsLocaleAndScansPermissionsAndBuildsItsMenu() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(4, ShadowLog.getLogsForTag("DNYMU2").size());
		// The "sb=" line need not exist when setup returns, so the test polls with Settle.until
		// rather than checking the log once.
		assertTrue(Settle.until(() -> ShadowLog.getLogsForTag("app").stream().anyMatch(l -> l.msg.startsWith("sb="))));
		Menu menu = new org.robolectric.fakes.RoboMenu(controller.get());
		assertTrue(controller.get().onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
	}

	@Test
	public void unsafePermissionMatchesBySubstring() {
		// By the test's name the match is by substring, so the full permission name must count as
		// unsafe while INTERNET does not.
		assertTrue(MainActivity.IsUnsafePermission("android.permission.WRITE_SECURE_SETTINGS"));
		assertTrue(!MainActivity.IsUnsafePermission("android.permission.INTERNET"));
	}
}
