/*
 * Main screen activity of a spoken-English phrase app. On creation it stores screen scale factors
 * in ConstantData, then shows either a first-run bind-install guide or the main library layout,
 * and starts an update check and an account observer. The main layout holds a WorkSpace with a
 * Page and a bottom bar, plus a ViewFlipper whose child count (one or two) drives back-key and
 * options-menu behaviour. Boolean flags mark when a secondary view has replaced the main one.
 * Background tasks post a usage record, count launches to prompt sharing, and load favorites from
 * the database. First-run state lives in the "Guide" preferences under a per-version key that is
 * cleared in onDestroy.
 */
package com.hj.kouyu700;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.hj.kouyu700.db.SQLiteHelper;
import com.hj.kouyu700.download.MainDownloadThread;
import com.hj.kouyu700.structure.Sentence;
import com.hj.kouyu700.utils.AnimationLoader;
import com.hj.kouyu700.utils.BIUtils;
import com.hj.kouyu700.utils.Check;
import com.hj.kouyu700.utils.ConstantData;
import com.hj.kouyu700.utils.LogUtil;
import com.hj.kouyu700.utils.Utils;
import com.hj.kouyu700.utils.audioplayer.HJAudio;
import com.hj.kouyu700.view.FavoriteList;
import com.hj.kouyu700.view.LessonList;
import com.hj.kouyu700.view.Page;
import com.hj.kouyu700.view.WorkSpace;
import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.ads.module.bindinstall.BindInstallView;
import com.quavivik.ads.module.bulb.SmallBulbOptions;
import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.ads.module.innerpage.InnerPageActivity;
import com.quavivik.ads.module.innerpage.InnerPageOptions;
import com.quavivik.framework.automaticupdate.HJCheckUpdate;
import com.quavivik.framework.automaticupdate.listener.VersionUpgradeObserver;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.js.JSEvent;
import com.quavivik.pushsdk.PushSdkProvider;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import sdk.hujiang.analytics.AnalyticsAgent;

/**
 * Implements Observer so that update() receives both version-upgrade notices and the new-content
 * result requested in goMainAction.
 */
public class Library extends Activity implements Observer {
	/**
	 * Preference file and key holding the launch counter that Statistics increments.
	 */
	private final String STORE_NAME = "DownloadSettings";
	private final String OPEN_TIMES = "openTimes";
	/**
	 * Static player stopped when back leaves the favorites view, and stopped and released in
	 * onDestroy.
	 */
	public static HJAudio audioPlayer;
	/**
	 * These flags are checked in order by onKeyDown to restore the main layout. Any true flag also
	 * makes the menu key skip its own handling.
	 */
	private boolean moreApp = false;
	private boolean about = false;
	private boolean register = false;
	private boolean favorite = false;
	public MainDownloadThread mdt;
	private WorkSpace workspace;
	public ViewFlipper flipper;
	/**
	 * Root of the main library layout, kept so back can restore it after a secondary content view.
	 * It stays null while only the guide is shown.
	 */
	private View view;
	private Page page;
	public Menu menu;
	/**
	 * Set on the library background image in initView, and recycled in onDestroy when non-null.
	 */
	private Bitmap background;
	private Context context;
	int height;
	int width;

	private View mGuideView;
	private static String mInnerPageID = "704";
	private static String mSmallBulbsID = "702";
	private static String mBindInstallID = "716";
	private View mPointView;
	/**
	 * Kept in a field so onDestroy can unregister the same instance.
	 */
	private AccountManager.AccountObserver mObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(false);
		context = this;
		height = this.getWindowManager().getDefaultDisplay().getHeight();
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		ConstantData.width = width;
		ConstantData.height = height;
		// Scale factors against a 320x480 baseline. For example, a 720x1280 screen gives WRATE
		// 2.25 and HRATE about 2.67, which initView uses to size the title bar and the progress
		// bar.
		ConstantData.WRATE = width / 320f;
		ConstantData.HRATE = height / 480f;
		ConstantData.hasLogin = false;
		InnerPageActivity.init(this, mInnerPageID, new InnerPageOptions());

