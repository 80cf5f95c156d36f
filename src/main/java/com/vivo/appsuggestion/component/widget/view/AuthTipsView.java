/*
 * A widget overlay that either shows a ServiceGuideView and hides the sibling ItemViewContainer
 * views, or clears itself and shows those siblings again, depending on the authorization flags
 * held statically in AuthTipsManager. onFinishInflate loads those flags and runs updateGuideView
 * once. Later changes arrive through mAuthCallback, which is added to the manager's listener list
 * on attach or by registerAuthStatusListener and removed by unRegisterServiceShowListener.
 * updateGuideView decides on the calling thread but posts the view changes to the main looper;
 * sibling visibility is posted again from there, so it lands after the overlay switch. Night,
 * icon-color and blur events are forwarded to the child view types that support them.
 */
package com.vivo.appsuggestion.component.widget.view;

import common.AppLog;

import listener.AuthStateListener;

import debug.DebugLog;

import app.suggestion.widget.AuthTipsManager;

import com.vivo.appsuggestion.component.uimanager.impl.CombWdManagerImpl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;

import java.util.ArrayList;

@RemoteViews.RemoteView
public class AuthTipsView extends FrameLayout {
    /**
     * Set only in onFinishInflate, yet onAttachedToWindow and the listener methods dereference it,
     * so the view must be inflated from XML before it is attached or registered.
     */
    AuthTipsManager mAuthTipsManager;
    private boolean mServiceCardShow;
    private static final String TAG = "AuthTipsView";
    /**
     * Stays -1 until setCurrentWidgetId runs. It is also the key for the saved widget rect and the
     * cached host view.
     */
    private int currentWidgetId = -1;
    /**
     * Created on the first showServiceGuideView and reused afterwards.
     */
    ServiceGuideView guideView = null;
    /**
     * All view changes go through this main-looper handler, so updateGuideView may be called from
     * any thread.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The callback ignores label and state and re-reads the static flags through updateGuideView.
     */
    public AuthStateListener mAuthCallback = new AuthStateListener() {
        @Override
        public void onAuthStateChanged(String label, boolean state) {
            AppLog.debug(AuthTipsView.TAG, "onAuthStateChanged label:" + label + ",state:" + state);
            AuthTipsView.this.updateGuideView();
        }
    };
    /**
     * Identity hash captured at construction, returned by getHashCodeOf and used to tag log lines.
     */
    private int hashCode = hashCode();

    public static int getHashCodeOf(AuthTipsView authTipsView) {
        return authTipsView.hashCode;
    }

    public static int getWidgetIdOf(AuthTipsView authTipsView) {
        return authTipsView.currentWidgetId;
    }

    /**
     * Posting instead of applying at once means that, when called from a runnable already on the
     * main thread, the change runs after the current message has finished.
     */
    private void changeBrothersVisibility(final int visibility) {
        this.mMainHandler.post(new Runnable() {
            @Override
            public final void run() {
                applyBrothersVisibility(visibility);
            }
        });
    }

