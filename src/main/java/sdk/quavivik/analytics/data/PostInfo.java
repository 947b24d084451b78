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

        // Snapshot taken while the id set is null and the sequence number is zero; later setters
        // do not change what getHashCode returns.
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
        int result = mIdSet != null ? mIdSet.hashCode() : 0;
        // Folds the 64-bit id into an int by xoring its halves. With a null set, id 5, seq 0,
        // action 1, priority 2: 5, 155, 4806, 148988.
        result = 31 * result + (int) (mDBId ^ (mDBId >>> 32));
        result = 31 * result + (int) (mSeqNum ^ (mSeqNum >>> 32));
        result = 31 * result + mAction;
        result = 31 * result + mPriority;
        return result;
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