		// A missing SD card only produces a warning, and startup continues.
		if (!Check.checkSDcard()) {
			Toast.makeText(this, R.string.conNotFindSDCard, Toast.LENGTH_SHORT)
					.show();
		}
		// The flag is keyed per app version, so a new build shows the guide again.
		if (isFirstStart()) {
			goGuideAction();
		} else {
			goMainAction();
		}

		// Any exception while setting up the update check is swallowed so startup still finishes.
		// The callback toasts when already newest, otherwise it shows the upgrade prompt.
		try {
			// 自动更新
			final HJCheckUpdate mHJCheckUpdate = new HJCheckUpdate(
					getApplicationContext(), R.mipmap.cf_launch_icon, "英语口语700句");
			mHJCheckUpdate.checkVersionByInterface("android_kouyu700",
					new HJCheckUpdate.HJCheckVersionListener() {
						@Override
						public void checkVersionListener(boolean isNewest,
								VersionInfo result) {
							if (isNewest) {
								Toast.makeText(Library.this, "您当前为最新版本",
										Toast.LENGTH_SHORT).show();
							} else {
								mHJCheckUpdate.showUpgrade(result, false);
							}
						}
					});
		} catch (Exception e) {
		}
		// 注册更新和公告监听器
		VersionUpgradeObserver.getInstance().addObserver(this);
		// 注册账号监听器
		mObserver = new AccountManager.AccountObserver() {
			public void onModifyAccount(UserInfo userinfo) {
			}

			// Logging out removes the push alias and closes this activity.
			public void onLogout() {
				PushSdkProvider.unSetAlias(Library.this);
    			//退出应用
    			finish();
			}

			// On login the numeric user id is used both as the push user id and as the alias.
			public void onLogin(UserInfo userinfo) {
				String userid  = String.valueOf(userinfo.getUserId());
				PushSdkProvider.bindUserId(userid);
				//为推送设置标签，即别名。
				PushSdkProvider.setAlias(Library.this,userid);
			}
		};
		AccountManager.instance().registerAccountObserver(mObserver);
	}

	/**
	 * Shows the bind-install guide. Its continue button builds the main layout in place of the
	 * guide. The guide-seen flag is not written here, only in onDestroy or update().
	 */
	private void goGuideAction() {
		mGuideView = getLayoutInflater().inflate(R.layout.layout_bindview, null);
		setContentView(mGuideView);
		final BindInstallView bindView = (BindInstallView) mGuideView
				.findViewById(R.id.bindview);
		bindView.setAdsId(mBindInstallID);
		bindView.setOnContinueClickListener(new BindInstallView.OnContinueClickListener() {
			@Override
			public void onContinueCallback() {
				goMainAction();
				if (mGuideView != null) {
					mGuideView = null;
				}
			}
		});
	}

	/**
	 * An absent key counts as first start. If reading fails it returns false, so the main layout
	 * is shown.
	 */
	private boolean isFirstStart() {
		boolean isFirst = false;
		try {
			String spn = this.getGuideStr();
			SharedPreferences sp = getSharedPreferences("Guide", MODE_PRIVATE);
			isFirst = sp.getBoolean(spn, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFirst;
	}

	/**
	 * Builds the key as "guide" followed by versionName then versionCode, with no separator. If
	 * package info is missing it falls back to plain "guide".
	 */
	private String getGuideStr() {
		String spn = "guide";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String verName = pi.versionName;
			int verCode = pi.versionCode;
			spn = spn + verName + verCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return spn;
	}

	/**
	 * setContentView must run before initView, because initView finds tv_setting through the
	 * activity's content. initSmallBulbs reads the view field, so it must follow the assignment.
	 * getNewable registers this activity as observer, and the result arrives in update().
	 */
	private void goMainAction() {
		view = View.inflate(getLibrary(), R.layout.library, null);
		setContentView(view);

		initView(view);
		initSmallBulbs();

		// 查询是否有新内容，用于显示红点
		GeneralizeDataProvider.getNewable(this, this);

		Statistics statistic = new Statistics();
		statistic.execute();
		// Failure to create the download directory is only logged.
		try {
			if (!new File(ConstantData.DOWNLOAD_DIR).exists()) {

				new File(ConstantData.DOWNLOAD_DIR).mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSmallBulbs() {
		SmallBulbOptions options = new SmallBulbOptions();
		options.enableRedPoint = true;
		options.supportShare = true;// 支持分享
		options.isActionBarShown = true;
		options.isPassBack = true;
		options.defaultBulbImage = BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_launcher);

		// The JS event hook only forwards to the base implementation.
		options.jsEvent = new JSEvent() {
			@Override
			public void event_emit(String name, String callback) {
				super.event_emit(name, callback);

			}
		};

		SmallBulbView mSmallBulbsView = (SmallBulbView) view.findViewById(R.id.small_image);
		mSmallBulbsView.setSmallBulbOptions(options);
		mSmallBulbsView.init(mSmallBulbsID, this);
	}

	/**
	 * Sizes the title, adds the Page and the bottom bar to the workspace, and wires the bottom-bar
	 * and setting buttons.
	 */
	public void initView(View v) {
		flipper = (ViewFlipper) v.findViewById(R.id.main_flipper);
		AnimationLoader.load(getLibrary());
		workspace = (WorkSpace) v.findViewById(R.id.library_workspace);
		workspace
				.setOnWorkSpaceChangedListener(new WorkSpace.OnWorkSpaceChanged() {

					@Override
					public void onChanged(int currentScreen) {
					}
				});
		RelativeLayout titleRL = (RelativeLayout) v
				.findViewById(R.id.library_title);
		// Title height is 45 baseline pixels scaled by HRATE. For example, 45 × 2.67 truncates to
		// 120 px.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) (45 * ConstantData.HRATE));
		titleRL.setLayoutParams(rlp);
		page = new Page(this);
		// The Page is added at full screen size, and the bottom bar is then layered over it at the
		// bottom.
		workspace.addView(page, width, height);
		View bottombar = View.inflate(this, R.layout.bottombar, null);
		bottombar.getMeasuredHeight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		workspace.addView(bottombar, params);

		View bottomMore = bottombar.findViewById(R.id.btn_more);
		// Logs the event, hides the red dot, opens MoreActivity and finishes this activity.
		bottomMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String,String> settingMap = new HashMap<String,String>();
				settingMap.put("triggerpath : book","mainpage");
				AnalyticsAgent.onEvent(Library.this,"setting_click",settingMap);
				showNewableIcon(false);
				startActivity(new Intent(Library.this,MoreActivity.class));
				Library.this.finish();
			}
		});
		// Red dot toggled by showNewableIcon, which therefore needs initView to have run.
		mPointView = bottombar.findViewById(R.id.iv_point);

		ImageView studyData = (ImageView) bottombar
				.findViewById(R.id.iv_study_data);
		// Marks the study-data tab as the selected one.
		studyData.setImageResource(R.drawable.bottom_left_click);
		TextView studyDatatext = (TextView) bottombar
				.findViewById(R.id.tv_study_data);
		studyDatatext.setText("学习资料");
		studyDatatext.setTextColor(Color.parseColor("#4BBCE9"));

		ImageView iv = (ImageView) v.findViewById(R.id.library_background);
		iv.setImageBitmap(background);
		// Looked up through the activity rather than v, so setContentView must already be done.
		final View setting = findViewById(R.id.tv_setting);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String,String> setMap = new HashMap<String,String>();
				AnalyticsAgent.onEvent(Library.this,"tab_more",setMap);
				startActivity(new Intent(Library.this, SettingActivity.class));
			}
		});
		ProgressBar p = (ProgressBar) v.findViewById(R.id.library_progressbar);
		RelativeLayout.LayoutParams plp = (RelativeLayout.LayoutParams) p
				.getLayoutParams();
		// Square progress bar of 40 baseline pixels scaled by WRATE. For example, 40 × 2.25 gives
		// 90 px.
		plp.height = (int) (40 * ConstantData.WRATE);
		plp.width = (int) (40 * ConstantData.WRATE);
		p.setLayoutParams(plp);
	}

	/**
	 * Posts the usage record, then advances the launch counter off the main thread. Because the
	 * network call runs first, a slow network delays the share prompt.
	 */
	public class Statistics extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			statistics();
			SharedPreferences openTimes = getLibrary()
					.getSharedPreferences(STORE_NAME, MODE_PRIVATE);
			int times = openTimes.getInt(OPEN_TIMES, 0);
			++times;
			int intFlag = 0;
			// On the 20th launch the count is not saved and 1 is returned. For example, a stored
			// 19 becomes 20 and triggers the prompt, while a stored 5 is saved as 6.
			if (times == 20) {
				intFlag = 1;
			} else {
				SharedPreferences.Editor editor = openTimes.edit();
				editor.putInt(OPEN_TIMES, times);
				editor.apply();
			}
			return intFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Shows the share prompt only if the activity is still open, but always resets the
			// counter to 0, so the prompt recurs every 20 launches of the main layout.
			if (result == 1) {
				SharedPreferences openTimes = getLibrary()
						.getSharedPreferences(STORE_NAME, MODE_PRIVATE);
				if (!getLibrary().isFinishing()) {
					new AlertDialog.Builder(getLibrary())
							.setMessage(R.string.shareToFriends)
							.setPositiveButton(R.string.Confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											shareTo(getLibrary().getResources()
													.getString(R.string.shareTo));
										}
									})
							.setNegativeButton(R.string.Cancel, null).show();
				}
				SharedPreferences.Editor editor = openTimes.edit();
				editor.putInt(OPEN_TIMES, 0);
				editor.apply();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Sends nothing when there is no network.
	 */
	public void statistics() {
		if (Check.checkNet(getLibrary())) {
			String mac = Check.getLocalMacAddress(this);
			String phoneName = Check.getSystemInfo();
			getHttpPostResponse(phoneName, mac);
		}
	}

	/**
	 * Posts a form-encoded body of device and app fields. The server reply is only logged, every
	 * error is caught, and it returns null on every path.
	 */
	public String getHttpPostResponse(String phoneName, String mac) {
		try {

			String postLog = "rnd=1&mac=" + mac + "&phonename=" + phoneName
					+ "&ostype=1&apptype=47&nettype=" + Check.getNetType(context)
					+ "&source=a_en_kouyu700";
			LogUtil.i("postLog=========", postLog);
			HttpURLConnection conn = null;
			try {
				URL myUrl = new URL(
						"http://stats.example/app/api/client_Utility.ashx?");
				conn = (HttpURLConnection) myUrl
						.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.connect();
				DataOutputStream out = new DataOutputStream(
						conn.getOutputStream());
				// 这是要发送的数据
				out.writeBytes(postLog);
				out.flush();
				out.close();
				// 获取反馈数据
				InputStream in = conn.getInputStream();
				byte[] data = readInputStream(in);
				String value = new String(data);
				LogUtil.i("postLog=========", "value=" + value);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// also closes the streams that a failure left open
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			LogUtil.e("error", e.toString());
		}
		return null;
	}

	/**
	 * Reads to end of stream in 16 KB chunks and closes the input stream. Read errors propagate to
	 * the caller, which catches them.
	 */
	public byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[16 * 1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * Back is handled fully here and returns true without calling super. Other keys fall through
	 * to super after the menu-key adjustment.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (view == null) {
				finish();
			}
			// Secondary-view flags are checked in this order. The first one that is set restores
			// the main layout and clears its flag.
			if (moreApp) {
				if (view == null) {
					setContentView(view);
				}
				moreApp = false;
			} else if (about) {
				if (view != null) {
					setContentView(view);
				}
				about = false;
			} else if (favorite) {
				if (view != null) {
					setContentView(view);
				}
				favorite = false;
				try {
					audioPlayer.stopPlay();
				} catch (Exception e) {
				}
			} else {
				// With one flipper child the user is on the top level and must confirm exit. With
				// two, the detail child is shown leaving to the right.
				if (flipper != null && flipper.getChildCount() == 1) {
					new AlertDialog.Builder(this).setMessage(R.string.sureQuit)
							.setPositiveButton(R.string.Confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											BIUtils.initByAppExit();
											finish();
										}
									}).setNegativeButton(R.string.Cancel, null)
							.show();
				} else if (flipper != null && flipper.getChildCount() == 2) {

					flipper.setInAnimation(AnimationLoader.push_right_in);
					flipper.setOutAnimation(AnimationLoader.push_right_out);
					flipper.showPrevious();
					// The detail child is removed after showPrevious, so the child count returns
					// to 1 and menus revert to the top-level set.
					flipper.removeViewAt(1);
					// Stops lesson audio, and any failure is only logged.
					try {
						LessonList.audioPlayer.stopPlay();
						LessonList.playComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				try {
					// While a secondary view is showing, the menu key is consumed without touching
					// the menu.
					if (moreApp || about || register || favorite) {
						return flag;
					}
					// The download item is removed and re-added only at the detail level. If menu
					// is still null, the exception is swallowed.
					menu.removeItem(Menu.FIRST + 5);
					if (flipper != null && flipper.getChildCount() == 2
							&& menu != null) {
						menu.add(Menu.NONE, Menu.FIRST + 5,
								Menu.FIRST + 5, R.string.downAudio)
								.setIcon(R.drawable.download_menu);
					}
				} catch (Exception e) {
				}
			}
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the menu for onKeyDown. Items are added in onPrepareOptionsMenu instead.
		this.menu = menu;

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean flag = false;
		// Clears the previous items first, because this runs each time the menu opens. Returns
		// false, so no menu appears, while the main layout is absent.
		menu.removeGroup(Menu.NONE);
		if (view != null) {
			if (flipper != null && flipper.getChildCount() == 2) {
				menu.add(Menu.NONE, Menu.FIRST + 4, Menu.FIRST, R.string.favorite)
						.setIcon(R.drawable.favorite_menu);
				menu.add(Menu.NONE, Menu.FIRST + 5, Menu.FIRST + 1,
						R.string.downAudio).setIcon(R.drawable.download_menu);
			} else {
				menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, R.string.about)
						.setIcon(R.drawable.about);
				menu.add(Menu.NONE, Menu.FIRST + 3, Menu.FIRST + 3,
						R.string.share).setIcon(R.drawable.share_menu);
				menu.add(Menu.NONE, Menu.FIRST + 4, Menu.FIRST + 4,
						R.string.favorite).setIcon(R.drawable.favorite_menu);
			}
			flag = super.onPrepareOptionsMenu(menu);
		}

		return flag;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case Menu.FIRST + 3: // share
			shareTo(getResources().getString(R.string.shareTo));
			break;
		case Menu.FIRST: { // about
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("position : about", "about");
			startActivity(new Intent(this, AboutActivity.class));
			AnalyticsAgent.onEvent(this,"setting_module",map);
			break;
		}
		case Menu.FIRST + 5: {// download audio
			if (page != null) {
				// The per-book preference "down" plus bookId records an earlier download, and only
				// a missing record opens the download dialog.
				if (!page.down.getBoolean("down" + Page.bookId, false)) {
					page.downDialog2(Page.bookId);
				} else {
					Toast.makeText(this, "该音频包已下载过了。", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
			break;
		case Menu.FIRST + 6: { // feedback
			Utils.goFeedbackPage(this);
		}
			break;
		case Menu.FIRST + 4: { // favorite
			// Set before loading so back can restore the main layout. The load task resets it when
			// there are no favorites.
			favorite = true;
			try {
				LessonList.audioPlayer.stopPlay();
				LessonList.playComplete();
			} catch (Exception e) {
			}
			new FavoriteAsyncTask().execute();

		}
			break;
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Opens a chooser to send the given text as plain text.
	 */
	private void shareTo(String shareContent) {
		Intent i_share = new Intent(Intent.ACTION_SEND);
		i_share.putExtra(Intent.EXTRA_TEXT, shareContent);
		i_share.setType("text/plain");
		startActivity(Intent.createChooser(i_share, getResources().getString(
				R.string.whereToShare)));
	}

	/**
	 * Loads favorites off the main thread behind a progress dialog. It then shows FavoriteList in
	 * place of the main layout, or a toast when there are none.
	 */
	public class FavoriteAsyncTask extends
			AsyncTask<Void, Void, List<Sentence>> {
		ProgressDialog pd = new ProgressDialog(Library.this);

		@Override
		protected void onPreExecute() {
			pd.setMessage("正在加载中...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Sentence> result) {
			pd.dismiss();
			if (result != null) {

				FavoriteList fl = new FavoriteList(Library.this, result);
				setContentView(fl.getView());
			} else {
				favorite = false;
				Toast.makeText(Library.this, "您还没有任何收藏。", Toast.LENGTH_SHORT)
						.show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected List<Sentence> doInBackground(Void... params) {
			SQLiteHelper sh = new SQLiteHelper(Library.this);
			List<Sentence> list;
			try {
				list = sh.initData();
				// An empty list is turned into null, so empty and failed loads are reported the
				// same way.
				if (list.size() == 0) {
					list = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		BIUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		BIUtils.onPause(this);
	}

	/**
	 * Drops views, recycles the bitmap, and stops the shared player. It then unregisters both
	 * observers and marks this version's guide as seen, so the next launch opens the main layout
	 * directly.
	 */
	@Override
	protected void onDestroy() {
		if (flipper != null) {
			flipper.removeAllViews();
			flipper = null;
		}
		if (page != null) {
			page = null;
		}
		if (workspace != null) {
			workspace.removeAllViews();
			workspace = null;
		}
		if (view != null) {
			ImageView iv = (ImageView) view.findViewById(R.id.library_background);
			if (iv != null) {
				iv.setImageBitmap(null);
				iv.setBackgroundDrawable(null);
			}
			view = null;
		}
		if (background != null) {
			background.recycle();
			background = null;
		}

		if (audioPlayer != null) {
			audioPlayer.stopPlay();
			audioPlayer = null;
		}
		VersionUpgradeObserver.getInstance().deleteObserver(this);
		AccountManager.instance().unRegisterAccountObserver(mObserver);
		//保存引导页面的状态
		try{
			String spn = this.getGuideStr();
			SharedPreferences sp = getSharedPreferences("Guide",MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(spn, false);
			editor.apply();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Saves the workspace's current screen whenever the main layout was built.
	 */
	@Override
	protected void onStop() {
		if (flipper != null) {
			if (flipper.getChildAt(2) != null) {
			}
			workspace.saveCurrentScreen();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Returns this activity, used where inner classes need the outer instance.
	 */
	public Library getLibrary() {
		return this;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof VersionUpgradeObserver) { // 版本更新和取得公告
			if (data instanceof Integer) {
				int result = ((Integer) data).intValue();
				if (result == -999) {

				}
			}
		} else {
			// Deregisters from the content provider, so that result is handled only once.
			observable.deleteObserver(this);
			if (data instanceof ClassGeneralize) {
				ClassGeneralize classGeneralize = (ClassGeneralize) data;
				if (classGeneralize.getValue() != null
						&& classGeneralize.getValue().isHasUpdate()) {
					showNewableIcon(true);
				}
				// On first start it also marks the guide as seen and shows the red dot even
				// without an update.
				if (isFirstStart()) {
					try{
						String spn = this.getGuideStr();
						SharedPreferences sp = getSharedPreferences("Guide",MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean(spn, false);
						editor.apply();
						showNewableIcon(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Shows or hides the red dot on the bottom bar's more button.
	 */
	private void showNewableIcon(boolean isNewable) {
		if (isNewable) {
			mPointView.setVisibility(View.VISIBLE);
		} else {
			mPointView.setVisibility(View.GONE);
		}
	}
}
