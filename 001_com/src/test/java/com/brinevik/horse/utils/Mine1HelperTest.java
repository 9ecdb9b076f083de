/*
 * Checks the mine download helper against a real HTTP server on the loopback address. A served
 * path is downloaded into the named folder, reported to Lua with code 200 and its full path,
 * opened as a package archive and deleted. A missing path reports an error code and leaves no
 * file. Each test gets its own server and mounted external storage before the app starts.
 */
package com.brinevik.horse.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.brinevik.horse.LuaCalls;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Mine1HelperTest {
	/**
	 * Bytes the server returns; the downloaded file is compared with them.
	 */
	private static final byte[] APK = "PK mine apk bytes".getBytes();
	private HttpServer server;
	private String base;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path is served; any other path gets the server's 404 reply.
		server.createContext("/mine.apk", exchange -> {
			exchange.sendResponseHeaders(200, APK.length);
			exchange.getResponseBody().write(APK);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Set before startApp, so the helper finds external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LuaCalls.startApp();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static String download(String url, int lua) throws Exception {
		Mine1Helper.downLoadMine(url, "mines", "m.apk", lua);
		// The download reports from another thread, so this polls up to 200 times at 25 ms each, 5
		// seconds, for the callback.
		for (int i = 0; i < 200 && LuaCalls.last("callLuaFunctionWithMap " + lua) == null; i++) {
			Thread.sleep(25);
		}
		return LuaCalls.last("callLuaFunctionWithMap " + lua);
	}

	@Test
	public void downloadsOpensAndDeletesTheFile() throws Exception {
		String lua = download(base + "/mine.apk", 61);

		// The folder path returned by the helper is joined with the file name directly.
		String path = Mine1Helper.getFileStoragePath("mines") + "m.apk";
		assertTrue(lua, lua.contains("response_code=200") && lua.contains("fullPath=" + path));
		assertArrayEquals(APK, Files.readAllBytes(new File(path).toPath()));
		assertTrue(Mine1Helper.isFileExists("mines", "m.apk"));

		Mine1Helper.openFile("mines", "m.apk");
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(path)), view.getData());
		// The view intent points at the file's file: URI, with the package-archive type.
		assertEquals("application/vnd.android.package-archive", view.getType());

		assertTrue(Mine1Helper.deleteMine1("mines", "m.apk"));
		assertFalse(Mine1Helper.isFileExists("mines", "m.apk"));
	}

	@Test
	public void failedDownloadGivesItsErrorCode() throws Exception {
		String lua = download(base + "/missing.apk", 62);

		assertTrue(lua, lua.contains("response_code=－201"));
		assertNull(LuaCalls.last("response_code=200"));
		assertFalse(Mine1Helper.isFileExists("mines", "m.apk"));
	}
}
