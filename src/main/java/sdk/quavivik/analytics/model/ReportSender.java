/*
 * Decides, for each analytics report, whether to send it now, on a timer, or not at all, and
 * drives a periodic batch upload. doReport wraps its arguments in a PostInfo and posts it to a
 * dedicated handler thread. SenderHandler sends forced actions straight to the queue and otherwise
 * reads the stored policy_interval to pick real-time, periodic or deferred handling. A daemon
 * Timer fires every policy_interval milliseconds, asking for a batch post while the store has rows
 * and stopping itself when it is empty or the policy is off. The timer state is guarded by the
 * ReportSender monitor because the timer thread and the sender thread both change it.
 */
package sdk.quavivik.analytics.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import sdk.quavivik.analytics.data.PostInfo;
import sdk.quavivik.analytics.debug.debugInfo;
import sdk.hujiang.analytics.storage.AnalyticsStorageHelper;

//receive a report, check policy, and do posting.
public final class ReportSender
{
    /**
     * Used whenever policy_interval is unset; 10 * 1000 ms is ten seconds.
     */
    private static final long DEFAULT_INTERVAL = 10 * 1000;//10 sec
    
    Timer mTimer = null;
    TimerTask mPeroidTask = null;
    /**
     * True from scheduling until stopPeroidTask; startTimer and stopTimer read it to avoid a
     * second schedule or a needless stop.
     */
    boolean mTimerRuning = false;
    
    SenderHandler mHandler = null;
    
    IReportSender mReportInterface = null;
    
    private static class SafeInstanceHolder {
        public static ReportSender sInstance = new ReportSender();
    }
    
    public static synchronized ReportSender getInstance(){
        return SafeInstanceHolder.sInstance;
    }
    
    private ReportSender(){
        // Every message from doReport is handled in order on this one thread, so reports are
        // processed one at a time.
        HandlerThread hThread = new HandlerThread("sender_thread");
        hThread.start();
        mHandler = new SenderHandler(hThread.getLooper());
        
        mReportInterface = new IReportSender() {

            @Override
            public void onDataSent() {
            }

            @Override
            public void startTimer()
            {
                //构建定时器并打开
                long p = AnalyticsStorageHelper.getLong("policy_interval", DEFAULT_INTERVAL);
                // Starts only for a positive interval and when no timer is already running, so a
                // second call keeps the existing schedule. The check waits while the timer thread
                // is deciding to stop.
                synchronized (ReportSender.this)
                {
                    if(p > 0 && !mTimerRuning){
                        startPeroidTask(p);
                    }
                }
            }

            @Override
            public void stopTimer()
            {
                //关闭定时器
                long p = AnalyticsStorageHelper.getLong("policy_interval", DEFAULT_INTERVAL);
                // Stops only when the policy is no longer positive; with a positive interval a
                // running timer is left alone.
                if(p <= 0 && mTimerRuning){
                    stopPeroidTask();
                }
            }
            
            @Override
            public void applyConfig()
            {
                //apply config setting.
                //并执行batchupload log
                debugInfo.loge("applyConfig");
                // Setting get_log_config_done lets later non-forced reports through the handler;
                // the batch upload request then goes through the normal message path with id -1
                // and priority 0.
                AnalyticsStorageHelper.put("get_log_config_done", true);
                ReportSender.getInstance().doReport(-1, 8, 0);
            }
        };
    }
    
    // The timer thread and the sender thread both start and stop the timer, one at a time.
    private synchronized void startPeroidTask(long peroid)
    {
        debugInfo.loge("start timer. peroid:" + peroid);
        if(mTimer == null){
            // The argument true makes the timer thread a daemon, so it does not keep the process
            // alive.
            mTimer = new Timer(true);
        }
        if(mPeroidTask == null)
        {
            mPeroidTask = new TimerTask()
            {
                
                @Override
                public void run()
                {
                    Context c = AnalyticsStorageHelper.getApplicationContext();
                    debugInfo.loge("wakeup now.");
                    long p = AnalyticsStorageHelper.getLong("policy_interval", DEFAULT_INTERVAL);
                    // The timer stops itself when the policy is switched off or the database is
                    // empty. periodTimeReportData starts it again once rows exist; the count and
                    // the stop are one step for it, so a row stored meanwhile is not missed.
                    synchronized (ReportSender.this)
                    {
                        if(p <= 0){
                            stopPeroidTask();
                        }
                        else{
                            long count = AnalyticsStorageHelper.getCount(c);
                            if(count <= 0){
                                debugInfo.loge("db empty.");
                                stopPeroidTask();
                            }
                            else{
                                ReportSender.getInstance().doReport(-1, 12, 0);
                            }
                        }
                    }
                }
            };
            // The first run comes after one interval and later runs follow at that fixed delay;
            // with 10000 ms it fires at about 10 s, 20 s and 30 s.
            mTimer.schedule(mPeroidTask, peroid, peroid);
            mTimerRuning = true;
        }
    }
    
