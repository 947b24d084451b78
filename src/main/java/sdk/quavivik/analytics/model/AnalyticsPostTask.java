/*
 * Carries out one analytics post on a background thread and hands control back to the queue when
 * done. doTask maps the action type to an endpoint path, loads the body from the local store as
 * one row or a batch, checks the network and posts to host plus path. readResponse reads the reply
 * and deletes the sent rows from the store only on status 200 with no read error. onPostExecute
 * then calls AnalyticQueuePoster.dequeue with the same PostInfo, whether the send worked, failed
 * or was skipped, so the next queued post can start.
 */
package sdk.quavivik.analytics.model;

import android.os.AsyncTask;
import android.util.Log;

import com.quavivik.bisdk.utils.StringUtils;
import com.quavivik.bisdk.utils.crypto.AnalyticsCrypto;
import com.quavivik.bisdk.utils.crypto.AnalyticsCryptoException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.MalformedChunkCodingException;

import sdk.quavivik.analytics.constants.WEBApiUrl;
import sdk.quavivik.analytics.data.PostInfo;
import sdk.quavivik.analytics.debug.Config;
import sdk.quavivik.analytics.debug.SaveLog;
import sdk.quavivik.analytics.debug.debugInfo;
import sdk.hujiang.analytics.storage.AnalyticsStorageHelper;
import sdk.hujiang.analytics.utils.HttpUitlity;
import sdk.quavivik.analytics.utils.NetworkUtils;

public class AnalyticsPostTask extends AsyncTask<PostInfo, Integer, PostInfo>//PostInfo do post work, Integer return progress
{
    ReportSender.IReportSender mReportInterface = null;
    
    public AnalyticsPostTask(ReportSender.IReportSender timerInterface){
        mReportInterface = timerInterface;
    }
    
    @Override
    protected PostInfo doInBackground(PostInfo... params)
    {
        // Only the first argument is handled; a null item skips the work and is still returned to
        // onPostExecute.
        PostInfo info = params[0];
        if(null != info){
            doTask(info);
        }
        return info;
    }
    
