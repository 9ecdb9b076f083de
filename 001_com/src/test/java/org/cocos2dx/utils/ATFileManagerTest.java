package org.cocos2dx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brinevik.horse.Earnmoney;
import com.brinevik.horse.LuaCalls;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ATFileManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Earnmoney app;
	private String root;

	@Before
	public void start() {
		app = LuaCalls.startApp();
		root = tmp.getRoot().getAbsolutePath();
	}

	private String write(String name, byte[] data) throws Exception {
		File file = new File(root, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file.getAbsolutePath();
	}

	@Test
	public void createDirsMakesTheParentAndGetFilePathTheAppsDirOnTheCard() {
		assertTrue(ATFileManager.createDirs(root + "/a/b/c.txt"));
		assertTrue(new File(root, "a/b").isDirectory());
		assertFalse(new File(root, "a/b/c.txt").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String saves = ATFileManager.getFilePath("saves");
		assertEquals(new File(Environment.getExternalStorageDirectory(), "com.ralrelio.tyh/saves").getAbsolutePath(), saves);
		assertTrue(new File(saves).isDirectory());
	}

	/** Adds the files to the app's assets, as an apk of their own beside the app's. */
	private void assets(String[] names, byte[][] data) throws Exception {
		File apk = new File(root, "assets.apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
		for (int i = 0; i < names.length; i++) {
			out.putNextEntry(new ZipEntry("assets/" + names[i]));
			out.write(data[i]);
		}
		out.close();
		app.getAssets().addAssetPath(apk.getAbsolutePath());
	}

	@Test
	public void assetsAreReadInTheEncodingTheirBomNamesElseGb2312() throws Exception {
		byte[] le = { -1, -2, 'h', 0, 'i', 0 };
		byte[] utf8 = { -17, -69, -65, -28, -72, -83 };
		byte[] gb = { -42, -48, -50, -60 };
		assets(new String[] { "le.txt", "utf8.txt", "gb.txt", "ok.txt" }, new byte[][] { le, utf8, gb, { 'o', 'k' } });
		assertEquals("ok", ATFileManager.readFileFromAssetsToString("ok.txt")); // shorter than a BOM
		assertEquals("hi", ATFileManager.readFileFromAssetsToString("le.txt"));
		assertTrue(ATFileManager.readFileFromAssetsToString("utf8.txt").endsWith("\u4e2d"));
		assertEquals("\u4e2d\u6587", ATFileManager.readFileFromAssetsToString("gb.txt"));

		assertTrue(ATFileManager.copyFileFromAsserts("gb.txt", root + "/g/gb.txt"));
		assertArrayEquals(gb, Files.readAllBytes(new File(root, "g/gb.txt").toPath()));
	}

	@Test
	public void copyMakesTheDestinationsDirsAndFailsWithoutASource() throws Exception {
		String from = write("from.bin", new byte[] { 1, 2, 3 });
		assertTrue(ATFileManager.copyFile(from, root + "/x/y/to.bin"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(root, "x/y/to.bin").toPath()));
		assertEquals("\u0001\u0002\u0003", ATFileManager.readFileToString(root + "/x/y/to.bin"));

		assertFalse(ATFileManager.copyFile(root + "/missing", root + "/z/to.bin"));
		assertFalse(ATFileManager.copyFileFromAsserts("missing.txt", root + "/z/to.bin"));
		assertEquals("", ATFileManager.readFileToString(root + "/missing"));
	}

	@Test
	public void inputstream2fileReportsTheRunningTotal() throws Exception {
		final List<Integer> totals = new ArrayList<Integer>();
		ATProcessListener listener = new ATProcessListener() {
			public void process(int finish) {
				totals.add(finish);
			}
		};
		assertTrue(ATFileManager.inputstream2file(new ByteArrayInputStream(new byte[5000]), root + "/d/out.bin", listener));
		assertEquals(5000, new File(root, "d/out.bin").length());
		assertEquals(List.of(2048, 4096, 5000), totals);

		assertFalse(ATFileManager.inputstream2file(new ByteArrayInputStream(new byte[1]), root + "/d", listener));
	}
}
