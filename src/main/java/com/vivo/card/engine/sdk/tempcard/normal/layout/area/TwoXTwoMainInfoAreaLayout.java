/*
 * Builds the main area of a 2*2 card by choosing one of eight child layouts from an integer type
 * in the layout bundle, then forwarding data and state to it. transformLayout reads the type and
 * inflates the matching child. It gives the child a prefixed log flag, sizes it to fill this
 * layout, attaches it and lets it transform itself from the same bundle and template. fillData
 * later sends data only to the child field matching the stored type, while stateChange sends
 * change types 1 and 2 to every child field that is not null. setFlag must run before
 * transformLayout, because the flag is copied into the child's flag when the child is created.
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
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoBaseLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoChartLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoEmptyLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoGridLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoImageLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoListLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.EventWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TwoXTwoTrafficWidget;

/**
 * 2*2卡片主区域布局
 */
public final class TwoXTwoMainInfoAreaLayout extends LinearLayout implements ITransform {
    /**
     * Log打印使用TAG
     */
    private final String TAG = "2*2MainInfoAreaLayout";
    /**
     * 基类基础布局
     */
    private TwoXTwoBaseLayout mBaseLayout;

    /**
     * listLayout
     */
    private TwoXTwoListLayout mListLayout;

    /**
     * 网络流量布局
     */
    private TwoXTwoTrafficWidget mTrafficLayout;

    /**
     * Event child used for type 4; like the other child fields it keeps its reference after a
     * later transformLayout removes it from the view tree.
     */
    private EventWidget mEventWidget;

    /**
     * 图表布局
     */
    private TwoXTwoChartLayout mChartLayout;

    /**
     * Grid child used for type 6.
     */
    private TwoXTwoGridLayout mGridLayout;

    /**
     * 空数据状态布局
     */
    private TwoXTwoEmptyLayout mEmptyLayout;

    /**
     * 图片布局
     */
    private TwoXTwoImageLayout mImageLayout;

    /**
     * 不同布局type，由layoutBundle中的type字段确定
     */
    private int mType = 1; // 默认类型

    /**
     * 日志log前缀，增加此标示后可以定位log对应的数据
     */
    private String logFlag;

    /**
     * One params object that fills both width and height, reused for whichever child is built;
     * only one child is attached at a time because transformLayout empties this layout first.
     */
    private final LayoutParams itemParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    /**
     * Code-only constructor; it chains to the four-argument constructor with no attributes and
     * zero style values.
     */
    public TwoXTwoMainInfoAreaLayout(Context context) {
        this(context, null);
    }

    public TwoXTwoMainInfoAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoMainInfoAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * 构造方法
     *
     * @param context   context
     * @param attrs     attrs
     * @param defStyle  defStyle
     * @param defResAttr defStyleRes
     */
    public TwoXTwoMainInfoAreaLayout(Context context, AttributeSet attrs, int defStyle, int defResAttr) {
        // Nothing is built here; children appear only once transformLayout runs.
        super(context, attrs, defStyle, defResAttr);
    }

