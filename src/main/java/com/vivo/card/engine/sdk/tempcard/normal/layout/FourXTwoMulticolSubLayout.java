/*
 * Drives three TextWidget columns from KEY-prefixed sub-bundles in COLUMNS order, index-aligned
 * with the ids bound in onFinishInflate, and handles the click for the whole strip. Each fillData
 * rebuilds the click state: a clickData bundle installs a ClickRouter that is given a holder for
 * that bundle, and no clickData removes the listener and makes the strip non-clickable, so a jump
 * from earlier data does not stay attached. State changes 1 and 2 and the log prefix pass down to
 * every bound column.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import kotlin.jvm.internal.Ref;

/**
 * 4*2 help area with up to three text columns side by side (helparea type 2). The whole strip is
 * clickable when its data carries clickData.
 */
@Keep
public final class FourXTwoMulticolSubLayout extends LinearLayout implements ITransform {
    private static final String KEY = "lv.service.card.helparea.multicol.";
    private static final String[] COLUMNS = {"firstContent", "secondContent", "thirdContent"};

    private final String TAG = "4*2MulticolSubLayout";
    /**
     * Slots match COLUMNS by index and stay null until onFinishInflate.
     */
    private final TextWidget[] mColumns = new TextWidget[3];
    private String logFlag;

    public FourXTwoMulticolSubLayout(Context context) {
        this(context, null);
    }

    public FourXTwoMulticolSubLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourXTwoMulticolSubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The click bundle is read from the holder when the click happens.
     */
    public static void handleFillDataClick(FourXTwoMulticolSubLayout layout, Ref.ObjectRef<Bundle> clickData, View view) {
        // Static, so the log tag, prefix and context are all taken from the layout passed in.
        VivoLog.d(layout.TAG, layout.logFlag + "clicked");
        // The bundle is taken from the holder at click time, so this reads whatever the holder
        // contains when the click happens.
        JumpHelper.INSTANCE.handleJump(layout.getContext(), clickData.element, view);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mColumns[0] = (TextWidget) findViewById(R.id.multicol_sublayout_firsttext);
        mColumns[1] = (TextWidget) findViewById(R.id.multicol_sublayout_secondtext);
        mColumns[2] = (TextWidget) findViewById(R.id.multicol_sublayout_thirdtext);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle);
        for (int i = 0; i < COLUMNS.length; i++) {
            // For example i = 1 reads lv.service.card.helparea.multicol.layout.secondContent.
            Bundle column = layoutBundle.getBundle(KEY + "layout." + COLUMNS[i]);
            if (mColumns[i] != null && column != null) {
                mColumns[i].transformLayout(column, template);
            }
        }
    }

    /**
     * A column without data is hidden and the others share the width.
     */
    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        for (int i = 0; i < COLUMNS.length; i++) {
            Bundle column = dataBundle.getBundle(KEY + "data." + COLUMNS[i]);
            if (mColumns[i] == null) {
                continue;
            }
            mColumns[i].setVisibility(column != null ? VISIBLE : GONE);
            if (column != null) {
                mColumns[i].fillData(column);
            }
        }
        // A Kotlin Ref.ObjectRef wraps the bundle so the router and handleFillDataClick share one
        // holder; every fill makes a new holder.
        Ref.ObjectRef<Bundle> clickData = new Ref.ObjectRef<>();
        clickData.element = dataBundle.getBundle("lv.service.card.clickData");
        if (clickData.element != null) {
            setOnClickListener(new ClickRouter(2, this, clickData));
        } else {
            // setOnClickListener also marks the view clickable, even with a null listener, hence
            // the explicit setClickable(false) afterwards.
            setOnClickListener(null);
            setClickable(false);
            VivoLog.i(TAG, logFlag + "fillData no click data");
        }
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // States other than 1 and 2 are not passed to the columns.
        if (state == 1 || state == 2) {
            for (TextWidget column : mColumns) {
                if (column != null) {
                    column.stateChange(state, bundle);
                }
            }
        }
    }

    @Override
    public void setFlag(String flag) {
        logFlag = flag;
        for (int i = 0; i < COLUMNS.length; i++) {
            if (mColumns[i] != null) {
                // Column prefixes extend the strip's flag, e.g. x_ gives x_thirdContent_.
                mColumns[i].setFlag(flag + COLUMNS[i] + "_");
            }
        }
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }
}
