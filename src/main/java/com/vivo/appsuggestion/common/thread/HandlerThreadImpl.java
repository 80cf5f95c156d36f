/*
 * Keeps started Android HandlerThreads for reuse: one per business package name in a map guarded
 * by lock, plus one global thread guarded by globalLock. Callers reach it through getInstance()
 * and then a generate or get method. A stored thread that has died is replaced by a freshly
 * started one, and an empty package name gets null. destroyBusinessHandlerThread quits a package's
 * thread and forgets it.
 */
package com.vivo.appsuggestion.common.thread;

import common.AppLog;

import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class HandlerThreadImpl {
    private static final String GLOBAL_NAME = "GLOBAL_HANDLER_THREAD";
    private static final String TAG = "HandlerThreadImpl";
    private static volatile HandlerThreadImpl sInstance = null;
    /**
     * Maps a business package name to its thread; it is only read or changed while holding lock.
     */
    private HashMap<String, HandlerThread> mHandlerThreads = new HashMap<>();
    private final Object lock = new Object();
    private final Object globalLock = new Object();
    private HandlerThread mDefaultHandlerThread = null;

    public static HandlerThreadImpl getInstance() {
        if (sInstance == null) {
            synchronized (HandlerThreadImpl.class) {
                if (sInstance == null) {
                    sInstance = new HandlerThreadImpl();
                }
            }
        }
        return sInstance;
    }

    public HandlerThread generateBusinessHandlerThread(String packageName, String threadName) {
        // Priority 0 is passed to HandlerThread as the thread priority, which is the default level
        // in android.os.Process.
        return generateBusinessHandlerThread(packageName, threadName, 0);
    }

    /**
     * The map key is businessPackageName, and name is only the thread's name. A later call for the
     * same package with a different name or priority returns the existing live thread unchanged.
     */
    public HandlerThread generateBusinessHandlerThread(String businessPackageName, String name, int priority) {
        if (TextUtils.isEmpty(businessPackageName)) {
            return null;
        }
        synchronized (this.lock) {
            HandlerThread thread = this.mHandlerThreads.get(businessPackageName);
            // A thread that has finished, for example after a quit, cannot be started again, so it
            // is dropped and replaced.
            if (thread == null || !thread.isAlive()) {
                if (thread != null) {
                    this.mHandlerThreads.remove(businessPackageName);
                }
                AppLog.d(TAG, "create businessPackageName=" + businessPackageName);
                HandlerThread handlerThread = new HandlerThread(name, priority);
                handlerThread.start();
                this.mHandlerThreads.put(businessPackageName, handlerThread);
                return handlerThread;
            }
            return thread;
        }
    }

    public boolean destroyBusinessHandlerThread(String businessPackageName) {
        if (TextUtils.isEmpty(businessPackageName)) {
            return false;
        }
        synchronized (this.lock) {
            if (!this.mHandlerThreads.containsKey(businessPackageName)) {
                return false;
            }
            AppLog.d(TAG, "quit businessPackageName=" + businessPackageName);
            // The entry is removed as part of the same step, so the next generate call for this
            // package creates a new thread. quitSafely lets messages that are already due be
            // handled before the looper stops.
            this.mHandlerThreads.remove(businessPackageName).quitSafely();
            return true;
        }
    }

    public HandlerThread getGlobalHandlerThread() {
        synchronized (this.globalLock) {
            Thread thread = this.mDefaultHandlerThread;
            if (thread != null && thread.isAlive()) {
                return this.mDefaultHandlerThread;
            }
            // Reaching here means the global thread is null or no longer alive; quitSafely is
            // called on the old instance before it is replaced.
            HandlerThread deadThread = this.mDefaultHandlerThread;
            if (deadThread != null) {
                deadThread.quitSafely();
            }
            AppLog.d(TAG, "create global HandlerThread");
            this.mDefaultHandlerThread = new HandlerThread(GLOBAL_NAME);
            this.mDefaultHandlerThread.start();
            return this.mDefaultHandlerThread;
        }
    }
}
