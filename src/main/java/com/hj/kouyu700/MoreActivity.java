/*
 * Hosts the "more" tab: a JavaScript-enabled web fragment loads a content page beside a bottom bar
 * that links to settings and the book tab. The page URL carries an encrypted token built from the
 * logged-in user's mobile number. getUrl builds that token through ParamBuilder and Encrypt, and
 * picks the host by the runtime environment. When the page calls ui_bind_phonenum, the bind-phone
 * screen starts for result, and onActivityResult rebuilds the URL so the reloaded page sees the
 * new number. The book tab, and back once the web history is used up, open the Library screen and
 * finish this one.
 */
package com.hj.kouyu700;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.ads.module.bulb.SmallBulbOptions;
import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.fragment.JSWebViewFragment;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.js.JSEvent;

import java.net.URLEncoder;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sdk.hujiang.analytics.AnalyticsAgent;

public class MoreActivity extends FragmentActivity {

    private JSWebViewFragment jsWebViewFragment;
    /**
     * Used as the request code, not as a result code, when the bind-phone screen is started;
     * onActivityResult matches on it.
     */
    private static final int RESULT_CODE_RELOAD = 888;
    /**
     * Key for Encrypt, which returns null unless the key is exactly 16 characters long.
     */
    public static final String PASSWORD = "AES_KEY_16_CHARS";

    private static String mSmallBulbsID = "702";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf_public_activity_more);
        // The URL is built now, so the token reflects the user logged in at creation.
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        jsWebViewFragment = JSWebViewFragment.newInstanse(getUrl(), new MoreJSEvent());
        getSupportFragmentManager().beginTransaction().replace(R.id.library_webview, jsWebViewFragment).commitAllowingStateLoss();
        initSmallBulbs();
        findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> data = new HashMap<String, String>();
                AnalyticsAgent.onEvent(MoreActivity.this, "tab_more", data);
                startActivity(new Intent(MoreActivity.this, SettingActivity.class));
            }
        });

        ((ImageView) findViewById(R.id.iv_more)).setImageResource(R.drawable.bottom_right_click);
        final TextView more_text = (TextView) findViewById(R.id.tv_more);
        more_text.setTextColor(Color.parseColor("#4BBCE9"));
        findViewById(R.id.btn_study_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> data = new HashMap<String, String>();
                AnalyticsAgent.onEvent(MoreActivity.this, "tab_book", data);
                gotoMainPage();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancel, so the token is always rebuilt from the
        // current user's mobile number.
        if (requestCode == RESULT_CODE_RELOAD) {
            jsWebViewFragment.getWebView().loadUrl(getUrl());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.releaseAllWebViewCallback();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's web history. Only when the web view is missing or has no
        // history does it go to the Library screen.
        if (jsWebViewFragment.getWebView() != null && jsWebViewFragment.getWebView().canGoBack()) {
            jsWebViewFragment.onBackPressed();
        } else {
            gotoMainPage();
        }
    }

    /**
     * Finishing after starting Library removes this tab from the back stack.
     */
    private void gotoMainPage() {
        startActivity(new Intent(this, Library.class));
        finish();
    }

    private void initSmallBulbs() {
        SmallBulbOptions options = new SmallBulbOptions();
        options.enableRedPoint = true;
        options.supportShare = true;
        options.isActionBarShown = true;
        options.isPassBack = true;
        options.defaultBulbImage = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // This JS event only forwards to the base class, so bulb pages keep the default event
        // handling.
        options.jsEvent = new JSEvent() {
            @Override
            public void event_emit(String tag, String callback) {
                super.event_emit(tag, callback);
            }
        };

        SmallBulbView mSmallBulbsView = (SmallBulbView) findViewById(R.id.small_image);
        mSmallBulbsView.setSmallBulbOptions(options);
        mSmallBulbsView.init(mSmallBulbsID, this);
    }

    private String getUrl() {
        // aes stays empty if anything in the try block throws, and the URL then carries an empty
        // token.
        String aes = "";
        try {
            UserInfo userInfo = AccountManager.instance().getUserInfo();
            // Example: an empty mobile gives the plain text "kouyu700|0|0" (12 bytes). Padding
            // makes it one 16-byte AES block, Base64 turns that into 24 characters, and URL
            // encoding then escapes characters such as '+', '/' and '='.
            aes = URLEncoder.encode(Encrypt(getParam(userInfo.getMobile(), 0), PASSWORD), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("aes:" + aes);
        HJEnvironment env = RunTimeManager.instance().getEnvironment();
        String url = "";
        // Beta and alpha use their own hosts; every other environment value falls through to the
        // default host.
        switch (env) {
            case ENV_BETA:
                url = "https://yz.m.content.example/zt/hj/contentApp/Default.aspx?token=" + aes;
                break;
            case ENV_ALPHA:
                url = "https://qa.m.content.example/zt/hj/contentApp/Default.aspx?token=" + aes;
                break;
            default:
                url = "https://m.content.example/zt/hj/contentApp/Default.aspx?token=" + aes;
                break;
        }
        return url;
    }

    private String getParam(String phonenum, int usedays) {
        // getUrl always passes 0 for usedays.
        return new ParamBuilder(phonenum, usedays).toString();
    }

    /**
     * Encrypts with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of sKey as the key,
     * and returns the ciphertext as Base64. A null key, or one not 16 characters long, prints a
     * message and returns null instead of throwing.
     */
    public static String Encrypt(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] raw = sKey.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        //此处使用BASE64做转码。
        String result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        return result;
    }

    /**
     * Builds the token plain text as appcode, mobile and usedays joined by '|'. A null or empty
     * mobile becomes "0", and mobile "123" gives "kouyu700|123|0".
     */
    private class ParamBuilder {
        private String appcode = "kouyu700";
        private String phonenum;
        private int usedays;

        public ParamBuilder(String pn, int ud) {
            phonenum = (TextUtils.isEmpty(pn) ? "0" : pn);
            usedays = ud;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(appcode);
            sb.append("|");
            sb.append(phonenum);
            sb.append("|");
            sb.append(usedays);
            return sb.toString();
        }
    }

    private class MoreJSEvent extends WebBrowserJSEvent {

        @JavascriptInterface
        public void ui_bind_phonenum() {
            // The request code ties the return from the bind-phone screen to the reload in
            // onActivityResult.
            BindPhoneActivity.startActivityForResult(MoreActivity.this, "", RESULT_CODE_RELOAD);
        }
    }
}
