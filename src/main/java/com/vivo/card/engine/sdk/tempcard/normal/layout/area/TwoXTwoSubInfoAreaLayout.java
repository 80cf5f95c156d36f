/*
 * Builds the auxiliary area of a 2*2 card by choosing one of two child layouts from an integer
 * type in the layout bundle: the text-image child for type 1 or the chart child for type 3.
 * transformLayout reads the type, inflates the child and prefixes its log flag. It then gives the
 * child full width and content height, attaches it and lets it transform itself. fillData reaches
 * only the child matching the stored type, and stateChange sends types 1 and 2 to both child
 * fields if set. setFlag has to come first for the prefix to reach the child.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.layout.ChartSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoTextimgSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

/**
 * 2*2卡片辅助区域布局
 */
public final class TwoXTwoSubInfoAreaLayout extends LinearLayout implements ITransform {
    /**
     * Log tag of 2*2卡片辅助区域布局
     */
    private final String TAG = "2*2SubInfoAreaLayout";

    /**
     * 图文辅助布局
     */
    private TwoXTwoTextimgSubLayout mTextimgLayout;

    /**
     * 图表辅助区域布局
     */
    private ChartSubLayout mTextChartLayout;

    /** 不同辅助区域布局type，由layoutBundle中的type字段确定 */
    private int mType = 1; // 默认类型

    /**
     * item params
     */
    private final LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);

    /**
     * 日志log前缀，增加此标示后可以定位log对应的数据
     */
    private String logFlag;

    public TwoXTwoSubInfoAreaLayout(Context context) {
        this(context, null);
    }

    public TwoXTwoSubInfoAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoSubInfoAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 构造方法
     *
     * @param context    context
     * @param attrs      attrs
     * @param defStyle   defStyle
     * @param defResAttr defStyleRes
     */
    public TwoXTwoSubInfoAreaLayout(Context context, AttributeSet attrs, int defStyle, int defResAttr) {
        // Nothing is built here; the child appears only once transformLayout runs.
        super(context, attrs, defStyle, defResAttr);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        // 根据type切换展示相应的辅助区域
        mType = layoutBundle.getInt("lv.service.card.layout.helparea.type");
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + ", type=" + mType);

        // A missing key gives 0 from getInt, and type 2 has no case, so both land in the default
        // branch and leave the area empty.
        switch (mType) {
            case 1:
                // Inflating with a null root drops the XML root's layout params, so itemParams,
                // full width and content height, is applied before addView.
                mTextimgLayout = (TwoXTwoTextimgSubLayout) LayoutInflater.from(
                        getContext()).inflate(R.layout.lv_service_card_sublayout_textimg_22, null);
                if (mTextimgLayout != null) {
                    // With a flag of "card1_" the child gets "card1_textimgLayout_".
                    mTextimgLayout.setFlag(logFlag + "textimgLayout_");
                }
                if (mTextimgLayout != null) {
                    mTextimgLayout.setLayoutParams(itemParams);
                }
                addView(mTextimgLayout);
                if (mTextimgLayout != null) {
                    mTextimgLayout.transformLayout(layoutBundle, template);
                }
                break;
            case 3:
                mTextChartLayout = (ChartSubLayout) LayoutInflater.from(
                        getContext()).inflate(R.layout.lv_service_card_chartlayout_sub, null);
                if (mTextChartLayout != null) {
                    mTextChartLayout.setFlag(logFlag + "textChartLayout_");
                }
                if (mTextChartLayout != null) {
                    mTextChartLayout.setLayoutParams(itemParams);
                }
                addView(mTextChartLayout);
                if (mTextChartLayout != null) {
                    mTextChartLayout.transformLayout(layoutBundle, template);
                }
                break;
            default:
                VivoLog.e(TAG, logFlag + "transformLayout error type=" + mType);
                break;
        }
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void fillBackground(Bundle layoutBundle) {
        ITransform.DefaultImpls.fillBackground(this, layoutBundle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Uses the type from the last transformLayout; before that, default type 1 points to a null
     * child and nothing is filled.
     */
    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);

        switch (mType) {
            case 1:
                if (mTextimgLayout != null) {
                    mTextimgLayout.fillData(dataBundle);
                }
                break;
            case 3:
                if (mTextChartLayout != null) {
                    mTextChartLayout.fillData(dataBundle);
                }
                break;
            default:
                VivoLog.e(TAG, logFlag + "transformLayout error type=" + mType);
                break;
        }
    }

    /**
     * Unlike the main area, no log line is written here. Children left from earlier
     * transformLayout calls still receive the change, since the fields are never cleared.
     */
    @Override
    public void stateChange(int changeType, Bundle exData) {
        switch (changeType) {
            case 1:
            case 2:
                if (mTextimgLayout != null) {
                    mTextimgLayout.stateChange(changeType, exData);
                }
                if (mTextChartLayout != null) {
                    mTextChartLayout.stateChange(changeType, exData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Affects only children created by later transformLayout calls, besides this layout's own log
     * lines.
     */
    @Override
    public void setFlag(String logFlag) {
        this.logFlag = logFlag;
    }
}
