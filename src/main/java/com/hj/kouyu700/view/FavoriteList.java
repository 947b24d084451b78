package com.hj.kouyu700.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.kouyu700.Library;
import com.hj.kouyu700.R;
import com.hj.kouyu700.db.SQLiteHelper;
import com.hj.kouyu700.structure.Sentence;
import com.hj.kouyu700.utils.ConstantData;
import com.hj.kouyu700.utils.audioplayer.HJAudio;

import java.util.List;

/**
 * The favourites screen: the stored sentences, each played through Library.audioPlayer and
 * removable from the favourites.
 */
public class FavoriteList {
	private final Library library;
	private final List<Sentence> list;

	public FavoriteList(Library library, List<Sentence> list) {
		this.library = library;
		this.list = list;
	}

	public View getView() {
		LinearLayout root = new LinearLayout(library);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(library);
		title.setText(R.string.favorite);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18 * ConstantData.WRATE);
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(Color.parseColor("#4BBCE9"));
		title.setGravity(Gravity.CENTER);
		root.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * ConstantData.HRATE));
		final SQLiteHelper db = new SQLiteHelper(library);
		ListView lv = new ListView(library);
		lv.setAdapter(new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				final Sentence s = list.get(position);
				return LessonList.row(library, s, "▶ 播放", "★ 取消收藏", new View.OnClickListener() {
					public void onClick(View v) {
						if (Library.audioPlayer == null) {
							Library.audioPlayer = new HJAudio(library, null);
						}
						Library.audioPlayer.play(ConstantData.DOWNLOAD_DIR + "/" + s.getMp3url());
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
						db.updateById(1, s.getId(), s);
						list.remove(s);
						notifyDataSetChanged();
					}
				});
			}
		});
		root.addView(lv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		return root;
	}
}
