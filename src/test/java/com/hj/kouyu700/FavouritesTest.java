/*
 * Robolectric tests for Library's book pages. They cover marking sentences as favourites, listing
 * them from the menu, and playing a sentence's audio from the download directory. They also
 * exercise Player and the SQLiteHelper favourites store directly. Setup points the download
 * directory at a temporary folder, records every ShadowMediaPlayer created into players, logs a
 * test account in and opens Library through AppHost. Teardown restores the directory and clears
 * LessonList.audioPlayer. The helpers find views by text prefix, tap them and run the looper for
 * half a second, so the UI settles between steps.
 */
package com.hj.kouyu700;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.kouyu700.db.SQLiteHelper;
import com.hj.kouyu700.structure.Sentence;
import com.hj.kouyu700.utils.ConstantData;
import com.hj.kouyu700.utils.Player;
import com.hj.kouyu700.view.LessonList;
import com.quavivik.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sentence audio and favourites, from Library's book page. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	static final String GOOD_MORNING = "Good morning! How are you today?";
	static final String WILL = "Where there is a will, there is a way.";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final AppHost host = new AppHost();
	final List<ShadowMediaPlayer> players = new ArrayList<>();
	Library lib;
	String oldDir;

	@Before
	public void openLibrary() throws Exception {
		oldDir = ConstantData.DOWNLOAD_DIR;
		ConstantData.DOWNLOAD_DIR = tmp.getRoot().getPath();
		// Each MediaPlayer the app creates is appended here, so the last element is always the
		// most recent one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		AccountManager.instance().login("anna");
		host.guideSeen();
		lib = (Library) host.open(new Intent(host.app, Library.class));
	}

	@After
	public void closeLibrary() {
		lib.finish();
		host.run(Duration.ofMillis(100));
		AccountManager.instance().logout();
		// LessonList.audioPlayer is static, so it is cleared to keep the next test from starting
		// with it.
		LessonList.audioPlayer = null;
		ConstantData.DOWNLOAD_DIR = oldDir;
	}

	@Test
	public void favouritesRoundTripThroughBooksAndFavoriteList() throws Exception {
		tap("初级口语");
		tap(button(GOOD_MORNING, 1));
		// The mark control's text changes once the sentence is saved as a favourite.
		assertEquals("★ 已收藏", text(button(GOOD_MORNING, 1)));
		back();
		tap("名言佳句");
		tap(button(WILL, 1));
		// Menu.FIRST + 4 lists the favourites, which load asynchronously, so the test waits for
		// the first one to appear.
		host.menu(lib, Menu.FIRST + 4);
		waitFor(() -> find(GOOD_MORNING) != null);
		assertNotNull(find(WILL));
		assertNotNull(find("有志者事竟成。"));
		tap(button(WILL, 1));
		// Unmarking inside the list removes the row straight away.
		assertNull(find(WILL));
		// the remaining favourite plays through Library.audioPlayer; back stops it
		String wav = audio("basic_001.mp3");
		tap(button(GOOD_MORNING, 0));
		// The last player created is the one the tap just started.
		ShadowMediaPlayer playing = players.get(players.size() - 1);
		// The data source is compared by file content, through the descriptor transform that
		// audio() installs.
		assertEquals(DataSource.toDataSource(wav), playing.getDataSource());
		assertEquals(State.STARTED, playing.getState());
		back();
		// Back from the list releases the player (END) and returns to the main flipper, where WILL
		// shows as unmarked again.
		assertEquals(State.END, playing.getState());
		assertNotNull(lib.findViewById(R.id.main_flipper));
		assertEquals("☆ 收藏", text(button(WILL, 1)));
		host.menu(lib, Menu.FIRST + 4);
		waitFor(() -> find(GOOD_MORNING) != null);
		assertNull(find(WILL));
	}

	@Test
	public void noFavouritesGiveAToastAndKeepTheMainView() {
		host.menu(lib, Menu.FIRST + 4);
		waitFor(() -> "您还没有任何收藏。".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(find("初级口语"));
	}

	@Test
	public void playingUsesTheUnzippedPackageOrOffersTheDownload() throws Exception {
		tap("初级口语");
		tap(button(GOOD_MORNING, 0));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// Without the package, tapping play offers its download instead, and the dialog names the
		// first book's package.
		assertNotNull(find(offer.getWindow().getDecorView(), "初级口语(13M)"));
		offer.cancel();
		// Cancelling the offer plays nothing: no MediaPlayer was created.
		assertTrue(players.isEmpty());

		String wav = audio("basic_001.mp3");
		// Setting down0 marks the first book's package as downloaded, so the tap plays the file
		// directly.
		lib.getSharedPreferences("down", Context.MODE_PRIVATE).edit().putBoolean("down0", true).commit();
		tap(button(GOOD_MORNING, 0));
		ShadowMediaPlayer playing = players.get(0);
		assertEquals(DataSource.toDataSource(wav), playing.getDataSource());
		assertEquals(State.STARTED, playing.getState());
		assertEquals("■ 停止", text(button(GOOD_MORNING, 0)));
		// The media info gives a 2000 ms duration, so running the looper that long reaches
		// completion and resets the button.
		host.run(Duration.ofMillis(2000));
		assertEquals(State.END, playing.getState());
		assertEquals("▶ 播放", text(button(GOOD_MORNING, 0)));
	}

	@Test
	public void onePlayerPlaysASecondFileAfterTheFirst() throws Exception {
		audio("basic_001.mp3");
		audio("basic_002.mp3");
		Player player = new Player(new SeekBar(lib));
		player.setMp3url(ConstantData.DOWNLOAD_DIR + "/basic_001.mp3");
		player.play();
		player.setMp3url(ConstantData.DOWNLOAD_DIR + "/basic_002.mp3");
		player.play();
		// After the second play call, the first player created is the one playing.
		assertEquals(State.STARTED, players.get(0).getState());
		player.stopmusic();
	}

	@Test
	public void storeKeepsAtMost101RowsKeyedGroupTimes1000PlusIndex() throws Exception {
		SQLiteHelper db = new SQLiteHelper(lib);
		for (int i = 0; i < 102; i++) {
			// i / 50 and i % 50 give group and index. For example, i = 100 gives group 2, index 0,
			// which is read back as id 2000 (group × 1000 + index).
			db.update(0, i / 50, i % 50, new Sentence("t" + i, "e" + i, "o" + i, i + ".mp3", 0));
		}
		List<Sentence> rows = db.initData();
		// 102 updates leave 101 rows, and the row for i = 100 comes 101st.
		assertEquals(101, rows.size());
		assertEquals(2000, rows.get(100).getId());
		assertEquals("o49", rows.get(49).getOriginal());
		assertTrue(db.queryById(1049) && db.query(2, 0));
		assertFalse(db.query(2, 1));
		// A null sentence with first argument 1 removes row 1049.
		db.update(1, 1, 49, null);
		assertFalse(db.queryById(1049));
		// updateById stores row 0's sentence under id 2001, which query(2, 1) then finds.
		db.updateById(0, 2001, rows.get(0));
		assertTrue(db.query(2, 1));
	}

	/** A tiny WAV saved as the package's file; the media player learns it by the content its descriptor reads. */
	private String audio(String name) throws Exception {
		byte[] wav = wav();
		Files.write(new File(ConstantData.DOWNLOAD_DIR, name).toPath(), wav);
		// The shadow media player identifies media by a string. This transform makes that string
		// the file's whole content, read through its descriptor.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			try {
				return new String(new FileInputStream(fd).readAllBytes(), StandardCharsets.ISO_8859_1);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// ISO-8859-1 maps each byte to one char, so this string equals what the transform reads
		// from the file.
		String content = new String(wav, StandardCharsets.ISO_8859_1);
		// MediaInfo(2000, 0) gives a 2000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(content), new ShadowMediaPlayer.MediaInfo(2000, 0));
		return content;
	}

	/** 8 kHz, 8-bit mono PCM: a header and four samples. */
	static byte[] wav() {
		ByteBuffer b = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size of 40 is the 48 total bytes less the 8-byte RIFF header. Then comes a
		// 16-byte format chunk: PCM (1), one channel.
		b.put("RIFF".getBytes()).putInt(40).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
		// 8000 samples per second at one byte each gives a byte rate of 8000 and a block align of
		// 1. The data chunk holds 4 bytes.
		b.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(4);
		// 8-bit PCM is unsigned, with 128 as silence.
		return b.put(new byte[] { (byte) 128, (byte) 160, (byte) 128, 96 }).array();
	}

	private void back() {
		lib.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(Duration.ofMillis(500));
	}

	private void tap(String text) {
		tap(find(text));
	}

	private void tap(View view) {
		assertTrue(view.performClick());
		host.run(Duration.ofMillis(500));
	}

	private void waitFor(BooleanSupplier done) {
		host.waitFor(Duration.ofSeconds(10), done);
	}

	/** The play (0) or mark (1) control of the shown row of a sentence. */
	private View button(String original, int which) {
		View row = (View) find(original).getParent();
		// The row's fourth child holds the controls, and which picks the child within it.
		return ((ViewGroup) ((ViewGroup) row).getChildAt(3)).getChildAt(which);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private View find(String text) {
		return find(lib.getWindow().getDecorView(), text);
	}

	static View find(View v, String text) {
		// Hidden views and everything under them are skipped, so only on-screen text matches.
		if (!v.isShown()) {
			return null;
		}
		// Matching by prefix lets a sentence match its row's text. The first match in depth-first
		// order wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
