/*
 * Routes four sub-bundles to four child parts by index: part i is read under KEY plus "layout." or
 * "data." plus PARTS[i] and goes to mParts[i], so the PARTS order and the ids bound in
 * onFinishInflate must line up. Missing children or missing bundles are skipped, and flags and
 * state changes fan out to every bound part. Background and protocol version go to the interface's
 * default implementation.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.CircleBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

/**
 * 4*2 chart layout (root of lv_service_card_chartlayout_42): main, sub and auxiliary text rows
 * beside a circle bar. Each part takes its own bundle from the chartlayout keys.
 */
@Keep
public final class FourXTwoChartLayout extends LinearLayout implements ITransform {
    private static final String KEY = "lv.service.card.infoarea.main.chartlayout.";
    private static final String[] PARTS = {"mainContent", "subContent", "auxiliaryContent", "chartWidget"};

    private final String TAG = "4*2ChartLayout";
    /**
     * Index-aligned with PARTS; entries stay null until onFinishInflate, so each loop checks for
     * null.
     */
    private final ITransform[] mParts = new ITransform[4];
    private String logFlag;

    public FourXTwoChartLayout(Context context) {
        this(context, null);
    }

    public FourXTwoChartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourXTwoChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // A view of another type under one of these ids throws ClassCastException during
        // inflation, while an absent id leaves the slot null.
        mParts[0] = (TextWidget) findViewById(R.id.chart_layout_main_text_widget);
        mParts[1] = (TextWidget) findViewById(R.id.chart_layout_sub_text_widget);
        mParts[2] = (TextWidget) findViewById(R.id.chart_layout_auxiliary_text_widget);
        mParts[3] = (CircleBarWidget) findViewById(R.id.chart_layout_circle_bar);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle);
        for (int i = 0; i < PARTS.length; i++) {
            // For example i = 3 reads lv.service.card.infoarea.main.chartlayout.layout.chartWidget
            // and hands it to the circle bar.
            Bundle part = layoutBundle.getBundle(KEY + "layout." + PARTS[i]);
            if (mParts[i] != null && part != null) {
                mParts[i].transformLayout(part, template);
            }
        }
    }

    /**
     * A part without data is hidden; a later fill with data shows it again.
     */
    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        for (int i = 0; i < PARTS.length; i++) {
            // Same naming with "data.", e.g.
            // lv.service.card.infoarea.main.chartlayout.data.subContent for the sub text row.
            Bundle part = dataBundle.getBundle(KEY + "data." + PARTS[i]);
            if (mParts[i] == null) {
                continue;
            }
            ((android.view.View) mParts[i]).setVisibility(part != null ? VISIBLE : GONE);
            if (part != null) {
                mParts[i].fillData(part);
            }
        }
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // Only state codes 1 and 2 reach the parts; anything else is dropped here.
        if (state == 1 || state == 2) {
            for (ITransform part : mParts) {
                if (part != null) {
                    part.stateChange(state, bundle);
                }
            }
        }
    }

    @Override
    public void setFlag(String flag) {
        logFlag = flag;
        for (int i = 0; i < PARTS.length; i++) {
            if (mParts[i] != null) {
                // Each part's prefix extends this one with its PARTS name, e.g. flag 7_ gives
                // 7_chartWidget_ for the circle bar.
                mParts[i].setFlag(flag + PARTS[i] + "_");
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
