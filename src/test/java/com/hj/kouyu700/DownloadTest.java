/*
 * Robolectric tests for downloading a book's audio package from Library and unpacking it with
 * UnZip. Setup points ConstantData's download directory and URL at a temporary folder and a local
 * HttpServer. The server serves a zipped package at /kouyu700/basic.hj and answers Range requests
 * with 206 slices. Setup then logs a test account in and opens Library through AppHost, and
 * teardown restores both static values. rangesServed and ranges are shared with the server thread,
 * so one is volatile and the other synchronized.
 */
package com.hj.kouyu700;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import com.hj.kouyu700.utils.ConstantData;
import com.hj.kouyu700.utils.UnZip;
import com.quavivik.account.AccountManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The audio package download from the menu at a book's sentences. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	static final byte[] ONE = FavouritesTest.wav();
	/**
	 * wav() gives ONE 48 bytes, so TWO is ONE padded with 12 zero bytes. The two entries then
	 * differ in both length and content.
	 */
	static final byte[] TWO = Arrays.copyOf(ONE, 60);
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final AppHost host = new AppHost();
	final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
	/**
	 * When false, the server ignores Range headers and answers each request with the whole package
	 * and status 200.
	 */
	volatile boolean rangesServed = true;
	HttpServer server;
	byte[] pkg;
	File dir;
	Library lib;
	String oldDir, oldUrl;

	@Before
	public void openLibrary() throws Exception {
		oldDir = ConstantData.DOWNLOAD_DIR;
		oldUrl = ConstantData.DOWNLOAD_URL;
		dir = tmp.newFolder("audio");
		ConstantData.DOWNLOAD_DIR = dir.getPath();
		pkg = zip("basic/one.wav", ONE, "basic/sub/two.wav", TWO);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A Range header is read as bytes=from-to with both ends present. Content-Range echoes the
		// slice together with the full size.
		server.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			int from = 0, to = pkg.length - 1;
			boolean part = range != null && rangesServed;
			if (part) {
				ranges.add(range);
				String[] ends = range.substring("bytes=".length()).split("-");
				from = Integer.parseInt(ends[0]);
				to = Integer.parseInt(ends[1]);
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + pkg.length);
			}
			boolean found = ex.getRequestURI().getPath().equals("/kouyu700/basic.hj");
			// Any path other than the package gets 404. A length of -1 tells HttpServer that no
			// body follows.
			ex.sendResponseHeaders(found ? part ? 206 : 200 : 404, found ? to - from + 1 : -1);
			try (OutputStream out = ex.getResponseBody()) {
				// Any write error after the client has closed the connection is ignored.
				out.write(pkg, from, found ? to - from + 1 : 0);
			} catch (IOException closedByClient) {
			}
		});
		server.start();
		// Creating the server on port 0 lets the system pick a free port, and the URL takes the
		// port actually bound.
		ConstantData.DOWNLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/kouyu700";
		AccountManager.instance().login("anna");
		host.guideSeen();
		// guideSeen stores the guide flag first, so Library opens without the first-start guide.
		lib = (Library) host.open(new Intent(host.app, Library.class));
	}

	@After
	public void closeLibrary() {
		// Finishing and then running the looper lets AppHost destroy the activity before the
		// account logs out and the statics are restored.
		lib.finish();
		host.run(Duration.ofMillis(100));
		AccountManager.instance().logout();
		server.stop(0);
		ConstantData.DOWNLOAD_DIR = oldDir;
		ConstantData.DOWNLOAD_URL = oldUrl;
	}

	@Test
	public void menuDownloadsThePackageInThreeRangesAndUnzipsItFlat() throws Exception {
		AlertDialog dialog = startDownload();
		// The wait ends once the last file is unpacked and the downloaded package has been
		// deleted.
		waitFor(() -> new File(dir, "two.wav").exists() && !new File(dir, "basic.hj").exists());
		// Requests may be logged in any order, so the list is sorted before the comparison.
		Collections.sort(ranges);
		// The package is split into three blocks rounded up, with the last block taking the rest.
		// For example, a 301-byte package gives a block of (301 + 2) / 3 = 101 and the ranges
		// 0-100, 101-201 and 202-300.
		int size = pkg.length, block = (size + 2) / 3;
		assertEquals(Arrays.asList("bytes=0-" + (block - 1), "bytes=" + block + "-" + (2 * block - 1),
				"bytes=" + 2 * block + "-" + (size - 1)), ranges);
		// Both entries land directly in the download directory: the basic/ and basic/sub/ folders
		// are dropped.
		assertEquals(Arrays.asList("one.wav", "two.wav"), sorted(dir.list()));
		assertArrayEquals(ONE, Files.readAllBytes(new File(dir, "one.wav").toPath()));
		assertArrayEquals(TWO, Files.readAllBytes(new File(dir, "two.wav").toPath()));
		assertTrue(lib.getSharedPreferences("down", Context.MODE_PRIVATE).getBoolean("down0", false));
		assertTrue(ShadowToast.showedToast(lib.getString(R.string.downloadComplete)));
		dialog.cancel();
		// Picking the download again once down0 is set shows this toast.
		host.menu(lib, Menu.FIRST + 5);
		assertEquals("该音频包已下载过了。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noServerGivesConnectFailedAndClosesTheDialog() {
		// Stopping the server before the download starts makes the connection fail.
		server.stop(0);
		AlertDialog dialog = startDownload();
		waitFor(() -> !dialog.isShowing());
		assertEquals(lib.getString(R.string.connectFailed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedPartIsReportedAsDownloadFailed() {
		// Each part request then receives the whole package with status 200. The app reports that
		// as a failed download and leaves down0 unset.
		rangesServed = false;
		AlertDialog dialog = startDownload();
		waitFor(() -> !dialog.isShowing());
		assertEquals(lib.getString(R.string.downloadFailed), ShadowToast.getTextOfLatestToast());
		assertFalse(lib.getSharedPreferences("down", Context.MODE_PRIVATE).getBoolean("down0", false));
	}

	@Test
	public void unzipDropsFoldersAndNeverOverwrites() throws Exception {
		// A two.wav that already exists must stay unchanged, even though the package's two.wav
		// holds ONE.
		Files.write(new File(dir, "two.wav").toPath(), TWO);
		File pkg = new File(dir, "life.hj");
		// Backslash paths are flattened as well. Of the two one.wav entries, only the first one,
		// a/one.wav, is written.
		Files.write(pkg.toPath(), zip("a/one.wav", ONE, "b\\c\\two.wav", ONE, "d/one.wav", TWO));
		new UnZip(pkg).start();
		// UnZip deletes the package when it finishes, and that deletion is what this test waits
		// for.
		waitFor(() -> !pkg.exists());
		assertEquals(Arrays.asList("one.wav", "two.wav"), sorted(dir.list()));
		assertArrayEquals(ONE, Files.readAllBytes(new File(dir, "one.wav").toPath()));
		assertArrayEquals(TWO, Files.readAllBytes(new File(dir, "two.wav").toPath()));
	}

	@Test
	public void aBrokenPackageLeavesNoPartWrittenFileAndStays() throws Exception {
		File pkg = new File(dir, "life.hj");
		byte[] whole = zip("a/one.wav", ONE, "b/two.wav", TWO);
		// The name's first occurrence is in the entry's local header. The cut keeps its 9-byte
		// name and only 3 bytes of data, and drops the central directory.
		int cut = new String(whole, StandardCharsets.ISO_8859_1).indexOf("b/two.wav") + 12;
		Files.write(pkg.toPath(), Arrays.copyOf(whole, cut));
		UnZip unZip = new UnZip(pkg);
		unZip.start();
		// The package is kept on failure, so nothing on disk signals the end. The test joins
		// UnZip's private worker thread instead.
		Field thread = UnZip.class.getDeclaredField("unZip");
		thread.setAccessible(true);
		((Thread) thread.get(unZip)).join();
		// The first entry is written, the broken second entry leaves no file, and the package
		// stays.
		assertEquals(Arrays.asList("life.hj", "one.wav"), sorted(dir.list()));
	}

	/** Opens the first book, picks Download audio from the menu and confirms the dialog. */
	private AlertDialog startDownload() {
		// find matches a shown view whose text starts with the given string.
		assertTrue(FavouritesTest.find(lib.getWindow().getDecorView(), "初级口语").performClick());
		host.run(Duration.ofMillis(500));
		// Menu.FIRST + 5 is the download item; the confirmation dialog is the latest dialog shown.
		host.menu(lib, Menu.FIRST + 5);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming starts the download. The dialog is returned so each test can watch it close.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	private void waitFor(BooleanSupplier done) {
		host.waitFor(Duration.ofSeconds(10), done);
	}

	private static List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	/**
	 * Entries come as name, bytes pairs. Each name is stored as given, so folder parts and
	 * backslashes stay in it.
	 */
	private static byte[] zip(Object... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				zip.write((byte[]) entries[i + 1]);
			}
		}
		return bytes.toByteArray();
	}
}