    // Shows or hides the sibling item containers in the parent.
    private void applyBrothersVisibility(int visibility) {
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            // Only ItemViewContainer children change; other siblings
            // keep their visibility.
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                if (viewGroup.getChildAt(index) instanceof ItemViewContainer) {
                    // 0 is View.VISIBLE; any other value is logged as a hide but still applied.
                    if (visibility == 0) {
                        AppLog.debug(TAG, "showWorkSpace hashCode:" + getHashCodeOf(this));
                    } else {
                        AppLog.debug(TAG, "hideWorkSpace hashCode:" + getHashCodeOf(this));
                    }
                    viewGroup.getChildAt(index).setVisibility(visibility);
                }
            }
            return;
        }
        // A parent that is not a ViewGroup has no children to toggle, so only an error is logged.
        AppLog.error(TAG, "The given view has no siblings. hashCode:" + getHashCodeOf(this));
    }

    /**
     * Plays the host's origin transform animation on this view, using the saved widget rect and
     * this window's SurfaceControl. "clossapp" false makes SuggestionWidgetUtils remember this
     * view as the animation origin. A detached view has no view root; the resulting exception is
     * caught and logged, and the guide view is shown either way.
     */
    private void resetAnimAndShowGuideView() {
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable("viewLocation", SuggestionWidgetUtils.getWidgetRect(this.currentWidgetId));
            bundle.putParcelable("window_surface_control", getViewRootImpl().getSurfaceControl());
            bundle.putBoolean("clossapp", false);
            bundle.putString("pkgName", "com.vivo.appsuggestion");
            SuggestionWidgetUtils.triggerOriginTransformAnim(SuggestionWidgetUtils.getWidgetHostView(this.currentWidgetId), this, bundle);
        } catch (Exception e) {
            AppLog.error(TAG, "reset view anim fail");
        }
        showServiceGuideView();
    }

    /**
     * Afterwards the guide view is the only child. The widget id is passed to a new guide view
     * only here; later id changes reach it through setCurrentWidgetId.
     */
    private void showServiceGuideView() {
        removeAllViews();
        changeBrothersVisibility(View.GONE);
        if (this.guideView == null) {
            ServiceGuideView serviceGuideView = new ServiceGuideView(getContext());
            this.guideView = serviceGuideView;
            serviceGuideView.setCurrentWidgetId(this.currentWidgetId);
        }
        this.guideView.updateHint(AuthTipsManager.aieEnabled);
        this.guideView.refreshBg();
        addView(this.guideView);
        setVisibility(View.VISIBLE);
        AppLog.debug(TAG, "showServiceGuideView hashCode:" + this.hashCode);
    }

    public static void showServiceGuideOf(AuthTipsView authTipsView) {
        authTipsView.showServiceGuideView();
    }

    /**
     * Only LoadingView, ServiceGuideView and ExceptionView children are notified; other children
     * are skipped.
     */
    public void onBlurSwitch(boolean night, int iconMode) {
        AppLog.debug(TAG, "onBlurSwitch night:" + night + ",iconMode:" + iconMode);
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) instanceof LoadingView) {
                ((LoadingView) getChildAt(index)).onBlurSwitch(night, iconMode);
            } else if (getChildAt(index) instanceof ServiceGuideView) {
                ((ServiceGuideView) getChildAt(index)).onBlurSwitch(night, iconMode);
            } else if (getChildAt(index) instanceof ExceptionView) {
                ((ExceptionView) getChildAt(index)).onBlurSwitch(night, iconMode);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLog.debug(TAG, "onDetachedFromWindow hashCode:" + this.hashCode);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Loads the three authorization flags into AuthTipsManager's static fields before the
        // first updateGuideView, which reads aieEnabled and isAuthEnabled.
        this.mAuthTipsManager = AuthTipsManager.getInstance(getContext());
        Context context = getContext();
        this.mAuthTipsManager.getClass();
        AuthTipsManager.setAieEnabled(AuthTipsManager.queryAieEnableState(context));
        AuthTipsManager authTipsManager = this.mAuthTipsManager;
        Context context2 = this.mContext;
        authTipsManager.getClass();
        AuthTipsManager.joviAuthEnabled = AuthTipsManager.queryJoviAuthState(context2);
        AuthTipsManager authTipsManager2 = this.mAuthTipsManager;
        Context context3 = this.mContext;
        authTipsManager2.getClass();
        AuthTipsManager.statusBarAiEnabled = AuthTipsManager.queryStatusBarAiState(context3);
        // Runs the initial decision, so the overlay shows the guide or the workspace before any
        // auth callback arrives.
        updateGuideView();
    }

    public void onIconColorChange(boolean night, int iconMode) {
        AppLog.debug(TAG, "onIconColorChange night:" + night + ",iconMode:" + iconMode + "child count is " + getChildCount());
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) instanceof LoadingView) {
                ((LoadingView) getChildAt(index)).onIconColorChange(night, iconMode);
            } else if (getChildAt(index) instanceof ServiceGuideView) {
                ((ServiceGuideView) getChildAt(index)).onIconColorChange(night, iconMode);
            } else if (getChildAt(index) instanceof ExceptionView) {
                ((ExceptionView) getChildAt(index)).onIconColorChange(night, iconMode);
            }
        }
    }

    /**
     * Unlike the blur and icon-color forwards, ExceptionView children are not notified here.
     */
    public void onNightModeChange(boolean night, int iconMode) {
        AppLog.debug(TAG, "onNightModeChange night:" + night + ",iconMode:" + iconMode);
        for (int index = 0; index < getChildCount(); index++) {
            if (getChildAt(index) instanceof LoadingView) {
                ((LoadingView) getChildAt(index)).onNightModeChange(night, iconMode);
            } else if (getChildAt(index) instanceof ServiceGuideView) {
                ((ServiceGuideView) getChildAt(index)).onNightModeChange(night, iconMode);
            }
        }
    }

    /**
     * Adds the callback at most once, then asks the manager to start observing. A null list is
     * only logged, and observation still starts.
     */
    public void registerAuthStatusListener() {
        AppLog.debug(TAG, "registerAuthStatusListener");
        ArrayList<AuthStateListener> callbacks = this.mAuthTipsManager.listeners;
        if (callbacks == null) {
            AppLog.debug("AuthTipsManager", "callback is null");
        } else if (!callbacks.contains(this.mAuthCallback)) {
            callbacks.add(this.mAuthCallback);
        }
        this.mAuthTipsManager.observeAuthStatus();
    }

    /**
     * Keeps an existing guide view's id in step with this view.
     */
    public void setCurrentWidgetId(int widgetId) {
        this.currentWidgetId = widgetId;
        ServiceGuideView serviceGuideView = this.guideView;
        if (serviceGuideView != null) {
            serviceGuideView.setCurrentWidgetId(widgetId);
        }
    }

    /**
     * Acts only while this overlay is visible (0 is View.VISIBLE), so repeated calls after it has
     * been hidden do nothing.
     */
    public void showWorkSpace() {
        if (getVisibility() == 0) {
            removeAllViews();
            setVisibility(View.GONE);
            AppLog.debug(TAG, "showWorkSpace hashCode:" + this.hashCode);
            changeBrothersVisibility(View.VISIBLE);
        }
    }

    /**
     * Works directly on the manager's fields. The observer stays registered while any other view's
     * callback remains in the list.
     */
    public void unRegisterServiceShowListener() {
        AppLog.debug(TAG, "unRegisterServiceShowListener listener:");
        AuthTipsManager authTipsManager = this.mAuthTipsManager;
        authTipsManager.listeners.remove(this.mAuthCallback);
        // Stop observing once the last callback is gone.
        if (authTipsManager.observerRegistered && authTipsManager.listeners.isEmpty()) {
            AppLog.debug("AuthTipsManager", "unObserverAuthStatus");
            authTipsManager.observerRegistered = false;
            authTipsManager.context.getContentResolver().unregisterContentObserver(authTipsManager.observer);
        }
    }

    /**
     * Authorization counts as granted only when aieEnabled and isAuthEnabled() both hold. The
     * widget data is then refreshed at once on the calling thread, and the posted runnable clears
     * the overlay. Otherwise the runnable plays the reset animation and shows the guide.
     */
    public void updateGuideView() {
        boolean authEnabled = false;
        if (AuthTipsManager.aieEnabled && AuthTipsManager.isAuthEnabled()) {
            authEnabled = true;
        }
        if (authEnabled) {
            CombWdManagerImpl.getInstance().dataManager.refreshWidget(this.currentWidgetId, true);
        }
        // Copied into a final local so the anonymous Runnable can read it.
        final boolean enabled = authEnabled;
        this.mMainHandler.post(new Runnable() {
            @Override
            public final void run() {
                if (!enabled) {
                    resetAnimAndShowGuideView();
                } else {
                    showWorkSpace();
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLog.debug(TAG, "onAttachedToWindow hashCode:" + this.hashCode);
        ArrayList<AuthStateListener> callbacks = this.mAuthTipsManager.listeners;
        if (callbacks == null) {
            AppLog.debug("AuthTipsManager", "callback is null");
        } else if (!callbacks.contains(this.mAuthCallback)) {
            callbacks.add(this.mAuthCallback);
        }
    }

    public AuthTipsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AuthTipsView(Context context) {
        super(context);
    }

    public AuthTipsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public AuthTipsView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * The flag is stored, but updateGuideView decides only from the authorization flags.
     */
    public void updateServiceCardShowState(boolean serviceCardShow) {
        DebugLog.logFlag("updateServiceCardShowState:", serviceCardShow, TAG);
        this.mServiceCardShow = serviceCardShow;
        updateGuideView();
    }
}
