/*
 * Keeps one SQLiteOpenHelper for the SDK's version-1 database and creates the table on first open.
 * An upgrade changes nothing.
 */
package sdk.hujiang.analytics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database with the "post" table of records waiting to be sent. One helper per
 * application context.
 */
public class AnalyticsDBHelper extends SQLiteOpenHelper
{
	private static AnalyticsDBHelper sInstance;
	private final Context appContext;

	private AnalyticsDBHelper(Context appContext)
	{
		super(appContext, "bisdk.db", null, 1);
		this.appContext = appContext;
	}

	public static synchronized AnalyticsDBHelper getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		// Compares by identity: a call with a different application context replaces the cached
		// helper, and earlier holders keep the old one.
		if (sInstance == null || sInstance.appContext != app)
		{
			sInstance = new AnalyticsDBHelper(app);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// AUTOINCREMENT keeps _id values from being reused after rows are deleted.
		db.execSQL("CREATE TABLE post (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_type INTEGER,"
				+ " post_content TEXT, post_timestamp INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
