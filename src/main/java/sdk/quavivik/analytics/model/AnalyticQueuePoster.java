/*
 * Keeps one shared queue of pending analytics posts and runs them with a cap on how many are in
 * flight. enqueue gives a new item a global sequence number, adds it to a priority queue and tries
 * to start work. postData moves items from the queue into the in-progress map and launches an
 * AnalyticsPostTask for each until the cap is reached. A finished task calls dequeue, which frees
 * its slot and starts the next item, so with a cap of 1 the queue drains one post at a time.
 */
package sdk.quavivik.analytics.model;

import java.util.Comparator;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import sdk.quavivik.analytics.data.PostInfo;
import sdk.quavivik.analytics.debug.debugInfo;

public class AnalyticQueuePoster {
    
    private final static int DEFAULT_ALLOWED_NUM = 1;
    /**
     * Source of the sequence numbers 0, 1, 2, and so on, so that among items of equal priority the
     * one enqueued first runs first.
     */
    private static final AtomicLong seq = new AtomicLong(0);
    private static int mMaxConcurrentPostAllowed = DEFAULT_ALLOWED_NUM;
    
    // higher priority first, then by sequence number
    Comparator<PostInfo> mOrder = new Comparator<PostInfo>() {
        
        @Override
        public int compare(PostInfo lhs, PostInfo rhs)
        {
            int rt = 1;
            
            int priority1 = lhs.getPriority();
            int priority2 = rhs.getPriority();
            
            // A negative result puts lhs first, so priority 5 is polled before 3, and with equal
            // priorities seq 4 comes before seq 7.
            if (priority2 > priority1) {
                rt = 1;
            }
            else if (priority1 > priority2) {
                rt = -1;
            }
            else if (lhs.getSeqNum() < rhs.getSeqNum()) {
                rt =  -1;
            }
            else {
                rt = 1;
            }
            
            return rt;
        }
    };
    
    /**
     * The value passed here is only the initial capacity, since the queue grows as needed; poll
     * returns the head by mOrder.
     */
    private final Queue<PostInfo> mPostQueue = new PriorityBlockingQueue<PostInfo>(DEFAULT_ALLOWED_NUM, mOrder);
    /**
     * Holds posts that have started but not finished, keyed by getHashCode; its size is what
     * postData compares with the cap.
     */
    private final ConcurrentHashMap<Integer, PostInfo> mPostsInProgress = new ConcurrentHashMap<Integer, PostInfo>();
    
    ReportSender.IReportSender mReportInterface = null;
    
    private static class SafeInstanceHolder {
        public static AnalyticQueuePoster sInstance = new AnalyticQueuePoster();
    }
    
    public static AnalyticQueuePoster getInstance(){
        return SafeInstanceHolder.sInstance;
    }
    
    private AnalyticQueuePoster(){
        
    }
    
    public synchronized void enqueue(PostInfo info, ReportSender.IReportSender reportInterface) {
        mReportInterface = reportInterface;
        // An item equal to one already waiting is dropped, so it gets no sequence number and
        // triggers no post.
        if(!mPostQueue.contains(info)){
            info.setSeqNum(seq.getAndIncrement());
            mPostQueue.add(info);
            debugInfo.loge("info:" + info.getActionType());
            debugInfo.loge("mPostsInProgress.size():" + mPostsInProgress.size());
            debugInfo.loge("mPostQueue.size():" + mPostQueue.size());
            postData(mReportInterface);
        }
    }
    
    public synchronized void dequeue(PostInfo info) {
        // The finished post's slot is freed before postData runs, otherwise the cap would stay
        // filled and nothing more would start.
        mPostsInProgress.remove(info.getHashCode());
        debugInfo.loge("info:" + info.getActionType());
        debugInfo.loge("mPostsInProgress.size():" + mPostsInProgress.size());
        debugInfo.loge("mPostQueue.size():" + mPostQueue.size());
        postData(mReportInterface);
    }

    private void postData(ReportSender.IReportSender timerInterface) {
        debugInfo.loge("mPostsInProgress.size():" + mPostsInProgress.size());
        while (mPostsInProgress.size() < mMaxConcurrentPostAllowed) {
            PostInfo info = mPostQueue.poll();
            if (info == null) {
                break;
            }
            mPostsInProgress.put(info.getHashCode(), info);
            debugInfo.loge("info:" + info.getActionType());
            AnalyticsPostTask task = new AnalyticsPostTask(timerInterface);
            debugInfo.loge("task:" + task);
            task.execute(info);
            debugInfo.loge("");
        }
    }
}
