/*
 * Persists analytics payloads in a SQLite table named post and forwards typed key-value settings
 * to SharedDatabase. db_addPostContent encrypts a payload, stamps it with the current time and
 * inserts it. db_getBatchContent decrypts up to 1000 rows, groups them by type into one JSON
 * object and collects their ids; db_batchDel removes rows given such an id list. Each database
 * method first calls setContext, so getApplicationContext can serve the debug-log calls. sLock
 * serialises the context assignment, inserts and raw SQL execution; queries and db_del run outside
 * it.
 */
package sdk.hujiang.analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivik.bisdk.database.SharedDatabase;
import com.quavivik.bisdk.database.SharedDatabaseException;
import com.quavivik.bisdk.utils.AnalyticsBaseInfo;
import com.quavivik.bisdk.utils.crypto.AnalyticsCrypto;
import com.quavivik.bisdk.utils.crypto.AnalyticsCryptoException;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.hujiang.analytics.data.AbalyticsDataFactory;
import sdk.quavivik.analytics.debug.Config;
import sdk.quavivik.analytics.debug.SaveLog;
import sdk.quavivik.analytics.debug.debugInfo;
import sdk.hujiang.analytics.interfaces.IInfoData;

public class AnalyticsStorageHelper
{
	
	/**
	 * Row cap for one db_getBatchContent call, used as the SQL limit: a table of 1500 rows yields
	 * 1000 per call.
	 */
	private static final int MAX_ITEMS_SIZE = 1000; 


	/**
	 * Filled by the first setContext call that gets a non-null argument and stays null until then;
	 * volatile so the unlocked null check in setContext sees writes from other threads.
	 */
	private static volatile Context mContext = null;
	
	
	
	private static final Object sLock = new Object();

	/**
	 * Only touched by setDebugMode and getDebugMode; the logging in this class checks Config.DEBUG
	 * instead.
	 */
	static boolean mDebugMode = false;
	
	public static void setDebugMode(boolean bdebug)
	{
		mDebugMode = bdebug;
	}
	public static boolean getDebugMode()
	{
		return mDebugMode;
	}

	/**
	 * Each put overload prints a SharedDatabaseException rather than rethrowing it, so a failed
	 * write is silent to the caller; the getters below have no such try block.
	 */
	public static void put(String key, boolean value){
		try {
			SharedDatabase.instance().put(key, value);
		} catch (SharedDatabaseException e) {
			e.printStackTrace();
		}
	}

	public static void put(String key, int value){
		try {
			SharedDatabase.instance().put(key, value);
		} catch (SharedDatabaseException e) {
			e.printStackTrace();
		}
	}

	public static void put(String key, float value){
		try {
			SharedDatabase.instance().put(key, value);
		} catch (SharedDatabaseException e) {
			e.printStackTrace();
		}
	}

	public static void put(String key, long value){
		try {
			SharedDatabase.instance().put(key, value);
		} catch (SharedDatabaseException e) {
			e.printStackTrace();
		}
	}

	public static void put(String key, String value){
		try {
			SharedDatabase.instance().put(key, value);
		} catch (SharedDatabaseException e) {
			e.printStackTrace();
		}
	}

	public static void put(String key, Set<String> value){
		try {
			SharedDatabase.instance().put(key, value);
		} catch (SharedDatabaseException e) {
			e.printStackTrace();
		}
	}

	public static String getString(String key, String defValue){
		return SharedDatabase.instance().getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue){
		return SharedDatabase.instance().getBoolean(key, defValue);
	}

	public static int getInt(String key, int defValue){
		return SharedDatabase.instance().getInt(key, defValue);
	}

	public static long getLong(String key, long defValue){
		return SharedDatabase.instance().getLong(key, defValue);
	}

	public static float getDouble(String key, float defValue){
		return SharedDatabase.instance().getFloat(key, defValue);
	}

	public static Set<String> getStringSet(String key, Set<String> defalue){
		return SharedDatabase.instance().getStringSet(key, defalue);
	}

	
	//------------------db functions-----------------
	/**
	 * 执行sql语句
	 */
	private static void db_execSQL(Context context, String sql){
		// The writable database is opened outside sLock; only the statement itself is serialised.
		setContext(context);
		SQLiteDatabase db = AnalyticsDBHelper.getInstance(context).getWritableDatabase();
		synchronized(sLock)
		{
			db.execSQL(sql);
		}
	}
	
	/**
	 * 向post表插入一条数据
	 */
	private static long db_insert(Context context, ContentValues values){
		setContext(context);
		SQLiteDatabase db = AnalyticsDBHelper.getInstance(context).getWritableDatabase();
		synchronized(sLock)
		{
			// SQLiteDatabase.insert gives the new row id, or -1 on failure.
			long rt = db.insert("post", null, values);
			return rt;
		}
		
		
	}

