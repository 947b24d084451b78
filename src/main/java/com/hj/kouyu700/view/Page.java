package com.hj.kouyu700.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hj.kouyu700.Library;
import com.hj.kouyu700.R;
import com.hj.kouyu700.download.MainDownloadThread;
import com.hj.kouyu700.utils.AnimationLoader;
import com.hj.kouyu700.utils.ConstantData;

import java.io.File;

/**
 * The book page: the four books in two rows. Tapping one opens its LessonList as the flipper's
 * second child; downDialog2 offers a book's audio package.
 */
public class Page extends RelativeLayout {
	private static final int[] COLORS = { 0xFF4BBCE9, 0xFFF5A623, 0xFF7CC242, 0xFFE0635A };
	public static int bookId;
	public SharedPreferences down;
	public SeekBar sb;
	public AlertDialog alertDialog;
	final Library library;

	public Page(Library library) {
		super(library);
		this.library = library;
		down = library.getSharedPreferences("down", Context.MODE_PRIVATE);
		// Two rows of two: the columns are centred at BOOKWRATE and 1 - BOOKWRATE of the width, the
		// rows are BOOKHRATE of the height apart (90 and 230, 165 px on 320 x 480).
		int w = (int) (90 * ConstantData.WRATE);
		int h = (int) (130 * ConstantData.HRATE);
		float[] centres = { ConstantData.BOOKWRATE, 1 - ConstantData.BOOKWRATE };
		for (int i = 0; i < ConstantData.bookName.length; i++) {
			final int id = i;
			TextView book = new TextView(library);
			book.setText(ConstantData.bookName[i] + "\n" + ConstantData.packageSize[i]);
			book.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * ConstantData.WRATE);
			book.setTextColor(Color.WHITE);
			book.setGravity(Gravity.CENTER);
			book.setBackgroundColor(COLORS[i]);
			book.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					open(id);
				}
			});
			LayoutParams lp = new LayoutParams(w, h);
			lp.leftMargin = (int) (centres[i % 2] * ConstantData.width) - w / 2;
			lp.topMargin = (int) (10 * ConstantData.HRATE + i / 2 * ConstantData.BOOKHRATE * ConstantData.height);
			addView(book, lp);
		}
	}

	private void open(int id) {
		bookId = id;
		library.flipper.addView(new LessonList(this, id));
		library.flipper.setInAnimation(AnimationLoader.push_left_in);
		library.flipper.setOutAnimation(AnimationLoader.push_left_out);
		library.flipper.showNext();
	}

	/**
	 * Shows the package's name and size with the progress bar sb. Confirm starts the download
	 * (3 threads) and keeps the dialog open for the progress; Cancel or back pauses it.
	 */
	public void downDialog2(int bookId) {
		final String url = ConstantData.DOWNLOAD_URL + ConstantData.hj[bookId];
		sb = new SeekBar(library);
		sb.setEnabled(false);
		TextView name = new TextView(library);
		name.setText(ConstantData.bookName[bookId] + ConstantData.packageSize[bookId]);
		LinearLayout box = new LinearLayout(library);
		box.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (15 * ConstantData.WRATE);
		box.setPadding(pad, pad, pad, pad);
		box.addView(name);
		box.addView(sb);
		alertDialog = new AlertDialog.Builder(library).setTitle(R.string.downAudio).setView(box)
				.setPositiveButton(R.string.Confirm, null)
				.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						pauseDownload();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						pauseDownload();
					}
				}).create();
		alertDialog.show();
		final Button start = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		start.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				start.setEnabled(false);
				library.mdt = new MainDownloadThread(library, url, new File(ConstantData.DOWNLOAD_DIR), 3, Page.this);
				library.mdt.start();
			}
		});
	}

	private void pauseDownload() {
		if (library.mdt != null) {
			library.mdt.pause();
		}
	}
}
