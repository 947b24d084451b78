/*
 * Collects device, app and session details and turns analytics actions (startup, page resume and
 * pause, named scenes, events, errors) into records that are stored locally and then handed to a
 * report sender. One shared instance holds a cached client record and an inner action handler.
 * doAnalyticsAction maps an action code to that handler, which builds a common record plus a
 * type-specific record. saveAndReport turns them into JSON, stores a row and asks the sender to
 * report it by row id. Session state (id, begin timestamps, current path) lives in key-value
 * storage so a pause can be paired with the resume before it, and an optional crash handler
 * records uncaught exceptions as error actions.
 */
package sdk.hujiang.analytics.model;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.analytics.IAnalyticsActions;
import com.quavivik.bisdk.database.SharedDatabase;
import com.quavivik.bisdk.model.CommonInfo;
import com.quavivik.bisdk.model.SceneData;
import com.quavivik.bisdk.utils.AnalyticsBaseInfo;
import com.quavivik.bisdk.utils.MD5Utils;
import com.quavivik.bisdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

import sdk.hujiang.analytics.AnalyticsAgent;
import sdk.hujiang.analytics.data.AbalyticsDataFactory;
import sdk.hujiang.analytics.data.InfoHolder;
import sdk.quavivik.analytics.debug.Config;
import sdk.quavivik.analytics.debug.debugInfo;
import sdk.hujiang.analytics.interfaces.IInfoData;
import sdk.hujiang.analytics.storage.AnalyticsStorageHelper;
import sdk.hujiang.analytics.utils.DeviceIdUtils;
import sdk.quavivik.analytics.model.ReportSender;

public class AnalyticDataHandler {
	
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance is the only
	 * way to reach it.
	 */
	private static AnalyticDataHandler sInstance = new AnalyticDataHandler();
	
	/**
	 * Built once by getClientData and reused. While it is null, isFirstStart reports true, which
	 * makes handleInitData run startup. It is volatile so the unsynchronized isFirstStart sees the
	 * write made inside the synchronized getClientData.
	 */
	private volatile IInfoData mClientInfoData;
	
	/**
	 * The handler that was installed before this class first took over. enableCrashHandler saves
	 * it once, updateUncaughtExceptionHandler restores it when capture is off, and CrashHandler
	 * passes exceptions on to it.
	 */
	static Thread.UncaughtExceptionHandler mDefaultHandler = null;
	
	CrashHandler mCrashHandler = new CrashHandler();
	
	private AnalyticDataHandler() {}
	
	public static AnalyticDataHandler getInstance() {
		return sInstance;
	}
	
	/**
	 * The common_* keys read and written below live in the database configured here under a fixed
	 * name.
	 */
	public final void init(Context context) {
		SharedDatabase.configure(context, "bisdk");
	}
	
	public synchronized void initSerializedBaseInfo(Context context) {
		
		// Each value is written only while its key is empty, so the first stored value is kept
		// across launches; the OS version, app version and carrier are written again when they
		// change. The key names must match those read in getCommonData, including
		// "comm_app_version".
		String appkey = SharedDatabase.instance().getString("common_app_key", "");
		if (TextUtils.isEmpty(appkey))
			SharedDatabase.instance().put("common_app_key",
					AnalyticsBaseInfo.getAppKey(context));

		String os_version = SharedDatabase.instance().getString("common_os_version", "");
		if (!TextUtils.equals(os_version, AnalyticsBaseInfo.getOsVersion()))
			SharedDatabase.instance().put("common_os_version",
					AnalyticsBaseInfo.getOsVersion());

		String device_id = SharedDatabase.instance().getString("common_device_id", "");
		if (TextUtils.isEmpty(device_id))
			SharedDatabase.instance().put("common_device_id",
					DeviceIdUtils.getDeviceUniqueId(context));
		
		String resolution = SharedDatabase.instance().getString("common_resolution", "");
		if(TextUtils.isEmpty(resolution))
			SharedDatabase.instance().put("common_resolution", AnalyticsBaseInfo.getDeviceResolution(context));
		
		String device_name = SharedDatabase.instance().getString("common_device_name", "");
		if(TextUtils.isEmpty(device_name))
			SharedDatabase.instance().put("common_device_name", AnalyticsBaseInfo.getDeviceName());
		
		String app_version = SharedDatabase.instance().getString("comm_app_version", "");
		if(!TextUtils.equals(app_version, AnalyticsBaseInfo.getAppVersion(context)))
			SharedDatabase.instance().put("comm_app_version", AnalyticsBaseInfo.getAppVersion(context));
		
		String mcc = SharedDatabase.instance().getString("common_mcc_mnci", "");
		if(!TextUtils.equals(mcc, AnalyticsBaseInfo.getMCCMNC(context)))
			SharedDatabase.instance().put("common_mcc_mnci", AnalyticsBaseInfo.getMCCMNC(context));
		
		String channel = SharedDatabase.instance().getString("common_channel", "");
		if(TextUtils.isEmpty(channel))
			SharedDatabase.instance().put("common_channel", AnalyticsBaseInfo.getChannelId(context));
		
	}
	