	/**
	 * 获取查询数据
	 * 
	 * @param context
	 * @param sql
	 * @param selectArgs
	 * @return
	 */
	public static Cursor db_rawQuery(Context context, String sql, String[] selectArgs){
		setContext(context);
		SQLiteDatabase db = AnalyticsDBHelper.getInstance(context).getReadableDatabase();
		// The caller owns the returned cursor and must close it, as getCount and
		// db_getBatchContent do.
		Cursor cursor = db.rawQuery(sql, selectArgs);
		return cursor;
	}
	/**
	 * 查询数据
	 * @param context
	 * @param coloumns
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public static Cursor db_query(Context context, String[] coloumns, String where, String[] whereArgs)
	{
		return db_query(context, null, coloumns, where, whereArgs);
	}
	
	/**
	 * 查询数据
	 * @param context
	 * @param coloumns
	 * @param where
	 * @param whereArgs
	 * @return
	 */
	public static Cursor db_query(Context context, SQLiteDatabase db,String[] coloumns, String where, String[] whereArgs)
	{
		setContext(context);
		// Passing a database lets a caller reuse an open handle; null opens a readable one.
		if(db == null)
			db = AnalyticsDBHelper.getInstance(context).getReadableDatabase();
		return db.query("post", coloumns, where, whereArgs, null, null, null);
	}

	
	/**
	 * 添加post后的数据到post表<br>
	 * @param String data 数据
	 * @return	返回插入数据后的id值
	 */
	public static long db_addPostContent(Context context, int type, String data)
	{
		setContext(context);
		
		// Null or empty data is stored unchanged, and if encryption throws, the plain text is
		// stored.
		if(!TextUtils.isEmpty(data))
		{
			try
			{
				// The package name is the first argument here and in both decrypt calls in this
				// class.
				data = AnalyticsCrypto.encrypt(context.getPackageName(), data);
			}
			catch (AnalyticsCryptoException e)
			{
				e.printStackTrace();
			}
		}
		
		long curTime = System.currentTimeMillis();
		
		ContentValues values = new ContentValues();
		values.put("post_type", type);
		values.put("post_content", data);
		values.put("post_timestamp", curTime);
		return db_insert(context, values);
	}

