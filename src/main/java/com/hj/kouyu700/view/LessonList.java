package com.hj.kouyu700.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.kouyu700.Library;
import com.hj.kouyu700.db.SQLiteHelper;
import com.hj.kouyu700.structure.Sentence;
import com.hj.kouyu700.utils.ConstantData;
import com.hj.kouyu700.utils.audioplayer.HJAudio;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One book's sentences from assets/ConstantData.json[bookId]. Each row plays its mp3 from the
 * unzipped package (or offers the download) and marks it as a favourite (id bookId * 1000 + row).
 */
public class LessonList extends ListView {
	public static HJAudio audioPlayer;
	private static int playing = -1;
	private static BaseAdapter adapter;
	private final List<Sentence> sentences = new ArrayList<Sentence>();

	public LessonList(final Page page, final int bookId) {
		super(page.getContext());
		Library library = page.library;
		try {
			JSONArray array = new JSONArray(new String(library.readInputStream(library.getAssets().open(
					ConstantData.json[bookId])), "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				sentences.add(new Sentence(o.optString("translation"), o.optString("explain"),
						o.optString("original"), o.optString("mp3"), bookId * 1000 + i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBackgroundColor(Color.WHITE);
		final SQLiteHelper db = new SQLiteHelper(library);
		adapter = new BaseAdapter() {
			public int getCount() {
				return sentences.size();
			}

			public Object getItem(int position) {
				return sentences.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				final Sentence s = sentences.get(position);
				final boolean marked = db.query(bookId, position);
				return row(getContext(), s, playing == position ? "■ 停止" : "▶ 播放",
						marked ? "★ 已收藏" : "☆ 收藏", new View.OnClickListener() {
							public void onClick(View v) {
								play(page, bookId, position);
							}
						}, new View.OnClickListener() {
							public void onClick(View v) {
								db.update(marked ? 1 : 0, bookId, position, s);
								notifyDataSetChanged();
							}
						});
			}
		};
		setAdapter(adapter);
	}

	/** Shown again (back from the favourites): the marks may have changed there. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	/** Plays the row's mp3, or stops it when it is the one playing. */
	private void play(Page page, int bookId, int position) {
		if (!page.down.getBoolean("down" + bookId, false)) {
			page.downDialog2(bookId);
			return;
		}
		if (audioPlayer == null) {
			audioPlayer = new HJAudio(getContext(), new Runnable() {
				public void run() {
					playComplete();
				}
			});
		}
		if (playing == position) {
			audioPlayer.stopPlay();
			playComplete();
			return;
		}
		playing = position;
		adapter.notifyDataSetChanged();
		audioPlayer.play(ConstantData.DOWNLOAD_DIR + "/" + sentences.get(position).getMp3url());
	}

	/** Clears the playing mark. */
	public static void playComplete() {
		playing = -1;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** A sentence row: original, translation, explain, then the play and mark controls. */
	static View row(Context c, Sentence s, String play, String mark, View.OnClickListener onPlay,
			View.OnClickListener onMark) {
		LinearLayout row = new LinearLayout(c);
		row.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * ConstantData.WRATE);
		row.setPadding(pad, pad, pad, pad);
		String[] texts = { s.getOriginal(), s.getTranslation(), s.getExplain() };
		for (int i = 0; i < texts.length; i++) {
			TextView tv = new TextView(c);
			tv.setText(texts[i]);
			tv.setTextSize(i == 0 ? 17 : 14);
			tv.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
			if (i == 0) {
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			}
			row.addView(tv);
		}
		LinearLayout bar = new LinearLayout(c);
		String[] labels = { play, mark };
		View.OnClickListener[] actions = { onPlay, onMark };
		for (int i = 0; i < 2; i++) {
			TextView b = new TextView(c);
			b.setText(labels[i]);
			b.setTextSize(15);
			b.setTextColor(Color.parseColor("#4BBCE9"));
			b.setPadding(0, pad, 3 * pad, 0);
			b.setOnClickListener(actions[i]);
			bar.addView(b);
		}
		row.addView(bar);
		return row;
	}
}
