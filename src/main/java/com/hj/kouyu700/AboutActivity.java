/*
 * Runs the about screen. It wires an update-check button and a back button, and fills a version
 * label from the package manager. Pressing check always logs an analytics event. Only when
 * Check.checkNet passes does it disable the button, show a toast and start an interface-based
 * version check through HJCheckUpdate. The check's callback either toasts that the app is current
 * or passes the result to showUpgrade, then re-enables the button. update() acts only on
 * notifications from a VersionUpgradeObserver that carry an Integer.
 */
package com.hj.kouyu700;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.kouyu700.utils.Check;
import com.quavivik.framework.automaticupdate.HJCheckUpdate;
import com.quavivik.framework.automaticupdate.listener.VersionUpgradeObserver;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import sdk.hujiang.analytics.AnalyticsAgent;

public class AboutActivity extends Activity implements Observer
{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        
        // Declared final so both the click listener and the nested version callback can toggle the
        // same button.
        final Button btnCheck = (Button)findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                HashMap<String, String> data = new HashMap<String, String>();
                // One-entry payload attached to the setting_about_update analytics event.
                data.put("status : check", "about");
                AnalyticsAgent.onEvent(AboutActivity.this, "setting_about_update", data);
                
                // Without a network, the click does nothing beyond the analytics event.
                if (Check.checkNet(AboutActivity.this))
                {
                    btnCheck.setEnabled(false);
                    Toast.makeText(AboutActivity.this, "正在检测更新中……", Toast.LENGTH_LONG).show();
                    try
                    {
                        // Kept final because the callback reuses this same instance to show the
                        // upgrade prompt.
                        final HJCheckUpdate mHJCheckUpdate =
                            new HJCheckUpdate(getApplicationContext(), R.mipmap.cf_launch_icon, "英语口语700句");
                        mHJCheckUpdate.checkVersionByInterface("YOUR_UPDATE_APP_ID", new HJCheckUpdate.HJCheckVersionListener()
                        {
                            
                            @Override
                            public void checkVersionListener(boolean isNewest, VersionInfo result)
                            {
                                // isNewest true means no upgrade is offered, only a short toast.
                                if (isNewest)
                                {
                                    Toast.makeText(AboutActivity.this, "您当前为最新版本", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    mHJCheckUpdate.showUpgrade(result, false);
                                }
                                btnCheck.setEnabled(true);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        
                    }
                    
                }
            }
        });
        
        findViewById(R.id.lessonlist_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        // The label ends up as the prefix plus versionName; a versionName of "3.0.0" gives "版本:
        // 3.0.0".
        TextView version = (TextView)findViewById(R.id.tv_version);
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try
        {
            info = pm.getPackageInfo(getPackageName(), 0);
            version.setText("版本" + ": " + info.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, the label keeps whatever text the layout gave it.
            e.printStackTrace();
        }
    }
    
    @Override
    public void update(Observable observable, Object data)
    {
        // Other observables and non-Integer payloads fall through untouched.
        if (observable instanceof VersionUpgradeObserver)
        {
            if (data instanceof Integer)
            {
                if (-999 == ((Integer)data).intValue())
                {
                    
                }
            }
        }
    }
    
}
