package com.vivo.appsuggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.appsuggestion.component.uimanager.impl.CombWdManagerImpl;
import com.vivo.appsuggestion.component.widget.data.ApkInfo;
import com.vivo.appsuggestion.component.widget.data.MethodRequestData;
import com.vivo.appsuggestion.component.widget.data.TrackRequestData;

import java.util.ArrayList;

/**
 * Shown instead of the grid when no suggestions could be had (timeout or empty answer). While it
 * is visible, the widget's exposure report is this view's status ("exception" plus the status) in
 * place of the app list.
 */
public class ExceptionView extends FrameLayout {
    /** No suggestions: the request timed out or the answer was empty. */
    public static final int STATUS_NO_DATA = 0;

    private int status = STATUS_NO_DATA;
    private int currentWidgetId = -1;

    public ExceptionView(Context context) {
        super(context);
    }

    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentWidgetId(int widgetId) {
        currentWidgetId = widgetId;
    }

    public int getStatus() {
        return status;
    }

    /** Sets the status; with report true, sends it as the widget's exposure ("export", 6). */
    public void changeStatus(int status, boolean report) {
        this.status = status;
        if (!report) {
            return;
        }
        TrackRequestData track = new TrackRequestData("", "", "", "exception", String.valueOf(status),
                LongClickPosition.getInstance().requestId, "2.0.5.0", new ArrayList<ApkInfo>());
        MethodRequestData data = new MethodRequestData();
        data.setMethod("export");
        data.setIsCom("1");
        data.setTrackRequestData(track);
        data.setWidgetId(currentWidgetId);
        CombWdManagerImpl.getInstance().sendRequest(6, data);
    }

    public void onBlurSwitch(boolean night, int iconMode) {
        onIconColorChange(night, iconMode);
    }

    public void onIconColorChange(boolean night, int iconMode) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CustomBlankLinearLayout) {
                ((CustomBlankLinearLayout) child).onIconColorChange(night, iconMode);
            }
        }
    }
}
