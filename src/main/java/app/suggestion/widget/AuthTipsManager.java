/*
 * Caches three on/off settings (two secure, one system) in static flags, reads them when the
 * singleton is built, and keeps them current through one main-thread ContentObserver registered on
 * all three URIs. When a watched setting really changes value, the matching flag is updated and
 * each listener in the list is told the key and new state. isAuthEnabled and isAuthorized combine
 * the cached flags without reading the settings provider, so they reflect the latest observer
 * update. The flags are static, so every instance and caller shares them.
 */
package app.suggestion.widget;

import listener.AuthStateListener;
import common.AppLog;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;

public final class AuthTipsManager {
    private static final String TAG = "AuthTipsManager";
    private static final String VIVO_AIE_PRIVACY_SWITCH = "vivo_aie_privacy_switch";
    private static final String VIVO_ASSISTANT_JOVI_AUTH = "vivo.assistant.jovi.auth";
    private static final String STATUS_BAR_AI_ENABLE = "status_bar_ai_enable";

    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed instance.
     */
    public static volatile AuthTipsManager instance;
    public final Context context;
    /**
     * Notified in list order from the observer's onChange, on the main thread.
     */
    public final ArrayList<AuthStateListener> listeners = new ArrayList<>();
    /**
     * Guards observeAuthStatus so this instance registers the observer with the content resolver
     * only once.
     */
    public boolean observerRegistered = false;
    /**
     * Aie授权状态
     */
    public static volatile boolean aieEnabled = false;
    public static volatile boolean joviAuthEnabled = false;
    public static volatile boolean statusBarAiEnabled = false;
    /**
     * True once an instance has read the three settings.
     */
    public static volatile boolean authChecked = false;

    /**
     * A handler on the main looper makes onChange, the flag updates and the listener callbacks all
     * run on the main thread.
     */
    public final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Keys are matched by substring of the URI path, so a path containing a setting name
            // anywhere selects that key.
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // An unrecognised path leaves key empty and both states false, so the equality check
            // below returns without notifying anyone.
            String key = "";
            boolean currentState = false;
            boolean lastState = false;
            if (path.contains(VIVO_AIE_PRIVACY_SWITCH)) {
                key = VIVO_AIE_PRIVACY_SWITCH;
                currentState = queryAieEnableState(context);
                lastState = aieEnabled;
            } else if (path.contains(VIVO_ASSISTANT_JOVI_AUTH)) {
                key = VIVO_ASSISTANT_JOVI_AUTH;
                currentState = queryJoviAuthState(context);
                lastState = joviAuthEnabled;
            } else if (path.contains(STATUS_BAR_AI_ENABLE)) {
                key = STATUS_BAR_AI_ENABLE;
                currentState = queryStatusBarAiState(context);
                lastState = statusBarAiEnabled;
            }
            AppLog.d(TAG, "ContentObserver onChange key:" + key + ",currentState:" + currentState + ",lastState:" + lastState);
            // The provider is re-read rather than trusting the notification, and a write that
            // leaves the value as it was, such as writing 1 while the flag is already true, is
            // dropped here.
            if (currentState == lastState) {
                return;
            }
            if (TextUtils.equals(key, VIVO_AIE_PRIVACY_SWITCH)) {
                aieEnabled = currentState;
            } else if (TextUtils.equals(key, VIVO_ASSISTANT_JOVI_AUTH)) {
                joviAuthEnabled = currentState;
            } else if (TextUtils.equals(key, STATUS_BAR_AI_ENABLE)) {
                statusBarAiEnabled = currentState;
            }
            if (!listeners.isEmpty()) {
                for (AuthStateListener listener : listeners) {
                    listener.onAuthStateChanged(key, currentState);
                }
            }
        }
    };

    /**
     * All three settings are read before the observer is registered, so the flags hold a baseline
     * that the first onChange is compared against.
     */
    public AuthTipsManager(Context context) {
        this.context = context;
        aieEnabled = queryAieEnableState(context);
        joviAuthEnabled = queryJoviAuthState(context);
        statusBarAiEnabled = queryStatusBarAiState(context);
        authChecked = true;
        observeAuthStatus();
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing threads from both constructing. Only the first caller's context
     * is kept.
     */
    public static AuthTipsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthTipsManager.class) {
                if (instance == null) {
                    instance = new AuthTipsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * True only when both the assistant-auth flag and the status-bar flag are on, using the cached
     * values.
     */
    public static boolean isAuthEnabled() {
        return joviAuthEnabled && statusBarAiEnabled;
    }

    /**
     * All three switches on: AIE, Jovi and the status-bar AI.
     */
    public static boolean isAuthorized() {
        return aieEnabled && isAuthEnabled();
    }

    public static boolean queryAieEnableState(Context mContext) {
        // A missing key defaults to 1, so an unset setting counts as enabled; any other stored
        // value, such as 0 or 2, counts as disabled.
        int enableValue = Settings.Secure.getInt(mContext.getContentResolver(), VIVO_AIE_PRIVACY_SWITCH, 1);
        AppLog.d(TAG, "queryAieEnableState " + " enable=" + enableValue);
        return enableValue == 1;
    }

    /**
     * Overwrites the cached flag without writing the setting or notifying listeners; the next
     * onChange compares the fresh read against this value.
     */
    public static void setAieEnabled(boolean enabled) {
        AuthTipsManager.aieEnabled = enabled;
    }

    public static boolean queryJoviAuthState(Context mContext) {
        int joviAuthorize = Settings.Secure.getInt(mContext.getContentResolver(), VIVO_ASSISTANT_JOVI_AUTH, 1);
        AppLog.d(TAG, "queryAssistantAuth joviAuthorize=" + joviAuthorize);
        return joviAuthorize == 1;
    }

    public static boolean queryStatusBarAiState(Context mContext) {
        // Unlike the other two keys, this one is read from Settings.System, which matches the
        // System URI registered for it.
        int enableValue = Settings.System.getInt(mContext.getContentResolver(), STATUS_BAR_AI_ENABLE, 1);
        AppLog.d(TAG, "queryAssistantAuth enable=" + enableValue);
        return enableValue == 1;
    }


    public final void observeAuthStatus() {
        if (!observerRegistered) {
            AppLog.d(TAG, "observerAuthStatus");
            observerRegistered = true;
            // All three registrations share one observer; passing false for descendants limits
            // each registration to that exact URI.
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(VIVO_AIE_PRIVACY_SWITCH), false, observer);
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(VIVO_ASSISTANT_JOVI_AUTH), false, observer);
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor(STATUS_BAR_AI_ENABLE), false, observer);
        }
    }

}
