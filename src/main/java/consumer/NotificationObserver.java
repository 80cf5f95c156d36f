/*
 * Turns change notifications for a producer's module uris into work-handler messages.
 * registerModules records each module uri in mModuleObservers and registers this observer once for
 * each new uri. onChange finds the longest registered uri that equals the changed uri or is a
 * parent of it. It takes a trailing row id when the changed uri is deeper than the module uri, and
 * picks the message code from arg_trigger_action. The public fields must be set before
 * registerModules, which does nothing while mContext or mModuleObservers is null.
 */
package consumer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.vivo.vipc.common.database.tables.NotificationTable;

import common.AppContextHolder;
import message.MessagePayload;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Observes the notification uris of a producer's registered modules and posts each change to the
 * work handler: 6105 insert / 6107 update / 6109 delete of one row (arg1 row id, arg2 producer,
 * arg3 module path, arg4 trigger 1 insert / 2 update), or 6104 / 6106 / 6108 for a change
 * without a row id (re-query of the module).
 */
public class NotificationObserver extends ContentObserver {
    private static final String TAG = "NotificationObserver";

    /**
     * Counts every change that arrives with a uri while a handler is set, including changes that
     * match no registered module.
     */
    public AtomicInteger mCount;
    public Context mContext;
    public String mProducerPkgName;
    public Handler mWorkHandler;
    /**
     * Observed module uri (as a string) to its module path.
     */
    public HashMap<String, String> mModuleObservers;

    public NotificationObserver(Handler handler) {
        super(handler);
    }

    public synchronized void registerModules(String[] modulePaths) {
        if (mContext == null || mModuleObservers == null) {
            return;
        }
        for (String modulePath : modulePaths) {
            Uri uri = NotificationTable.buildModuleNotifyUri(mProducerPkgName, modulePath);
            // put returns the earlier value for a uri already present, so a duplicate path
            // registers only once. Descendants are observed so that row uris under the module
            // arrive too.
            if (mModuleObservers.put(uri.toString(), modulePath) == null) {
                mContext.getContentResolver().registerContentObserver(uri, true, this);
            }
        }
    }

    public synchronized void unregister() {
        if (mContext != null) {
            // All module uris share this one observer, so a single unregister call drops every
            // registration.
            mContext.getContentResolver().unregisterContentObserver(this);
        }
        if (mModuleObservers != null) {
            mModuleObservers.clear();
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Read once into a local, so a concurrent change to the field cannot split the null check
        // from the send.
        Handler handler = mWorkHandler;
        if (uri == null || handler == null) {
            return;
        }
        if (mCount != null) {
            mCount.incrementAndGet();
        }
        String modulePath = findModulePath(uri);
        if (modulePath == null) {
            return;
        }
        // A missing or unknown action falls through to the insert codes 6105 and 6104.
        String action = uri.getQueryParameter("arg_trigger_action");
        Long id = null;
        String last = uri.getLastPathSegment();
        Uri moduleUri = NotificationTable.buildModuleNotifyUri(mProducerPkgName, modulePath);
        // Comparing segment counts keeps the module uri itself from being read as a row id. For a
        // module uri of 3 segments, a changed uri ending in ".../42" has 4 segments, so id becomes
        // 42.
        if (last != null && uri.getPathSegments().size() > moduleUri.getPathSegments().size()) {
            try {
                id = Long.parseLong(last);
            } catch (NumberFormatException e) {
                id = null;
            }
        }
        int what;
        if ("delete".equals(action)) {
            what = id != null ? 6109 : 6108;
        } else if ("update".equals(action)) {
            what = id != null ? 6107 : 6106;
        } else {
            what = id != null ? 6105 : 6104;
        }
        AppContextHolder.info(TAG, "onChange: uri=" + uri + ", what=" + what);
        MessagePayload payload = MessagePayload.obtain();
        payload.arg1 = id;
        payload.arg2 = mProducerPkgName;
        payload.arg3 = modulePath;
        // Delete and insert both report 1; only update reports 2.
        payload.arg4 = "update".equals(action) ? 2 : 1;
        handler.obtainMessage(what, payload).sendToTarget();
    }

    /**
     * Synchronized with registerModules and unregister, because mModuleObservers is a plain
     * HashMap.
     */
    private synchronized String findModulePath(Uri uri) {
        if (mModuleObservers == null) {
            return null;
        }
        // The query is dropped so that trigger parameters do not stop a match against the stored
        // uris.
        String changed = uri.buildUpon().clearQuery().build().toString();
        String best = null;
        int bestLength = -1;
        for (Map.Entry<String, String> entry : mModuleObservers.entrySet()) {
            String observed = entry.getKey();
            // Adding "/" keeps "module1" from matching "module10". When modules are nested, the
            // longest observed uri wins.
            if ((changed.equals(observed) || changed.startsWith(observed + "/")) && observed.length() > bestLength) {
                best = entry.getValue();
                bestLength = observed.length();
            }
        }
        return best;
    }
}
