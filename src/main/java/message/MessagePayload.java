/*
 * Keeps a pool of payloads as a singly linked free list through mNext, guarded by sPoolLock and
 * capped at 20. obtain takes the head or allocates a new payload, and recycle clears the fields
 * and pushes the payload back.
 */
package message;

/**
 * Arguments of one handler message, taken from a small pool (obtain) and given back (recycle).
 */
public final class MessagePayload {
    private static final int MAX_POOL_SIZE = 20;
    private static final Object sPoolLock = new Object();
    private static MessagePayload sPool;
    private static int sPoolSize;

    public int actionId;
    public Object arg1;
    public String arg2;
    public Object arg3;
    public Object arg4;
    private MessagePayload mNext;

    private MessagePayload() {
    }

    public static MessagePayload obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                MessagePayload payload = sPool;
                sPool = payload.mNext;
                // Detaches the taken payload so it no longer links into the free list.
                payload.mNext = null;
                sPoolSize--;
                return payload;
            }
        }
        // Allocation happens outside the lock, only when the pool is empty.
        return new MessagePayload();
    }

    public void recycle() {
        // Fields are cleared before pooling, so a pooled payload holds no uris, strings or ids
        // from its last use.
        actionId = 0;
        arg1 = null;
        arg2 = null;
        arg3 = null;
        arg4 = null;
        synchronized (sPoolLock) {
            // Once 20 payloads are pooled, further recycled ones are simply left for garbage
            // collection.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
