package com.brinevik.horse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host does: launches Earnmoney in Robolectric and prints what the app logged
 * (the plugins installed and started, and each call that reached Lua). No part of the test suite:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		LuaCalls.startApp();
		LuaCalls.idle();
	}
}
