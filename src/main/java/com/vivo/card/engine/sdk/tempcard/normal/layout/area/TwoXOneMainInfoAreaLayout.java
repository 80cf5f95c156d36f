/*
 * Keeps at most one child view, chosen afresh on every transformLayout from the info area type,
 * and forwards data and state changes 1 and 2 to it. The child is inflated from a 2*1 layout
 * resource or, for type 3, built directly as a TrafficLayout, then stretched to fill this area. An
 * unknown type leaves the area empty, and later fills only log an error.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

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
import com.vivo.card.engine.sdk.tempcard.normal.layout.TrafficLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

/**
 * 2*1卡片主区域布局: builds one child from lv.service.card.layout.infoarea.type (1 base, 2 list,
 * 3 traffic, 5 chart, 6 grid, 7 empty) and hands it the area's layout, data and state changes.
 */
@Keep
public final class TwoXOneMainInfoAreaLayout extends LinearLayout implements ITransform {
    private final String TAG = "2*1MainInfoAreaLayout";
    /**
     * Null before the first transformLayout with a known type and after one with an unknown type.
     */
    private ITransform mChild;
    private int mType = 1;
    private String logFlag;

    public TwoXOneMainInfoAreaLayout(Context context) {
        this(context, null);
    }

    public TwoXOneMainInfoAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXOneMainInfoAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A missing type key reads as 0, which has no case and ends in the default branch.
        mType = layoutBundle.getInt("lv.service.card.layout.infoarea.type");
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + ", mType=" + mType);
        // The old child is removed first, so a change of type replaces the view instead of
        // stacking a second one.
        removeAllViews();
        mChild = null;
        int layoutId;
        String childFlag;
        switch (mType) {
            case 1:
                layoutId = R.layout.lv_service_card_baselayout_21;
                childFlag = "baselayout_";
                break;
            case 2:
                layoutId = R.layout.lv_service_card_listlayout_21;
                childFlag = "listLayout_";
                break;
            case 3:
                // 0 marks the traffic case, which is built in code rather than inflated.
                layoutId = 0;
                childFlag = "trafficlayout_";
                break;
            case 5:
                layoutId = R.layout.lv_service_card_chartlayout_21;
                childFlag = "chartLayout_";
                break;
            case 6:
                layoutId = R.layout.lv_service_card_gridlayout_21;
                childFlag = "gridLayout_";
                break;
            case 7:
                layoutId = R.layout.lv_service_card_emptylayout_21;
                childFlag = "emptyLayout_";
                break;
            default:
                VivoLog.e(TAG, logFlag + "transformLayout error mType=" + mType);
                return;
        }
        View child = layoutId == 0 ? new TrafficLayout(getContext())
                : LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        mChild = (ITransform) child;
        // Flag is set before the child's transformLayout so its logs carry the prefix; e.g. area
        // flag a_ with type 5 gives a_chartLayout_.
        mChild.setFlag(logFlag + childFlag);
        child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(child);
        // The child gets the area's whole layout bundle, not a sub-bundle, and fillData likewise
        // passes the whole data bundle.
        mChild.transformLayout(layoutBundle, template);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData mType=" + mType);
        if (mChild != null) {
            mChild.fillData(dataBundle);
        } else {
            VivoLog.e(TAG, logFlag + "fillData error mType=" + mType);
        }
    }

    @Override
    public void stateChange(int changeType, Bundle exData) {
        if ((changeType == 1 || changeType == 2) && mChild != null) {
            mChild.stateChange(changeType, exData);
        }
    }

    @Override
    public void setFlag(String flag) {
        logFlag = flag;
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
