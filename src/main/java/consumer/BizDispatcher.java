package consumer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.NotificationTable;

import message.MessagePayload;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Observes the live-data rows of one producer authority (notifications that carry
 * arg_livedata_action) and posts each change as message 8103 (arg1 the changed uri, arg2 the
 * producer package) to the consumer's work handler.
 */
public class BizDispatcher extends ContentObserver {
    public AtomicInteger counter;
    public Context context;
    public String authority;
    /**
     * The consumer manager's work handler.
     */
    public Handler bizId;
    public HashMap<String, String> moduleName;
    private String fromPkgName;
    private boolean registered;

    public BizDispatcher(Handler handler) {
        super(handler);
    }

    private String producerPkg() {
        return authority.endsWith(".vipc") ? authority.substring(0, authority.length() - ".vipc".length()) : authority;
    }

    /**
     * Sets the package the fetches are sent from and starts observing the producer.
     */
    public synchronized void setFromPkgName(String pkgName) {
        fromPkgName = pkgName;
        if (!registered && context != null) {
            context.getContentResolver().registerContentObserver(NotificationTable.buildTabUri(producerPkg()), true, this);
            registered = true;
        }
    }

    public synchronized void release() {
        if (registered && context != null) {
            context.getContentResolver().unregisterContentObserver(this);
        }
        registered = false;
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Handler handler = bizId;
        if (uri == null || handler == null || TextUtils.isEmpty(uri.getQueryParameter("arg_livedata_action"))) {
            return;
        }
        if (counter != null) {
            counter.incrementAndGet();
        }
        MessagePayload payload = MessagePayload.obtain();
        payload.arg1 = uri;
        payload.arg2 = producerPkg();
        handler.obtainMessage(8103, payload).sendToTarget();
    }
}