    @Override
    protected void onPostExecute(PostInfo res)
    {
        super.onPostExecute(res);
        // Any exception from dequeue is printed and swallowed, so it does not escape onto the main
        // thread.
        try {
            AnalyticQueuePoster.getInstance().dequeue(res);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void doTask(PostInfo info)
    {
        int action = info.getActionType();
        debugInfo.loge("do action:" + action);
        // An action type with no path gives null here, and then nothing is sent and the stored
        // rows stay in place.
        String api = getAPIUrl(action);
        debugInfo.loge("do api:" + api);

        if(null != api){
            String content = null;
            
            switch (action)
            {
                // Single-record actions read the body of the stored row with this item's id.
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                    Log.e("post", "get from data" + info.getId());
                    content = AnalyticsStorageHelper.db_getContent(
                            AnalyticsStorageHelper.getApplicationContext(),
                            info.getId());
                    break;
                    
                case 8:
                case 12:
                    // The list is passed in empty; if it is still empty after the batch read,
                    // nothing is sent, otherwise its ids are attached to info so readResponse
                    // deletes those rows after a successful send.
                    ArrayList<Long> ids = new ArrayList<Long>();
                    content = AnalyticsStorageHelper.db_getBatchContent(
                            AnalyticsStorageHelper.getApplicationContext(),
                            ids);
                    
                    if(ids.size() > 0){
                        info.setIdSet(ids);
                    }
                    else{
                        debugInfo.loge("empty content");
                        return;
                    }
                    break;
                // Action 11 has a path in getAPIUrl but returns here, so this task never posts it.
                case 11:
                    return;
                // Other actions that have a path, such as 5, 6, 9 and 10, are posted with a null
                // body.
                default:
                    break;
            }// end of switch
            
            //----------prepare done, send it--------------
            String host = getHost();
            debugInfo.loge("action:" + action);
            debugInfo.loge("host + api:" + host + api);
            debugInfo.loge("content:" + content);
            
            // A stored only_wifi of 1 makes the network check require Wi-Fi; any other value,
            // including the default 0, accepts any connection.
            boolean onlyWifi = AnalyticsStorageHelper.getInt("only_wifi", 0) == 1 ? true : false;
            // Any result other than 1 from the network check counts as usable.
            boolean networkFine = 1 != NetworkUtils.isNetworkAvailable(AnalyticsStorageHelper.getApplicationContext(), onlyWifi) ? true : false;
            debugInfo.loge("onlyWifi:" + onlyWifi);
            debugInfo.loge("networkFine:" + networkFine);
            
            if(Config.DEBUG){
                long sId = info.getId();
                ArrayList<Long> bIds = info.getIdSet();
                SaveLog.saveDebugLog(AnalyticsStorageHelper.getApplicationContext(), host+api+",begin send id:"+sId+", or ids:" +
                        (bIds!=null?bIds.toString():"") + " | " + info.getActionType());
            }
            
            // Without a usable network no request is made, so readResponse gets null and returns
            // null at once, and the rows stay stored for a later attempt.
            String response = readResponse(action, info, networkFine ? HttpUitlity.post(host + api, content) : null);
            debugInfo.loge("response:" + response);
            // A non-null result implies status 200 and a body read without error, since
            // readResponse turns every other outcome into null.
            if (response != null) {
                //send ok
                SaveLog.saveDebugLog(AnalyticsStorageHelper.getApplicationContext(), "send OK\n" 
                + "URL:\n" + host + api + "\nData:\n" + content + "\nresponse:\n" +response);
            }
        }
    }
    
    /**
     * Returns the reply text after deleting the sent rows from the store, or null when there was
     * no response, the status was not 200, or reading the body threw.
     */
    private String readResponse(int action, PostInfo info, HttpResponse httpResponse)
    {
        String ret = null;
        int status = 0;
        boolean hasException = false;
     
        
        if(null == httpResponse){
            return null;
        }
        
        debugInfo.loge("httpResponse:" + httpResponse);
        status = 420;
        if (httpResponse != null)
        {
            status = httpResponse.getStatusLine().getStatusCode();
            debugInfo.loge("status:" + status);
            debugInfo.loge("" + info.toString());
        }
        try
        {
            ret = getResponse(httpResponse);
        }
        catch (Exception e)
        {
            // The stack trace text stands in for the body so the debug log shows what failed; the
            // status check below still turns the result into null.
            hasException = true;
            if (ret == null)
            {
                ret = StringUtils.getStackStr(e);
            }
            e.printStackTrace();
        }
        
        // Every action takes the default branch.
        switch (action)
        {
            default:
                {
                    if(Config.DEBUG && hasException){
                        SaveLog.saveDebugLog(AnalyticsStorageHelper.getApplicationContext(), "send status:" + status +", has exception:"+ ret);
                    }
                    if (status == 200 && hasException == false)
                    {
                        long sId = info.getId();
                        ArrayList<Long> bIds = info.getIdSet();
                        // A batch send deletes every row in its id set; a single send deletes only
                        // a positive id, so an id of 0 or below deletes nothing.
                        if (bIds != null && bIds.size() > 0)
                        {
                            AnalyticsStorageHelper.db_batchDel(AnalyticsStorageHelper.getApplicationContext(), info.getIdSet());
                        }
                        else if(sId > 0)
                        {
                            AnalyticsStorageHelper.db_del(AnalyticsStorageHelper.getApplicationContext(), sId);
                        }
                    }
                    else{
                        SaveLog.saveDebugLog(AnalyticsStorageHelper.getApplicationContext(), "send faild, status code:" + status);
                        ret = null;
                    }
                    break;
                }

        }
        return ret;
    }

    
    
    /**
     * Returns the body as text up to and including the first '}', or null when the response or its
     * entity is missing.
     */
    private String getResponse(HttpResponse httpResponse) throws IllegalStateException, IOException
    {
        if (httpResponse == null)
        {
            return null;
        }
        
        String resStr = null;
        
        HttpEntity resEntity = httpResponse.getEntity();
        if (resEntity != null)
        {
            InputStream in = resEntity.getContent();// 获得Stream
            StringBuffer buffer = new StringBuffer();
            try
            {
                // read char by char, stop after the first '}'
                int c;
                // Each byte becomes one char, so a body {"a":1}{"b":2} yields {"a":1}.
                while ((c = in.read()) != -1)
                {
                    buffer.append((char) c);
                    
                    if (c == '}')
                    {
                        break;
                    }
                }
            }
            catch (MalformedChunkCodingException e)
            {
                e.printStackTrace();
                // A broken chunked stream keeps what was read so far; the same error from a
                // non-chunked entity is rethrown and reaches readResponse as a read error.
                if (resEntity.isChunked() == false)
                {
                    throw e;
                }
            }
            
            resStr = buffer.toString();
            
        }
        
        return resStr;
    }
    
    /**
     * Decrypts the server base address from constants; returns null if decryption fails.
     */
    private String getHost()
    {
        String host = null;
        
        try
        {
            host = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.HOST_MIXED);
        }
        catch (AnalyticsCryptoException e)
        {
            e.printStackTrace();
        }
        
        return host;
    }
    
    /**
     * Maps an action type to its endpoint path by decrypting the matching constant with the shared
     * key; actions 1 and 2 share one path, as do 8 and 12, and an unknown type or a decryption
     * failure gives null.
     */
    private String getAPIUrl(int action)
    {
        String url = null;
        switch (action)
        {
            case 1:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTACTIVITYLOG);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 2:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTACTIVITYLOG);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 3:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTEVENT);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 4:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTERROR);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 5:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTCRASH);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 6:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_GETONLINECONFIG);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 7:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTCLIENT);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 8:
            case 12:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTBATCHLOG);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 9:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTTAG);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 10:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_POSTAPPUPDATE);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            case 11:
                try
                {
                    url = AnalyticsCrypto.decrypt(WEBApiUrl.PWD, WEBApiUrl.URL_MIXED_GETLOGCONFIG);
                }
                catch (AnalyticsCryptoException e)
                {
                    e.printStackTrace();
                }
                break;
            
            default:
                break;
        }
        
        return url;
    }
}
