/*
 * Stores favourite sentences in a local SQLite table, one row per sentence keyed by an integer id.
 * Every public method opens the database through getWritableDatabase and closes it before
 * returning, so callers hold no connection between calls. Callers address a row either by group
 * and index, combined into the id group*1000+index, or by that id directly. Insert and delete
 * share one method switched by a flag, and a query method reports whether exactly one row carries
 * the id.
 */
package com.hj.kouyu700.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hj.kouyu700.structure.Sentence;
import com.hj.kouyu700.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper; raising it makes the next open run onUpgrade, which empties the
	 * table.
	 */
	public static int DATABASE_VERSION = 2;
	private static String DATABASE_NAME = "kouyu700.db";
	private static String TABLE_NAME = "favorite";
	private static String ID = "K_ID";
	private static String ORIGINAL = "K_OR";
	private static String TRANSLATION = "K_TR";
	private static String EXPLAIN = "K_EX";
	private static String MP3URL = "K_MP";
	private static String STATE = "K_ST";

	public SQLiteHelper(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.println("BookDB-onCreate");
		// Columns in order are id, original, translation, explanation, mp3 url and state; initData
		// reads them by these positions 0 to 5.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID + " integer, " + ORIGINAL + " text ," + TRANSLATION + " text, " + EXPLAIN
				+ " text," + MP3URL + " text, " + STATE + " integer );";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			LogUtil.println("BookDB-error");
		}
	}

	/**
	 * Reads every row into a Sentence list in table order; an empty table yields an empty list.
	 */
	public List<Sentence> initData() throws IOException, JSONException {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		List<Sentence> list = new ArrayList<Sentence>();
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			// Passes the columns as translation, explanation, original, mp3 url, id; the state
			// column is not read.
			Sentence se = new Sentence(cur.getString(2), cur.getString(3), cur.getString(1), cur.getString(4), cur.getInt(0));
			cur.getString(2);
			list.add(se);
		}
		cur.close();
		db.close();
		return list;
	}

	/**
	 * flag 1 deletes the row with id group*1000+index, e.g. group 3 and index 25 give 3025; any
	 * other flag inserts the sentence under that id. The key stays distinct only while index is
	 * below 1000.
	 */
	public void update(int flag, int group, int index, Sentence sentence) {
		SQLiteDatabase db = getWritableDatabase();

		if (flag == 1) {
			String sql = "DELETE FROM " + TABLE_NAME + "  WHERE " + ID + "=?";
			try {
				// SQL errors are swallowed, so deleting an absent id does nothing.
				db.execSQL(sql, new String[] { String.valueOf(group * 1000 + index) });
			} catch (Exception e) {
			}
		} else {
			Cursor c2 = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
			int i = 0;
			// The insert runs only while fewer than 101 rows exist, so the table can reach 101
			// rows; beyond that the sentence is dropped silently. There is no check for an
			// existing id, so a repeated insert adds a second row.
			if (c2.getCount() < 101) {
				String insert = "insert into " + TABLE_NAME + " ( " + ID + " , " + ORIGINAL + " , " + TRANSLATION + " , " + EXPLAIN + " , " + MP3URL
						+ " , " + STATE + " ) values(?,?,?,?,?,?) ";
				try {
					// State is always written as 0.
					db.execSQL(insert, new String[] { String.valueOf(group * 1000 + index), sentence.getOriginal(), sentence.getTranslation(),
							sentence.getExplain(), sentence.getMp3url(), String.valueOf(i) });
				} catch (Exception e) {
				}
			}
			c2.close();
		}
		db.close();
	}

	/**
	 * Returns true only when exactly one row matches; no row, or duplicate rows, give false.
	 */
	public boolean query(int group, int index) {
		boolean result = true;
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "=?", new String[] { String.valueOf(group * 1000 + index) });
		if (c.getCount() == 1) {
			c.close();
			db.close();
		} else {
			c.close();
			db.close();
			result = false;
		}
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.println("onUpgrade");
		// Only rows are deleted; the table and its columns are kept, so a schema change needs more
		// than a version bump.
		String sql = "DELETE FROM " + TABLE_NAME + ";";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns whether exactly one favorite with the given id exists.
	 * 
	 * @param id
	 * @return
	 */
	public boolean queryById(int id) {
		boolean result = true;
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ID + "=?", new String[] { String.valueOf(id) });
		if (c.getCount() == 1) {
			c.close();
			db.close();
		} else {
			c.close();
			db.close();
			result = false;
		}
		return result;
	}

	/**
	 * Works like update, but takes the id as given instead of building it from group and index.
	 */
	public void updateById(int flag, int id, Sentence sentence) {
		SQLiteDatabase db = getWritableDatabase();

		if (flag == 1) {
			String sql = "DELETE FROM " + TABLE_NAME + "  WHERE " + ID + "=?";
			try {
				db.execSQL(sql, new String[] { String.valueOf(id) });
			} catch (Exception e) {
			}
		} else {
			Cursor c2 = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
			int i = 0;
			if (c2.getCount() < 101) {
				String insert = "insert into " + TABLE_NAME + " ( " + ID + " , " + ORIGINAL + " , " + TRANSLATION + " , " + EXPLAIN + " , " + MP3URL
						+ " , " + STATE + " ) values(?,?,?,?,?,?) ";
				try {
					db.execSQL(insert, new String[] { String.valueOf(id), sentence.getOriginal(), sentence.getTranslation(), sentence.getExplain(),
							sentence.getMp3url(), String.valueOf(i) });
				} catch (Exception e) {
				}
			}
			c2.close();
		}
		db.close();
	}

}
