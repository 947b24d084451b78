package sdk.quavivik.analytics.data;

import java.util.ArrayList;

public class PostInfo
{
    // 数据库 id
    private long mDBId;

    // 记录上传的类型
    private int mAction;

    // 上传优先级
    private int mPriority;

    // 发送序号
    private long mSeqNum;

    private int mHashCode;

    // 需要发送的 id 集合
    private ArrayList<Long> mIdSet;

    public PostInfo(long id, int actionType, int priority)
    {
        mDBId = id;
        mAction = actionType;
        mPriority = priority;

        // Snapshot of the id's hash; later setters do not change what getHashCode returns.
        mHashCode = hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality depends only on the database id; action, priority, sequence number and id set
        // are ignored.
        if (o instanceof PostInfo) return ((PostInfo) o).mDBId == mDBId;

        return false;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id, all that equals compares, into an int by xoring its halves: id 5
        // gives 5.
        return (int) (mDBId ^ (mDBId >>> 32));
    }

    public long getId()
    {
        return mDBId;
    }

    public void setId(long id)
    {
        this.mDBId = id;
    }

    public int getActionType()
    {
        return mAction;
    }

    public void seActiontType(int actionType)
    {
        this.mAction = actionType;
    }

    public int getPriority()
    {
        return mPriority;
    }

    public void setPriority(int priority)
    {
        this.mPriority = priority;
    }

    public long getSeqNum() {
        return mSeqNum;
    }

    public void setSeqNum(long mSeqNum) {
        this.mSeqNum = mSeqNum;
    }

    public ArrayList<Long> getIdSet()
    {
        return mIdSet;
    }

    public void setIdSet(ArrayList<Long> idSet)
    {
        this.mIdSet = idSet;
    }

    public int getHashCode()
    {
        return mHashCode;
    }
}
