/*
 * Handles deep-link intents. It reads the URI and takes the text after the host. For the first
 * path item that names a screen registered in SchemeMap, it starts that activity, with the item's
 * key=value pairs as string extras. An item equal to SchemeMap.PATH_WEB opens the Library screen
 * and, after a short delay, the address in the url query parameter. The activity sets no layout of
 * its own and calls finish on every path through onCreate, including a parse exception.
 */
package com.hj.kouyu700;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import sdk.hujiang.analytics.AnalyticsAgent;

/**
 * scheme的解析
 */
public class SchemeActivity extends Activity {

    //Scheme中的路径，item间的分割符
    private static final String SCHEME_PATH_SPLITE_SIGN = "/";
    //Scheme中的路径的item中的界定符，用来区别分隔键值对
    private static final String SCHEME_PATH_ITEM_INTENT_SIGN = "\\u003F";
    //Scheme中的路径的item中的Params的分割符
    private static final String SCHEME_PATH_ITEM_SPLITE_SIGN = "&";
    //Scheme中的路径的item中的Params的键值对分割符
    private static final String SCHEME_PATH_ITEM_VALUES_SIGN = "=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsAgent.onEvent(this, "scheme_click");
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }
        try {
            Uri uri = intent.getData();
            if (uri == null) {
                finish();
                return;
            }
            uri.getScheme();
            String action = uri.getHost();
            String fullPathStr = uri.toString();
            String partPathStr = null;
            // partPathStr is the raw URI text after the host and the one character that follows
            // it, with spaces removed. For example, with 9 characters before a 4-character host,
            // pos is 9 and the substring starts at 14. It stays null when the host is empty or
            // sits at index 0.
            if (!TextUtils.isEmpty(fullPathStr) && !TextUtils.isEmpty(action) && fullPathStr.length() > action.length()) {
                fullPathStr = fullPathStr.replace(" ", "");
                int pos = fullPathStr.indexOf(action);
                if (pos > 0) {
                    partPathStr = fullPathStr.substring(action.length() + pos + 1);
                }

            }

            // A URI with no path segments only opens the Library screen.
            List<String> pathParamsArray = uri.getPathSegments();
            if (null == pathParamsArray || pathParamsArray.size() == 0) {
                startApp();
                finish();
                return;
            }
            if (!TextUtils.isEmpty(partPathStr)) {
                // The raw text is split here instead of using getPathSegments, so each item keeps
                // its query text and percent escapes. Empty items from doubled slashes are
                // skipped.
                String pathParamsList[] = partPathStr.split(SCHEME_PATH_SPLITE_SIGN);
                for (int index = 0; pathParamsList != null && index < pathParamsList.length; index++) {
                    String pathItem = pathParamsList[index];
                    if (TextUtils.isEmpty(pathItem)) {
                        continue;
                    }
                    // Index 0 is the short screen name and index 1, if present, its parameter
                    // text; the delimiter constant is a regular expression handed to split.
                    String paramsStrings[] = pathItem.split(SCHEME_PATH_ITEM_INTENT_SIGN);
                    String classNameValue = paramsStrings[0];//类名缩写
                    if (SchemeMap.PATH_WEB.equals(classNameValue)) {
                        // The url parameter is read from the whole URI, not from this item alone.
                        String queryString = uri.getQueryParameter("url");
                        callWeb(queryString);
                    } else {
                        // A name not found in SchemeMap yields null; the item is ignored and the
                        // loop moves on.
                        Class<?> className = SchemeMap.getScheme(classNameValue);
                        if (null != className) {
                            Intent schemeIntent = new Intent(this, className);

                            if (paramsStrings.length >= 2) {
                                String bundleValue = paramsStrings[1];//数据值的字符串
                                String paramsValue[] = bundleValue.split(SCHEME_PATH_ITEM_SPLITE_SIGN);//根据&分割
                                for (int paramIndex = 0; paramIndex < paramsValue.length; paramIndex++) {
                                    // A pair without '=' or with an empty value splits into fewer
                                    // than two parts and is dropped, because split discards
                                    // trailing empty strings; "a=b=c" keeps only "b". Values are
                                    // URL-decoded, so '+' becomes a space, while keys are used as
                                    // written.
                                    String paramString[] = paramsValue[paramIndex].split(SCHEME_PATH_ITEM_VALUES_SIGN);//根据=号分割获取key-value
                                    if (null != paramString && paramString.length >= 2) {
                                        String values = paramString[1];
                                        try {
                                            values = URLDecoder.decode(values, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        schemeIntent.putExtra(paramString[0], values);
                                    }
                                }
                            }
                            startActivity(schemeIntent);
                            // Only the first mapped screen is started; items after it are not
                            // examined.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return; //解析跳转参数异常
        }
        finish();
    }

    private void startApp() {
        Intent mainIntent = new Intent(this, Library.class);
        startActivity(mainIntent);
    }

    private void callWeb(final String paramsString) {
        startApp();
        // The Handler uses the main thread's looper because onCreate runs there. The VIEW intent
        // is posted 50 ms after the Library start, so it is issued after that start.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getQueryParameter has already decoded the address; without one only the main
                // screen opens.
                if (TextUtils.isEmpty(paramsString)) {
                    return;
                }
                Intent webIntent = new Intent();
                webIntent.setAction("android.intent.action.VIEW");
                Uri webUri = Uri.parse(paramsString);
                webIntent.setData(webUri);
                startActivity(webIntent);
            }
        }, 50);

    }
}