    private synchronized void stopPeroidTask(){
        debugInfo.loge("stop timer.");
        if(mTimerRuning){
            if(mPeroidTask != null)
            {
                // Both the task and the Timer are cancelled and cleared, so the next
                // startPeroidTask builds a fresh Timer, since a cancelled Timer takes no new
                // tasks.
                mPeroidTask.cancel();
                mPeroidTask = null;
            }
            if(mTimer != null){
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            mTimerRuning = false;
        }
    }
    
    private boolean isForceSendAction(int actionType)
    {
        boolean ret = false;
        // Actions 7, 11 and 12 bypass the onOff switch, the config flag and the interval policy.
        if(actionType == 11
                || actionType == 7 || actionType == 12){
            ret = true;
        }
        return ret;
    }
    
    void procSendData(PostInfo info, boolean forceSend)
    {
        if(!forceSend){
            // unless forced, nothing is sent while "onOff" is set
            int onOff = AnalyticsStorageHelper.getInt("onOff", 0);
            if(onOff != 0)
            {
                return ;
            }
        }
        
        // Every report that gets this far goes to the shared queue together with this sender's
        // callbacks.
        AnalyticQueuePoster.getInstance().enqueue(info, mReportInterface);
        
    }
    
    //---------------report----------------
    public interface IReportSender{
        void onDataSent();
        void startTimer();
        void stopTimer();
        void applyConfig();
    }
    
    public void periodTimeReportData(PostInfo info)
    {
        // In periodic mode these record actions are not posted themselves; they only start the
        // timer when stored rows exist, and the timer's batch post (action 12) sends those rows
        // later.
        switch (info.getActionType())
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
                long count = AnalyticsStorageHelper.getCount(AnalyticsStorageHelper.getApplicationContext());
                debugInfo.loge("count:"+count);
                if(count > 0){
                    mReportInterface.startTimer();
                }
                break;
            default:
                break;
        }//end of switch actiontype
    }
    
    public void nextTimeReportData(PostInfo info)
    {
        debugInfo.loge("");
        // In deferred mode the report is not posted, and stopTimer stops a running timer because
        // the interval is -1.
        mReportInterface.stopTimer();
    }
    
    public void realReportData(PostInfo info)
    {
        debugInfo.loge("");
        // In real-time mode any running timer is stopped, then the report is queued subject to
        // onOff.
        mReportInterface.stopTimer();
        procSendData(info, false);
    }
    
    public void doReport(long id, int action, int priority)
    {
        PostInfo info = new PostInfo(id, action, priority);
        // Returns at once; the PostInfo is handled later on the sender thread.
        Message msg = mHandler.obtainMessage(0, info);
        mHandler.sendMessage(msg);
    }
    
    public void release(){
        stopPeroidTask();
    }
    
    class SenderHandler extends Handler
    {

        public SenderHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            PostInfo info = (PostInfo) msg.obj;
            
            debugInfo.loge("info.getActionType()" + info.getActionType());
            
            boolean bForceSend = isForceSendAction(info.getActionType());
            if(bForceSend){
                procSendData(info, true);
            }
            else{
                // A stored false drops non-forced reports; an unset key defaults to true and lets
                // them through.
                boolean configDone = AnalyticsStorageHelper.getBoolean("get_log_config_done", true);
                debugInfo.loge("configDone" + configDone);
                
                if(configDone){
                    long policy = AnalyticsStorageHelper.getLong("policy_interval", DEFAULT_INTERVAL);
                    debugInfo.loge("policy" + Long.signum(policy));
                    // For example 0 sends now, 60000 uses the timer and -1 defers; -5 reaches
                    // periodTimeReportData, whose startTimer then does nothing since the interval
                    // is not positive.
                    if (policy == 0)
                    {
                        realReportData(info);
                    }
                    else if (policy > 0)
                    {
                        periodTimeReportData(info);
                    }
                    else if (policy == -1)
                    {
                        nextTimeReportData(info);
                    }
                    else
                    {
                        periodTimeReportData(info);
                    }
                }
            }
        }
    }
}