    /**
     * Rebuilds the content for the type in layoutBundle. Every case follows the same steps:
     * inflate with no root, set the flag, set params, add, then transform the child.
     */
    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        // Bundle.getInt returns 0 when the key is absent, so a bundle without the type reaches the
        // default branch, which logs an error and leaves this layout with no child.
        mType = layoutBundle.getInt("lv.service.card.layout.infoarea.type");
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + ", mType=" + mType);
        // 根据type加载对应的主区域布局
        switch (mType) {
            case 1:
                // Inflating with a null root ignores the layout params declared on the XML root,
                // which is why itemParams is set explicitly below; the cast throws
                // ClassCastException if the inflated root is not this child type.
                mBaseLayout = (TwoXTwoBaseLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_baselayout_22, null);
                if (mBaseLayout != null) {
                    // The child flag is this layout's flag plus a fixed suffix, e.g. a flag of
                    // "card1_" gives "card1_baselayout_"; if setFlag was never called, string
                    // concatenation yields "nullbaselayout_".
                    mBaseLayout.setFlag(logFlag + "baselayout_");
                }
                if (mBaseLayout != null) {
                    mBaseLayout.setLayoutParams(itemParams);
                }
                // The child is attached to this layout before its own transformLayout runs, so it
                // already has a parent during that call.
                addView(mBaseLayout);
                if (mBaseLayout != null) {
                    mBaseLayout.transformLayout(layoutBundle, template);
                }
                break;
            case 2:
                mListLayout = (TwoXTwoListLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_listlayout_22, null);
                if (mListLayout != null) {
                    mListLayout.setFlag(logFlag + "listLayout_");
                }
                if (mListLayout != null) {
                    mListLayout.setLayoutParams(itemParams);
                }
                addView(mListLayout);
                if (mListLayout != null) {
                    mListLayout.transformLayout(layoutBundle, template);
                }
                break;
            case 3:
                mTrafficLayout = (TwoXTwoTrafficWidget) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_trafficwidget_22, null);
                if (mTrafficLayout != null) {
                    mTrafficLayout.setFlag(logFlag + "trafficlayout_");
                }
                if (mTrafficLayout != null) {
                    mTrafficLayout.setLayoutParams(itemParams);
                }
                addView(mTrafficLayout);
                if (mTrafficLayout != null) {
                    mTrafficLayout.transformLayout(layoutBundle, template);
                }
                break;
            case 4:
                mEventWidget = (EventWidget) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_eventwidget, null);
                if (mEventWidget != null) {
                    mEventWidget.setFlag(logFlag + "eventWidget_");
                }
                if (mEventWidget != null) {
                    mEventWidget.setLayoutParams(itemParams);
                }
                addView(mEventWidget);
                if (mEventWidget != null) {
                    mEventWidget.transformLayout(layoutBundle, template);
                }
                break;
            // For type 5 with flag "card1_", the chart child gets "card1_chartLayout_", fills this
            // layout in both directions and transforms itself from the same bundle and template.
            case 5:
                mChartLayout = (TwoXTwoChartLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_chartlayout_22, null);
                if (mChartLayout != null) {
                    mChartLayout.setFlag(logFlag + "chartLayout_");
                }
                if (mChartLayout != null) {
                    mChartLayout.setLayoutParams(itemParams);
                }
                addView(mChartLayout);
                if (mChartLayout != null) {
                    mChartLayout.transformLayout(layoutBundle, template);
                }
                break;
            // Type 7 is listed before type 6; case order does not change which branch matches.
            case 7:
                mEmptyLayout = (TwoXTwoEmptyLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_emptylayout_22, null);
                if (mEmptyLayout != null) {
                    mEmptyLayout.setFlag(logFlag + "emptyLayout_");
                }
                if (mEmptyLayout != null) {
                    mEmptyLayout.setLayoutParams(itemParams);
                }
                addView(mEmptyLayout);
                if (mEmptyLayout != null) {
                    mEmptyLayout.transformLayout(layoutBundle, template);
                }
                break;
            case 6:
                mGridLayout = (TwoXTwoGridLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_gridlayout_22, null);
                if (mGridLayout != null) {
                    mGridLayout.setFlag(logFlag + "gridLayout_");
                }
                if (mGridLayout != null) {
                    mGridLayout.setLayoutParams(itemParams);
                }
                addView(mGridLayout);
                if (mGridLayout != null) {
                    mGridLayout.transformLayout(layoutBundle, template);
                }
                break;
            case 8:
                mImageLayout = (TwoXTwoImageLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_image_layout_22, null);
                if (mImageLayout != null) {
                    mImageLayout.setFlag(logFlag + "imageLayout_");
                }
                if (mImageLayout != null) {
                    mImageLayout.setLayoutParams(itemParams);
                }
                addView(mImageLayout);
                if (mImageLayout != null) {
                    mImageLayout.transformLayout(layoutBundle, template);
                }
                break;

            // Any type outside 1 to 8, including 0 from a missing key, lands here after
            // removeAllViews has already emptied the layout.
            default:
                VivoLog.e(TAG, logFlag + "transformLayout error mType=" + mType);
                break;
        }
    }

    @Override
    public void setProtVersion(int version) {
        // Delegates to the shared default implementation declared with ITransform.
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void fillBackground(Bundle layoutBundle) {
        ITransform.DefaultImpls.fillBackground(this, layoutBundle);
    }

    /**
     * Adds nothing to the framework behaviour; the children are built in transformLayout, not from
     * inflated XML.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Sends the data only to the child for the type stored by the last transformLayout. Before any
     * transformLayout the default type 1 is used, and since mBaseLayout is still null nothing is
     * filled.
     */
    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData mType=" + mType);
        switch (mType) {
            case 1:
                if (mBaseLayout != null) {
                    mBaseLayout.fillData(dataBundle);
                }
                break;
            case 2:
                if (mListLayout != null) {
                    mListLayout.fillData(dataBundle);
                }
                break;
            case 3:
                if (mTrafficLayout != null) {
                    mTrafficLayout.fillData(dataBundle);
                }
                break;
            case 4:
                if (mEventWidget != null) {
                    mEventWidget.fillData(dataBundle);
                }
                break;
            case 5:
                if (mChartLayout != null) {
                    mChartLayout.fillData(dataBundle);
                }
                break;
            case 6:
                if (mGridLayout != null) {
                    mGridLayout.fillData(dataBundle);
                }
                break;
            case 7:
                if (mEmptyLayout != null) {
                    mEmptyLayout.fillData(dataBundle);
                }
                break;
            case 8:
                if (mImageLayout != null) {
                    mImageLayout.fillData(dataBundle);
                }
                break;
            // mType keeps the value read in transformLayout, so a type that failed there fails
            // here too and is logged again.
            default:
                VivoLog.e(TAG, logFlag + "fillData error mType=" + mType);
                break;
        }
    }

    /**
     * Forwards change types 1 and 2 to all eight child fields in a fixed order, not only to the
     * current type's child. Fields from earlier transformLayout calls are never cleared, so
     * children that were replaced still receive the change. Other change types are dropped without
     * further logging.
     */
    @Override
    public void stateChange(int changeType, Bundle exData) {
        VivoLog.d(TAG, logFlag + "stateChange exData=" + exData);
        switch (changeType) {
            case 1:
            case 2:
                if (mBaseLayout != null) {
                    mBaseLayout.stateChange(changeType, exData);
                }
                if (mTrafficLayout != null) {
                    mTrafficLayout.stateChange(changeType, exData);
                }
                if (mEventWidget != null) {
                    mEventWidget.stateChange(changeType, exData);
                }
                if (mListLayout != null) {
                    mListLayout.stateChange(changeType, exData);
                }
                if (mChartLayout != null) {
                    mChartLayout.stateChange(changeType, exData);
                }
                if (mEmptyLayout != null) {
                    mEmptyLayout.stateChange(changeType, exData);
                }
                if (mGridLayout != null) {
                    mGridLayout.stateChange(changeType, exData);
                }
                if (mImageLayout != null) {
                    mImageLayout.stateChange(changeType, exData);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Stores the prefix used in this layout's log lines and copied into child flags; it reaches
     * children only on the next transformLayout.
     */
    @Override
    public void setFlag(String logFlag) {
        this.logFlag = logFlag;
    }
}