	/**
	 * Returns true while the time since session_start_timestamp is within session_max_life_time
	 * (default 30000 ms). Otherwise it stores a new session id and returns false. Example: start
	 * 100000 and now 125000 gives 25000, which is within 30000, so true; now 140000 gives 40000,
	 * so a new id is stored and the result is false. If no start was ever written, start is 0 and
	 * the gap equals the current epoch time, far past the default.
	 */
	protected boolean keepPreSession(Context context) {
		long now = System.currentTimeMillis();
		long start = AnalyticsStorageHelper.getLong("session_start_timestamp",0);
		long time = now - start;
		//判断当前时间与保存的启用时间差值来判断session是否应该释放
		long age = AnalyticsStorageHelper.getLong("session_max_life_time",30000L);
		if (time > age) {
			
			//如果当前没有活动的session则创建新的id
			String str = AnalyticsBaseInfo.getDeviceId(context) + AnalyticsBaseInfo.getTime();
			String id = MD5Utils.encrypt2md5(str);
			AnalyticsStorageHelper.put("session_id", id);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Same id derivation as keepPreSession: an MD5 digest of the device id joined with the current
	 * time string. It is stored as session_id and returned, and onResume uses it when no id exists
	 * yet.
	 */
	public String createNewSessioId(Context context) {
		//如果当前没有活动的session则创建新的id
		String str = AnalyticsBaseInfo.getDeviceId(context) + AnalyticsBaseInfo.getTime();
		String id = MD5Utils.encrypt2md5(str);
		AnalyticsStorageHelper.put("session_id", id);
		return id;
	}
	
	public String getSessionId(Context context) {
		// Null when no session id has ever been stored.
		String id = AnalyticsStorageHelper.getString("session_id", null);
		return id;
	}
	
	/**
	 * Resets the begin time and begin timestamp of the current page. onPause needs a non-zero
	 * begin timestamp, so no end record follows until procBeginData writes new values. With a null
	 * context nothing is cleared.
	 */
	protected static void clearSessionInfo(Context context) {
		if(context != null) {
			AnalyticsStorageHelper.put("start_time", "");
			AnalyticsStorageHelper.put("session_scene_begin_timestamp", 0l);
		}
		
	}
	
	/**
	 * Sends the common record together with the client record as report type 7, data type 1, flag
	 * 0. Called from onStartup only when the SDK switch is on.
	 */
	public synchronized void doActionClient(Context context, HashMap<String, String> params) {
		
		IInfoData commData = getCommonData(context);
		IInfoData clientData = getClientData(context, params);
		saveAndReport(context, 7, 1, 0, commData, clientData);
		
	}
	
    /**
     * Slots 0–5, 9 and 10 come from the values stored by initSerializedBaseInfo. Slots 6, 7, 8 and
     * 11 (network, user id, time, timestamp) are read fresh on every call. With a null context the
     * stored slots keep whatever the new holder starts with.
     */
    protected synchronized InfoHolder getCommonData(Context context) {
    	InfoHolder data = AbalyticsDataFactory.creatData(0);
    	
    	if(context != null && data != null) {
			data.setValue(0, SharedDatabase.instance().getString("common_app_key", ""));
			data.setValue(1, SharedDatabase.instance().getString("common_os_version", ""));					
			data.setValue(2, SharedDatabase.instance().getString("common_device_id", ""));
			data.setValue(3, SharedDatabase.instance().getString("common_resolution", ""));
			data.setValue(4, SharedDatabase.instance().getString("common_device_name", ""));
			data.setValue(5, SharedDatabase.instance().getString("comm_app_version", ""));
			data.setValue(9, SharedDatabase.instance().getString("common_mcc_mnci", ""));
			data.setValue(10, SharedDatabase.instance().getString("common_channel", ""));
		}
		
		data.setValue(7, AnalyticsBaseInfo.getUserId(context));
		data.setValue(11, AnalyticsBaseInfo.getTimeStamp());
		data.setValue(6, AnalyticsBaseInfo.getNetwork(context));
		data.setValue(8, AnalyticsBaseInfo.getTime());
		return data;
    }
    

	/**
	 * Returns the shared cached record, so every caller gets the same object with slot 18 and the
	 * language and location slots overwritten by the latest call.
	 */
	protected synchronized IInfoData getClientData(Context context, HashMap<String, String> extMap) {
		if (mClientInfoData == null) {
			mClientInfoData = AbalyticsDataFactory.creatData(1);		
			// Hardware and identifier slots are filled only on this first build and kept for later
			// calls.
			if(context != null && mClientInfoData != null) {
				mClientInfoData.setValue(0, AnalyticsBaseInfo.getImsi(context));
				mClientInfoData.setValue(1, AnalyticsBaseInfo.getWifiMac(context));
				mClientInfoData.setValue(2, Build.MANUFACTURER);
				mClientInfoData.setValue(3, Build.MODEL);					
				mClientInfoData.setValue(5, true);
				mClientInfoData.setValue(6, null);
				mClientInfoData.setValue(7, true);
				mClientInfoData.setValue(8, null);
				mClientInfoData.setValue(9, Build.PRODUCT);
				mClientInfoData.setValue(10, AnalyticsBaseInfo.getIMEI(context));
				mClientInfoData.setValue(11, AnalyticsBaseInfo.haveGPS(context));
				mClientInfoData.setValue(12, AnalyticsBaseInfo.haveBT(context));
				mClientInfoData.setValue(13, AnalyticsBaseInfo.haveWifi(context));					
				mClientInfoData.setValue(14, AnalyticsBaseInfo.haveGravity(context));
				mClientInfoData.setValue(17, AnalyticsBaseInfo.isRooted());
				// These slots change per call and are filled below.
				mClientInfoData.setValue(4, null);
				mClientInfoData.setValue(15, null);
				mClientInfoData.setValue(16, null);
				mClientInfoData.setValue(18, null);						
			}
		}
				
		if(context != null) {
			mClientInfoData.setValue(4, Locale.getDefault().getLanguage());
			Location location = AnalyticsBaseInfo.getLocation(context);
			// Without a location fix, slots 15 and 16 keep their previous values, which start as
			// null.
			if(location != null) {
				mClientInfoData.setValue(15, ""+location.getLatitude());//Latitude Longitude
				mClientInfoData.setValue(16, ""+location.getLongitude());				
			}
		}
		// A stored session id is merged into the caller's map, which changes the caller's map. A
		// new map is created when the caller passed null.
		String session_id = getSessionId(context);
		if(!TextUtils.isEmpty(session_id)) {
			if(extMap == null) {
				extMap = new HashMap<String, String>();
			}
			extMap.put("session_id", session_id);
		}
		// Slot 18 is rebuilt on every call from the stored login type, the device identifiers and
		// the map.
		mClientInfoData.setValue(18, createExtraJson(context, extMap));
		return mClientInfoData;
    }
	
	public synchronized void oldDataBatchUpload(Context context) {
		// Row id -1 asks the sender for type 12 without a stored row; onSendOldData makes the same
		// request.
		ReportSender.getInstance().doReport(-1, 12, 0);
	}
	
	public final boolean isFirstStart() {
		return (mClientInfoData == null);
	}
	
	/**
	 * Startup runs only while no client record is cached. onStartup builds one through
	 * doActionClient, so later calls skip it. When the SDK switch is off no client record is
	 * built, so every call repeats startup. The storage context is set first because onStartup and
	 * the calls below it read and write that storage.
	 */
	public void handleInitData(final Context context, final HashMap<String, String> kevMap) {
		if(isFirstStart()) {
			debugInfo.loge("handlerInitData");
			AnalyticsStorageHelper.setContext(context);
			mOnAnalyticsAction.onStartup(context, kevMap);			
			
			String dump_str = SharedDatabase.instance().getString("dump_file_path", "");
	    	// A stored crash dump path triggers crash-log handling.
	    	if(!TextUtils.isEmpty(dump_str))
	    	{
		    	AnalyticsAgent.onCrashLog(context);	    		
	    	}
		}		
	}
	
	/**
	 * Codes: 0 startup event, 1 resume or scene begin, 2 pause or scene end, 3 event, 4 error, 5
	 * and 6 empty handlers, 8 batch upload, 11 log configuration; any other code is ignored. For
	 * codes 1 and 2, a null args array means a page tracked by the context's class name; otherwise
	 * args[0] is a scene name.
	 */
	public void doAnalyticsAction(final Context context, int action,
			final HashMap<String, String> kevMap, final String... args) {
		debugInfo.loge("action:" + action);
		debugInfo.loge("context:" + context);
		switch (action) {
		case 0:
			// Logged as event type "2500" with event id "on_startup" and no key-value map.
			mOnAnalyticsAction.onEventLog(
					context,
					null,
					"2500",
					"on_startup");
			
			break;
		case 3:
			mOnAnalyticsAction.onEventLog(context, kevMap, args);
			break;
		case 1:
			if(args == null) {
				mOnAnalyticsAction.onResume(context, context.getClass().getName());
				}
			else
				mOnAnalyticsAction.onSceneBegin(context, args[0]);
			
			
			break;
		case 2:
			
			if(args == null) {
				mOnAnalyticsAction.onPause(context, context.getClass().getName(), kevMap);
			} else {
				mOnAnalyticsAction.onSceneEnd(context, args[0], kevMap);
			}
			
			break;
		case 4:
				// The error text is the first argument, or null when no arguments array was given.
				String error = null;
				if (args != null)
					error = args[0];
				debugInfo.logd(error);
				mOnAnalyticsAction.onErrorLog(context, error);

			
			break;
		case 5:
			mOnAnalyticsAction.onUploadCrashLog(context);
			break;
		case 6:
			mOnAnalyticsAction.onGetOnlineConfiguration(context);
			break;
		case 8:
			mOnAnalyticsAction.onBatchUploadLog(context);
			break;		
		case 11:
			mOnAnalyticsAction.onGetLogConfiguration(context);
			break;						
		default:
			break;
		}
	}
		
	/**
	 * Returns the new row id, or -1 when the JSON is empty or storing fails; no report is
	 * requested in either case. Example: sendEndData passes type 2 and data type 3; if the row
	 * gets id 42, the sender is asked for doReport(42, 2, 0).
	 */
	public synchronized long saveAndReport(final Context context, final int type, final int data_type, final int report_flag, final IInfoData... datas) {
		long id = -1;
		debugInfo.logw("data:" + datas.getClass().getName());
		String data = AnalyticJsonHelper.convert2Json(datas);
		debugInfo.loge("data:" + data);
		
		if(!TextUtils.isEmpty(data)) {
			id = AnalyticsStorageHelper.db_addPostContent(context, data_type, data);
			if (id != -1)
				ReportSender.getInstance().doReport(id, type, report_flag);						
			else {
				debugInfo.loge("save data failed.");
				return id;
			}
		}
		
		return id;
	}
	
	/**
	 * Same store-then-report sequence for a string that is already serialized; empty or null data
	 * stores nothing and returns -1.
	 */
	public synchronized long saveAndReport(final Context context, final int type, final int data_type, final int report_flag, final String data) {
		long id = -1;
		if(!TextUtils.isEmpty(data)) {
			id = AnalyticsStorageHelper.db_addPostContent(context, data_type, data);
			if (id != -1)
				ReportSender.getInstance().doReport(id, type, report_flag);						
			else {
				debugInfo.logd("save string data failed.");
				return id;
			}
		}
		
		return id;
	}
	
	/**
	 * Writes the begin timestamp, the formatted start time and the page path. onPause reads these
	 * three back to decide whether to send an end record.
	 */
	public void procBeginData(final Context context, String session_id, String path) 
	{
		debugInfo.loge("sendBeginData sceneName:" + path);
		String str = AnalyticsBaseInfo.getTime();
		long timestamp = System.currentTimeMillis();
		AnalyticsStorageHelper.put("session_scene_begin_timestamp", timestamp);
		AnalyticsStorageHelper.put("start_time", str);
		AnalyticsStorageHelper.put("session_path", path);
	}
	
	/**
	 * The scene record holds: 0 the session id, read again from storage; 1 start time; 2 end time;
	 * 3 path; 4 duration in ms; 5 extra JSON. Example: begin timestamp 1000000 and now 1004500
	 * give a duration of 4500. When the save succeeds, session_start_timestamp becomes now, so
	 * keepPreSession measures session life from the last end record.
	 */
	public void sendEndData(final Context context, final String session_id,
			String path,
			String start_time, long scene_start_laps,
			HashMap<String, String> params) 
	{
		InfoHolder comm_info_data = getCommonData(context);
		InfoHolder scene_info_data = AbalyticsDataFactory.creatData(3);				
		String cur_session_id = getSessionId(context);
		long timestamp = System.currentTimeMillis();
		long duration_time = timestamp - scene_start_laps;
		scene_info_data.setValue(0, cur_session_id);
		scene_info_data.setValue(3, path);
		scene_info_data.setValue(1, start_time);
		scene_info_data.setValue(2, AnalyticsBaseInfo.getTime());
		scene_info_data.setValue(4, duration_time);
		scene_info_data.setValue(5, createExtraJson(context, params));
		debugInfo.logi("data end:" + comm_info_data.toString());
		debugInfo.logi("data end:" + scene_info_data.toString());
		long id = saveAndReport(context, 2, 3, 0, comm_info_data, scene_info_data);
		if (id != -1) {
			AnalyticsStorageHelper.put("session_start_timestamp", timestamp);
		}
	}
	
	/**
	 * Handles the dispatched actions. scenes holds named scenes that have begun but not yet ended;
	 * the synchronized wrapper only guards single calls such as add, get and remove.
	 */
	private final IAnalyticsActions mOnAnalyticsAction  = new IAnalyticsActions() {

		List<SceneData> scenes = Collections.synchronizedList(new ArrayList<SceneData>());
		
		@Override
		public void onStartup(final Context context,
				final HashMap<String, String> kevMap) 
		{	
			AnalyticDataHandler.this.getLogConfiguration(context);
			
			boolean isOnOff = AnalyticDataHandler.this.isSDKEnabled(context);
			
			if (isOnOff) {
				AnalyticDataHandler.this.doActionClient(context, kevMap);
				AnalyticDataHandler.this.oldDataBatchUpload(context);				
			}
		}

		@Override
		@Deprecated
		public void onGetApplicationUpdate(Context context) {
		}

		@Override
		public void onSendOldData(Context context) {
			ReportSender.getInstance().doReport(-1, 12, 0);
			
		}
		@Override
		public void onUploadCrashLog(Context context) {
		}
		
		@Override
		public void onCrashLog(Context context, final String error) {
			
		    
		}		
		
		@Override
		@Deprecated
		public void onPostTag(final Context context, final String tag) {
		}
		
		// Appends without checking names, so the same name can be pending more than once;
		// onSceneEnd closes the earliest one.
		@Override
		public void onSceneBegin(final Context context, String name) {
			String str = AnalyticsBaseInfo.getTime();
			long timestamp = System.currentTimeMillis();
			SceneData data = new SceneData();
			data.setSceneName(name);
			data.setTime(str);
			data.setTimestamp(timestamp);
			scenes.add(data);
		}
		
		/* 
		 * session id 由活动标示，页面首次启动，或者再回后台多次重新进入的情况下生成
		 * 每页面的访问与返回对应成一组调用session_id相同
		 */
		@Override
		public void onResume(final Context context, String path) 
		{
						String cur_session_id = AnalyticDataHandler.this.getSessionId(context);
						if(TextUtils.isEmpty(cur_session_id)) {
							cur_session_id = AnalyticDataHandler.this.createNewSessioId(context);
						}
						String session_id = cur_session_id;
						
						debugInfo.loge("sessionId:" + session_id);
						
						// Within the max life the id is kept. Past it, keepPreSession has already
						// stored a new id, which is read again below. In both branches the
						// previous page's begin data is cleared before procBeginData writes this
						// page's.
						if(AnalyticDataHandler.this.keepPreSession(context)) {
							AnalyticDataHandler.clearSessionInfo(context);
						}
						else {
							session_id = AnalyticDataHandler.this.getSessionId(context);
							if(!TextUtils.isEmpty(cur_session_id)) {
								AnalyticDataHandler.clearSessionInfo(context);
							}
						}
						
						AnalyticDataHandler.this.procBeginData(context, session_id, path);
		}
		
		@Override
		public void onPause(final Context context, String path, final HashMap<String, String> params) {
			String session_id = AnalyticDataHandler.this.getSessionId(context);
			String session_path = AnalyticsStorageHelper.getString("session_path", null);
			String start_time = AnalyticsStorageHelper.getString("start_time", null);
			long scene_start_laps = AnalyticsStorageHelper.getLong("session_scene_begin_timestamp", 0);

			debugInfo.loge("onSceneEnd timestamp:" + scene_start_laps + "|" + session_id + "|" + session_path);			
			if (!TextUtils.isEmpty(session_id) && !TextUtils.isEmpty(session_path) && path.equalsIgnoreCase(session_path) && scene_start_laps != 0) {
				AnalyticDataHandler.this.sendEndData(context, session_id, path, start_time, scene_start_laps, params);
				this.scenes.clear();
			}
		}
		
		@Override
		public void onSceneEnd(final Context context, final String name, HashMap<String, String> params) 
		{
			// Only the first scene with a matching name is closed, and it is removed after the
			// loop. A name that matches nothing sends nothing.
			int count = scenes.size();
			SceneData sceneData = null;
			boolean match = false;
			for(int i=0; i < count; i++) {
				sceneData = scenes.get(i);
				if(name.equals(sceneData.getSceneName())) {
					match = true;
					if(params == null) {
						params = new HashMap<String, String>();
					}
					// The page's class name is added as "parent", creating the map when it is
					// null; the caller's map is changed.
					params.put("parent", context.getClass().getName());
					String session_id = AnalyticDataHandler.this.getSessionId(context);
					AnalyticDataHandler.this.sendEndData(context, session_id, sceneData.getSceneName(), sceneData.getTime(), sceneData.getTimestamp(), params);					
					Log.i("", "scene:" + name + "  end...");
					break;
				}
			}
			if(match) {
				scenes.remove(sceneData);
			}
			
		}
		
		@Override
		public void onEventLog(final Context context, final HashMap<String, String> kevMap, String... args) {
			// Arguments are positional: type, id, account, label, ext. Missing ones become "".
			// Example: ("2500", "on_startup") gives type "2500" and id "on_startup", with account,
			// label and ext empty.
			int len = args.length;
			String event_type = "";
			if(len > 0) event_type = args[0];
			
			String event_id = "";
			if(len > 1) event_id = args[1];
			
			String event_account = "";
			if(len > 2) event_account = args[2];
			
			String event_label = "";
			if(len > 3) event_label = args[3];
			
			String event_ext = "";
			if(len > 4) event_ext = args[4];
			
			String event_json = AnalyticJsonHelper.kv2Json(kevMap);
			// A non-empty ext string replaces the JSON built from the map.
			if(!TextUtils.isEmpty(event_ext)) {
				event_json = event_ext;				
			}			
			String session_path = AnalyticsStorageHelper.getString("session_path", null);
			IInfoData common_info_data = AnalyticDataHandler.this.getCommonData(context);
			IInfoData event_info_data = AbalyticsDataFactory.creatData(2);
			// Event slots: 0 type, 1 id, 2 JSON, 3 label, 4 current page path, 5 account, 6
			// session id. The record is saved as report type 3, data type 2.
			event_info_data.setValue(0, event_type);
			event_info_data.setValue(1, event_id);
			event_info_data.setValue(2, event_json);
			event_info_data.setValue(3, event_label);
			event_info_data.setValue(4, session_path);
			event_info_data.setValue(5, event_account);
			event_info_data.setValue(6, AnalyticDataHandler.this.getSessionId(context));
			AnalyticDataHandler.this.saveAndReport(context, 3, 2, 0, common_info_data, event_info_data);			
		}
		
		@Override
		@Deprecated
		public void onGetOnlineConfiguration(Context context) {
			
		}
		
		@Override
		public void onErrorLog(final Context context, final String error) {
			// The error record carries the text in slot 0 and the current page path in slot 1, and
			// is saved as report type 4, data type 4.
			IInfoData comm_data = AnalyticDataHandler.this.getCommonData(context);
			IInfoData exception_data = AbalyticsDataFactory.creatData(4);
			String session_path = AnalyticsStorageHelper.getString("session_path", null);
			exception_data.setValue(1, session_path);
			exception_data.setValue(0, error);
			AnalyticDataHandler.this.saveAndReport(context, 4, 4, 0, comm_data, exception_data);
		}
		
		@Override
		public void onBatchUploadLog(Context context) {
			// Asks for type 8 with row id -1, meaning no single stored row.
			ReportSender.getInstance().doReport(-1, 8, 0);
		}

		@Override
		public void onGetLogConfiguration(Context context) {
			// Resolves to the outer class's private method, which requests report type 11.
			getLogConfiguration(context);
		}		
	};

	
	/**
	 * Same fields as getCommonData, but each one is read live rather than taken from the stored
	 * common_* values.
	 */
	public CommonInfo getCommonInfo(final Context context) {
		CommonInfo info = new CommonInfo();
		info.setAppkey(AnalyticsBaseInfo.getAppKey(context));
		info.setOsVersion(AnalyticsBaseInfo.getOsVersion());
		info.setDeviceId(DeviceIdUtils.getDeviceUniqueId(context));
		info.setResolution(AnalyticsBaseInfo.getDeviceResolution(context));
		info.setDeviceName(AnalyticsBaseInfo.getDeviceName());
		info.setAppVersion(AnalyticsBaseInfo.getAppVersion(context));
		info.setMccmnc(AnalyticsBaseInfo.getMCCMNC(context));
		info.setChannel(AnalyticsBaseInfo.getChannelId(context));
		info.setUserId(AnalyticsBaseInfo.getUserId(context));
		info.setTimestamp(AnalyticsBaseInfo.getTimeStamp());
		info.setNetwork(AnalyticsBaseInfo.getNetwork(context));
		info.setTime(AnalyticsBaseInfo.getTime());
		return info;
	}

	private String createExtraJson(final Context context, HashMap<String, String> params) {
		
		  // The fixed part always has six keys: login type, IMEI, Android id, Wi-Fi MAC, serial
		  // number and serial. It is left without a closing brace, so the map entries can follow
		  // after a leading comma.
		  String appIdMode = AnalyticsStorageHelper.getString("login_type", "");
		  StringBuilder ext_json = new StringBuilder();
		  ext_json.append("{\"").append("login_type").append("\":\"").append(appIdMode).append("\", ");
		  ext_json.append("\"imei\":\"").append(AnalyticsBaseInfo.getIMEI(context)).append("\", ");
		  ext_json.append("\"android_id\":\"").append(AnalyticsBaseInfo.getOriginalDeviceId(context)).append("\", ");
		  ext_json.append("\"wifi_mac\":\"").append(AnalyticsBaseInfo.getWifiMac(context)).append("\", ");
		  ext_json.append("\"serial_num\":\"").append(AnalyticsBaseInfo.getSerialnum()).append("\", ");
		  ext_json.append("\"serial\":\"").append(AnalyticsBaseInfo.getSerial()).append("\"");	
		  
		  // Keys and values are appended as JSON strings, quotes and backslashes escaped. A null
		  // value is written as "null" inside quotes. Example
		  // output: {"login_type":"a", ..., "serial":"s", "k":"v"}.
		  if(params != null && params.size() > 0) {
			Set<String> keySet = params.keySet();
			for(String key : keySet)
			{
				ext_json.append(", ").append(JSONObject.quote(key)).append(":").append(JSONObject.quote(String.valueOf(params.get(key))));													
			}			
		  }	
		  ext_json.append("}");
		  return ext_json.toString();
		
	}

	/**
	 * The existing default handler is saved only when none has been saved yet. Later calls, made
	 * after this class's handler is installed, therefore do not overwrite the saved previous
	 * handler. The flag is persisted and then applied.
	 */
	public void enableCrashHandler(final Context context, final boolean isCrash) {
		if (mDefaultHandler == null)
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		AnalyticsStorageHelper.put("enable_crash_handler", isCrash);
		updateUncaughtExceptionHandler(context);
	}
	
	/**
	 * Counts exceptions already handled; a non-zero value when the next one arrives ends the
	 * process.
	 */
	static int uncaughtExceptionSafeCount = 0;
	/**
	 * Reads the stored flag (default false). It installs the crash handler when the flag is on,
	 * and otherwise puts back the saved previous handler.
	 */
	static void updateUncaughtExceptionHandler(final Context context)
	{
		boolean isCrash = AnalyticsStorageHelper.getBoolean("enable_crash_handler", false);
		if (isCrash) {			
			AnalyticDataHandler.setDefaultCrashHandler(CrashHandler.getInstance(context));
		} else {			
			AnalyticDataHandler.setDefaultCrashHandler(mDefaultHandler);
		}
	}

	/**
	 * A null handler, for example when no previous handler was saved, is ignored. Setting the
	 * handler that is already installed is skipped.
	 */
	static void setDefaultCrashHandler(Thread.UncaughtExceptionHandler handler) 
	{
		if(handler != null && Thread.getDefaultUncaughtExceptionHandler() != handler)
	        Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * A lazily created single instance through the holder class. It keeps the first non-null
	 * context passed to getInstance and uses it for all later reports.
	 */
	static class CrashHandler implements Thread.UncaughtExceptionHandler  {
		static Context mContext = null;

		private CrashHandler()  {
		}

		public static synchronized CrashHandler getInstance(final Context context) {
			if(mContext == null)
				mContext = context;
			return CrashSafeInstanceHolder.sInstance;
		}

		private static class CrashSafeInstanceHolder {
			public static CrashHandler sInstance = new CrashHandler();
		}

		/**
		 * Order of steps: log the message; exit if an exception was already handled; record the
		 * stack trace as an error action (saved and reported); clear the page begin data so no end
		 * record pairs with it; pass the exception to the previous handler; count it.
		 */
		@Override
		public void uncaughtException(Thread thread, Throwable throwable) 
		{	
			debugInfo.loge(throwable.getMessage());
			
			// A second exception ends the process with status 0 instead of being recorded again.
			if (uncaughtExceptionSafeCount > 0)
				System.exit(0);
			
			if (Config.DEBUG)
				throwable.printStackTrace();
			
			//将错误信息保存到本地其
			String strStack = StringUtils.getStackStr(throwable);
			AnalyticDataHandler.getInstance().doAnalyticsAction(mContext, 4, null, strStack);
			AnalyticDataHandler.clearSessionInfo(mContext);
			
			
			if (mDefaultHandler != null)
				mDefaultHandler.uncaughtException(thread, throwable);
			
			uncaughtExceptionSafeCount++;
		}
	}	

	/**
	 * Enabled when the stored "onOff" value is 0, which is also the default; any other value
	 * disables the startup reports.
	 */
	private boolean isSDKEnabled(final Context context) {
		boolean ret = false;
		int on_off = AnalyticsStorageHelper.getInt("onOff", 0);
		ret = (on_off == 0);
		return ret;
	}
	
	/**
	 * Asks the sender for type 11 with row id -1. It runs on every startup and for action code 11.
	 */
	private void getLogConfiguration(final Context context) {
		ReportSender.getInstance().doReport(-1, 11, 0);
	}

}
