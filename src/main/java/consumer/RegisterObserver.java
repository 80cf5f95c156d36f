/*
 * Watches one register-table uri and asks the work handler to re-read the producer's modules
 * whenever it changes. mRegistered makes register and unregister safe to call twice. mContext and
 * mUri must be set before register, or it does nothing.
 */
package consumer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import message.MessagePayload;

/**
 * Observes a producer's register table and posts 5103 (arg1 producer package) to the work
 * handler, which re-reads the producer's modules.
 */
public class RegisterObserver extends ContentObserver {
    public Context mContext;
    public String mProducerPkgName;
    public Handler mWorkHandler;
    public Uri mUri;
    private boolean mRegistered;

    public RegisterObserver(Handler handler) {
        super(handler);
    }

    public synchronized void register() {
        if (!mRegistered && mContext != null && mUri != null) {
            // Descendants are included, so a change to any row under mUri also triggers a re-read.
            mContext.getContentResolver().registerContentObserver(mUri, true, this);
            mRegistered = true;
        }
    }

    public synchronized void unregister() {
        if (mRegistered && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(this);
        }
        mRegistered = false;
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The uri is not checked. Every change posts 5103, including the null-uri call from the
        // single-argument onChange.
        Handler handler = mWorkHandler;
        if (handler == null) {
            return;
        }
        MessagePayload payload = MessagePayload.obtain();
        payload.arg1 = mProducerPkgName;
        handler.obtainMessage(5103, payload).sendToTarget();
    }
}
