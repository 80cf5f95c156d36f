/*
 * Builds a 2x1 card info area that pairs a circle bar with three text widgets, all taken from one
 * inflated XML layout. The host is expected to call setFlag first, so the log prefix exists. It
 * then calls transformLayout, which inflates the content, finds the four child widgets, gives each
 * its own layout sub-bundle and attaches the result. fillData and stateChange later reach the same
 * four widgets through the fields that transformLayout set, so before transformLayout they reach
 * nothing. Every step forwards a sub-bundle only when both the widget and that bundle are
 * non-null.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.CircleBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

@Keep
public final class TwoXOneChartLayout extends LinearLayout implements ITransform {
    private final String TAG;
    private Bundle mChartWidgetData;
    private Bundle mChartWidgetLayout;
    private CircleBarWidget mCircleBarWidget;
    private int mChartWidgetType;
    private int mType;
    /**
     * Prefix for every log line here and, with a suffix added, for each child's flag. It stays
     * null until setFlag runs, so log lines written before that start with "null".
     */
    private String logFlag;
    private TextWidget mAuxiliaryTextWidget;
    private Bundle mMainContentData;
    private Bundle mMainContentLayout;
    private TextWidget mMainTextWidget;
    private TextWidget mSubTextWidget;

    public TwoXOneChartLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXOneChartLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public TwoXOneChartLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Each shorter constructor chains into this one, so the tag and the initial bundles are set
     * however the view is created.
     */
    public TwoXOneChartLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        TAG = "2*1ChartLayout";
        // These start as empty bundles, but each transformLayout or fillData overwrites them with
        // Bundle.getBundle results. Those are null for an absent key, so the fields may be null
        // afterwards.
        mMainContentLayout = new Bundle();
        mChartWidgetLayout = new Bundle();
        mMainContentData = new Bundle();
        mChartWidgetData = new Bundle();
    }

    /**
     * The three text widgets and the circle bar each take their own bundle. A missing sub-bundle
     * leaves that widget's previous content in place.
     */
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        VivoLog.d(TAG, logFlag + "fillData dataBundle: " + dataBundle);
        // The chart and main bundles are kept in fields. The sub and auxiliary bundles below are
        // read and used only within this call.
        mChartWidgetData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.chartWidget");
        mMainContentData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.mainContent");
        // The widget fields are null until transformLayout has run, so data passed earlier is
        // stored but reaches no view.
        if (!(mMainTextWidget == null || mMainContentData == null)) {
            TextWidget textWidget = mMainTextWidget;
            if (textWidget != null) {
                textWidget.fillData(mMainContentData);
            }
        }
        if (!(mCircleBarWidget == null || mChartWidgetData == null)) {
            CircleBarWidget circleBarWidget = mCircleBarWidget;
            if (circleBarWidget != null) {
                circleBarWidget.fillData(mChartWidgetData);
            }
        }
        Bundle subData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.subContent");
        if (mSubTextWidget != null && subData != null) {
            mSubTextWidget.fillData(subData);
        }
        Bundle auxiliaryData = dataBundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.auxiliaryContent");
        if (mAuxiliaryTextWidget != null && auxiliaryData != null) {
            mAuxiliaryTextWidget.fillData(auxiliaryData);
        }
    }

    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        logFlag = flag;
    }

    public void stateChange(int stateFlag, Bundle bundle) {
        // Only flags 1 and 2 are forwarded, with the same bundle, to each of the four widgets that
        // exists; any other flag is ignored.
        if (stateFlag == 1 || stateFlag == 2) {
            CircleBarWidget circleBarWidget = mCircleBarWidget;
            if (circleBarWidget != null) {
                circleBarWidget.stateChange(stateFlag, bundle);
            }
            TextWidget mainWidget = mMainTextWidget;
            if (mainWidget != null) {
                mainWidget.stateChange(stateFlag, bundle);
            }
            TextWidget subWidget = mSubTextWidget;
            if (subWidget != null) {
                subWidget.stateChange(stateFlag, bundle);
            }
            TextWidget auxiliaryWidget = mAuxiliaryTextWidget;
            if (auxiliaryWidget != null) {
                auxiliaryWidget.stateChange(stateFlag, bundle);
            }
        }
    }

    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle: " + layoutBundle);
        // Bundle.getInt gives 0 when the key is absent, so a layout bundle without the type key
        // sets mType to 0.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.type");
        mMainContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.mainContent");
        mChartWidgetType = layoutBundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.chartWidgetType");
        mChartWidgetLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.chartWidget");
        // The view is inflated with a null parent, so the root element's XML layout attributes are
        // dropped. addView below gives it this LinearLayout's default params.
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.lv_service_card_chart_layout_text_circlebar_21, null);
        // findViewById returns null when an id is not in the inflated layout, which is why each
        // widget is null-checked before use.
        mMainTextWidget = contentView.findViewById(R.id.chart_layout_main_text_widget);
        mSubTextWidget = contentView.findViewById(R.id.chart_layout_sub_text_widget);
        mAuxiliaryTextWidget = contentView.findViewById(R.id.chart_layout_auxiliary_text_widget);
        CircleBarWidget circleBar = contentView.findViewById(R.id.chart_layout_circle_bar);
        mCircleBarWidget = circleBar;
        if (circleBar != null) {
            // Child flags are built from logFlag at this moment, so setFlag must come before
            // transformLayout for the children to get the prefix. For example, flag "card_" gives
            // "card_circleBarWidget_".
            circleBar.setFlag(logFlag + "circleBarWidget_");
        }
        TextWidget mainWidget = mMainTextWidget;
        if (mainWidget != null) {
            mainWidget.setFlag(logFlag + "mainTextWidget_");
        }
        TextWidget subWidget = mSubTextWidget;
        if (subWidget != null) {
            subWidget.setFlag(logFlag + "subTextWidget_");
        }
        TextWidget auxiliaryWidget = mAuxiliaryTextWidget;
        if (auxiliaryWidget != null) {
            auxiliaryWidget.setFlag(logFlag + "auxiliaryTextWidget_");
        }
        // Each widget receives the same template. A missing layout sub-bundle leaves that widget
        // as it was inflated from the XML.
        if (!(mMainTextWidget == null || mMainContentLayout == null)) {
            TextWidget textWidget = mMainTextWidget;
            if (textWidget != null) {
                textWidget.transformLayout(mMainContentLayout, template);
            }
        }
        if (!(mCircleBarWidget == null || mChartWidgetLayout == null)) {
            CircleBarWidget circleBarWidget = mCircleBarWidget;
            if (circleBarWidget != null) {
                circleBarWidget.transformLayout(mChartWidgetLayout, template);
            }
        }
        Bundle subLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.subContent");
        if (mSubTextWidget != null && subLayout != null) {
            mSubTextWidget.transformLayout(subLayout, template);
        }
        Bundle auxiliaryLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.auxiliaryContent");
        if (mAuxiliaryTextWidget != null && auxiliaryLayout != null) {
            mAuxiliaryTextWidget.transformLayout(auxiliaryLayout, template);
        }
        // Added as the only child, since removeAllViews ran at the start of this call. Every child
        // is configured before it is attached.
        addView(contentView);
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // Defers to the interface's default implementation; this layout adds no background
        // handling of its own.
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

}