	/**
	 * 删除数据
	 * @param context
	 * @param id, 指定的_id
	 * @return
	 */
	public static int db_del(Context context, long id){
		setContext(context);
		SQLiteDatabase db = AnalyticsDBHelper.getInstance(context).getWritableDatabase();
		// Deletes by _id with a bound argument; rt is 0 when no row has that id.
		int rt = db.delete("post",
				"_id=?", new String[]{
			String.valueOf(id)
		});
		debugInfo.loge("id:" + id + ", rt num = " + rt);
		if (Config.DEBUG)
		{
			SaveLog.saveDebugLog(getApplicationContext(),
					"proc id:" + id + ", del count:" + rt);
		}
		return rt;
	}
	
	
	/**
	 * 获取数据表记录内容，指定id
	 * @param context
	 * @return 返回数据查询结果
	 */
	public static String db_getContent(Context context, long id){
		setContext(context);
		
		// Stays empty when nothing matches; only the first matching row is read.
		String result = "";
		
		Cursor cursor = db_query(context, new String[]{"post_content"}, "_id=?", 
				new String[]{String.valueOf(id)});
		int count = 0;
		if(cursor != null)
		{
			count = cursor.getCount();
		}
		if(count > 0){
			cursor.moveToFirst();
			result = cursor.getString(cursor.getColumnIndexOrThrow("post_content"));
		}
		if(cursor != null)
			cursor.close();
		
		// If decryption throws, the stored text is returned as it is.
		if(!TextUtils.isEmpty(result))
		{
			try
			{
				result = AnalyticsCrypto.decrypt(context.getPackageName(), result);
			}
			catch (AnalyticsCryptoException e)
			{
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 设置应用上下文
	 * @param context
	 */
	public static void setContext(Context context)
	{
		// Only the first non-null context is kept; storing its application context avoids holding
		// the caller's Activity.
		if(mContext == null && context != null)
		{
			synchronized(sLock)
			{
				mContext = context.getApplicationContext();
			}
		}
	}
	/**
	 * 获取应用上下文
	 * @return
	 */
	public static Context getApplicationContext()
	{
		return mContext;
	}
	
	/**
	 * 返回post表的总记录数目,此接口调用不宜过于频繁
	 * @param context
	 * @return 返回post表的总记录数目
	 */
	public static long getCount(Context context)
	{
		setContext(context);
		// count(*) always returns one row, so moveToFirst succeeds on an empty table too, giving
		// 0.
		Cursor cursor = db_rawQuery(context,
				"select count(*)from post", null);
		cursor.moveToFirst();
		Long count = cursor.getLong(0);
		long rt = 0;
		if (count == null)
		{
			rt = 0;
		} 
		else
		{
			rt = count;
		}
		cursor.close();
		return rt;
	}

	/**
	 * 数据整合并封装
	 * @param context
	 * @param excIDsSet
	 * @return
	 */
	public static String db_getBatchContent(Context context, ArrayList<Long> excIDsSet)
	{
		setContext(context);
		String rt = "";
		try
		{
			// policy_sort 1, also the default when unset, reads the 1000 highest ids first; any
			// other value reads the 1000 lowest.
			int policy = getInt("policy_sort", 1);
			String orderPolicy = "";
			if(policy == 1)
				orderPolicy = "desc";
			else
				orderPolicy = "asc";
			String sql = "select * from post order by _id " + orderPolicy +
					" limit " + MAX_ITEMS_SIZE;
			Cursor cursor = db_rawQuery(context, sql, null);
			int count = 0;
			if(cursor != null)
			{
				count = cursor.getCount();
			}
			if(count > 0)
			{
				
				IInfoData data = AbalyticsDataFactory.creatData(5);
				data.setValue(0, AnalyticsBaseInfo.getAppKey(context));
				
				JSONObject result = new JSONObject();
				
				
				JSONArray activityInfo = null;
				JSONArray clientData = null;
				JSONArray errorInfo = null;
				JSONArray eventInfo = null;
				
				cursor.moveToFirst();
				// Each row is decrypted, parsed as one JSON object and appended by post_type: 1
				// clientData, 2 eventInfo, 3 activityInfo, 4 errorInfo. Rows with empty content
				// are skipped and their ids are not collected.
				while(!cursor.isAfterLast())
				{
					String postContent = cursor.getString(cursor
							.getColumnIndexOrThrow("post_content"));
					int postType = cursor.getInt(cursor.getColumnIndexOrThrow("post_type"));
					long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
					if(!TextUtils.isEmpty(postContent))
					{
						try
						{
							// If decryption throws, the stored text goes to the JSON parser
							// unchanged.
							postContent = AnalyticsCrypto.decrypt(context.getPackageName(), postContent);
						}
						catch (AnalyticsCryptoException e)
						{
							e.printStackTrace();
						}
						// A JSONException is caught per row, so one bad row does not end the loop.
						try
						{
							switch (postType)
							{
							case 1:
								if(clientData == null)
									clientData = new JSONArray();
								clientData.put(new JSONObject(postContent));
								break;
							case 2:
								if(eventInfo == null)
									eventInfo = new JSONArray();
								eventInfo.put(new JSONObject(postContent));
								break;
							case 3:
								if(activityInfo == null)
									activityInfo = new JSONArray();
								activityInfo.put(new JSONObject(postContent));
								break;
							case 4:
								if(errorInfo == null)
									errorInfo = new JSONArray();
								errorInfo.put(new JSONObject(postContent));
								break;
							default:
								break;
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						// An id is added for every non-empty row, including types outside 1 to 4
						// and rows that do not read as JSON, all left out of the JSON. Deleting
						// these ids afterwards therefore also drops those rows.
						excIDsSet.add(id);
					}
					cursor.moveToNext();
				}
				
				// An array key appears only if at least one row of that type was read (it stays
				// empty when no such row read as JSON); appkey is always present.
				if(activityInfo != null)
				{
					result.put("activityInfo", activityInfo);
				}
				if(clientData != null)
				{
					result.put("clientData", clientData);
				}
				if(errorInfo != null)
				{
					result.put("errorInfo", errorInfo);
				}
				if(eventInfo != null)
				{
					result.put("eventInfo", eventInfo);
				}
				
				// Example: two type-2 rows alone give an object holding an eventInfo array of two
				// objects plus appkey.
				result.put("appkey", AnalyticsBaseInfo.getAppKey(context));
				
				rt = result.toString();
				debugInfo.loge("rt:" + rt);
			}
			
			if(cursor != null)
			{
				cursor.close();
			}
			
		}
		catch (Exception e)
		{
			// Any exception escaping the loop returns an empty string, while ids already added to
			// excIDsSet stay in it.
			if(Config.DEBUG)
				e.printStackTrace();
		}
		return rt;
		
	}
	
	public static void db_batchDel(Context context, ArrayList<Long> idSet){
		// One id goes through db_del with a bound argument; more ids are spliced from
		// ArrayList.toString into an IN list, so [3, 7, 9] becomes delete from post where _id in
		// (3, 7, 9).
		if (idSet.size() == 1)
		{
			long id = idSet.get(0);
			db_del(context, id);
		} 
		else
		{
			String ids = idSet.toString().replace("[", "(").replace("]", ")");
			String sql = "delete from post where _id in " + ids;
			db_execSQL(context, sql);
			debugInfo.loge("sql:" + sql);

			if (Config.DEBUG)
			{
				// Taken after the delete, so the logged count is the rows left.
				long c = getCount(context);
				SaveLog.saveDebugLog(getApplicationContext(),
						"proc ids:" + sql + "result count:" + c);
			}
		}
		if (Config.DEBUG)
		{
			long c = getCount(context);
			debugInfo.loge("count:" + c);
		}


	}

}
