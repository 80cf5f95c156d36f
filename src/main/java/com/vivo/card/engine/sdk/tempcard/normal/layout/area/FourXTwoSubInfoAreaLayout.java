/*
 * Hosts the secondary information area of a 4*2 card as one child chosen by the integer under the
 * "lv.service.card.layout.helparea.type" key of the layout bundle: 1 a text-image layout, 2 a
 * multi-column layout, 3 a chart layout. transformLayout clears the area, inflates and attaches
 * the child with full width and wrapped height, then passes the bundle and template on to it.
 * fillData and stateChange later forward to the child fields. setFlag must run before
 * transformLayout for children to get the prefix.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.layout.ChartSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoMulticolSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoTextimgSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

/**
 * description: 4*2卡片副要信息区布局
 * */
@Keep
public final class FourXTwoSubInfoAreaLayout extends LinearLayout implements ITransform {

    /**
     * Log tag used by every log call here.
     */
    private final String TAG = "4*2SubInfoAreaLayout";

    private FourXTwoTextimgSubLayout mTextimgLayout = null;

    private FourXTwoMulticolSubLayout mMulticolLayout = null;

    private ChartSubLayout mTextChartLayout = null;

    /**
     * Type from the last transformLayout. It starts at 1, so fillData before any transform reaches
     * the text-image branch and does nothing while that field is null.
     */
    private int mType = 1;

    /**
     * Width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT): the child spans the area's width and
     * takes only the height it needs, unlike the main area's full-size child.
     */
    private final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);

    /**
     * Null until setFlag; concatenation then prints "null" before each message and child flag.
     */
    private String logFlag;

    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attributeSet, int def,
        int defRes) {
        super(context, attributeSet, def, defRes);
    }

    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attributeSet, int def) {
        this(context, attributeSet, def, 0);
    }

    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FourXTwoSubInfoAreaLayout(Context context) {
        this(context, null);
    }

    @Override
    public void fillBackground(Bundle dataBundle) {
        ITransform.DefaultImpls.fillBackground(this, dataBundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, this.logFlag + "fillData dataBundle=" + dataBundle);
        // Dispatches on the type from the last transformLayout. A null child field skips the call,
        // and any type other than 1 to 3 is only logged.
        int i = this.mType;
        if (i == 1) {
            FourXTwoTextimgSubLayout fourXTwoTextimgSubLayout = this.mTextimgLayout;
            if (fourXTwoTextimgSubLayout != null) {
                fourXTwoTextimgSubLayout.fillData(dataBundle);
            }
        } else if (i == 2) {
            FourXTwoMulticolSubLayout fourXTwoMulticolSubLayout = this.mMulticolLayout;
            if (fourXTwoMulticolSubLayout != null) {
                fourXTwoMulticolSubLayout.fillData(dataBundle);
            }
        } else if (i == 3) {
            ChartSubLayout chartSubLayout = this.mTextChartLayout;
            if (chartSubLayout != null) {
                chartSubLayout.fillData(dataBundle);
            }
        } else {
            VivoLog.e(this.TAG, this.logFlag + "fillData error mType " + this.mType);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setFlag(String str) {
        // Read when children are built, so it applies only to children from later transformLayout
        // calls.
        this.logFlag = str;
    }

    @Override
    public void setProtVersion(int i) {
        // No version is stored here, and transformLayout uses one resource per type whatever
        // version is passed.
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void stateChange(int i, Bundle bundle) {
        // States 1 and 2 go to every non-null child field, including one from an earlier,
        // different type that was removed from the view; other states are ignored.
        if (i == 1 || i == 2) {
            FourXTwoTextimgSubLayout fourXTwoTextimgSubLayout = this.mTextimgLayout;
            if (fourXTwoTextimgSubLayout != null) {
                fourXTwoTextimgSubLayout.stateChange(i, bundle);
            }
            FourXTwoMulticolSubLayout fourXTwoMulticolSubLayout = this.mMulticolLayout;
            if (fourXTwoMulticolSubLayout != null) {
                fourXTwoMulticolSubLayout.stateChange(i, bundle);
            }
            ChartSubLayout chartSubLayout = this.mTextChartLayout;
            if (chartSubLayout != null) {
                chartSubLayout.stateChange(i, bundle);
            }
        }
    }

    @Override
    public void transformLayout(Bundle bundle, final BaseTemplate baseTemplate) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        // getInt returns 0 for a missing key, which falls through to the final log and leaves the
        // area empty after removeAllViews.
        this.mType = bundle.getInt("lv.service.card.layout.helparea.type");
        VivoLog.d(this.TAG, this.logFlag + "transformLayout layoutBundle=" + bundle + ", mType=" + this.mType);
        int i = this.mType;
        if (i == 1) {
            // With a null root the child gets no layout params from its XML, so itemParams is set
            // before addView; the child then builds itself from the same bundle and template.
            FourXTwoTextimgSubLayout fourXTwoTextimgSubLayout = (FourXTwoTextimgSubLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.lv_service_card_sublayout_textimg_42, null);
            this.mTextimgLayout = fourXTwoTextimgSubLayout;
            if (fourXTwoTextimgSubLayout != null) {
                fourXTwoTextimgSubLayout.setFlag(this.logFlag + "textimgLayout_");
            }
            FourXTwoTextimgSubLayout fourXTwoTextimgSubLayout2 = this.mTextimgLayout;
            if (fourXTwoTextimgSubLayout2 != null) {
                fourXTwoTextimgSubLayout2.setLayoutParams(this.itemParams);
            }
            addView(this.mTextimgLayout);
            FourXTwoTextimgSubLayout fourXTwoTextimgSubLayout3 = this.mTextimgLayout;
            if (fourXTwoTextimgSubLayout3 != null) {
                fourXTwoTextimgSubLayout3.transformLayout(bundle, baseTemplate);
                return;
            }
            return;
        }
        if (i == 2) {
            FourXTwoMulticolSubLayout fourXTwoMulticolSubLayout = (FourXTwoMulticolSubLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.lv_service_card_sublayout_multicol_42, null);
            this.mMulticolLayout = fourXTwoMulticolSubLayout;
            if (fourXTwoMulticolSubLayout != null) {
                fourXTwoMulticolSubLayout.setFlag(this.logFlag + "multicolLayout_");
            }
            FourXTwoMulticolSubLayout fourXTwoMulticolSubLayout2 = this.mMulticolLayout;
            if (fourXTwoMulticolSubLayout2 != null) {
                fourXTwoMulticolSubLayout2.setLayoutParams(this.itemParams);
            }
            addView(this.mMulticolLayout);
            FourXTwoMulticolSubLayout fourXTwoMulticolSubLayout3 = this.mMulticolLayout;
            if (fourXTwoMulticolSubLayout3 != null) {
                fourXTwoMulticolSubLayout3.transformLayout(bundle, baseTemplate);
                return;
            }
            return;
        }
        if (i == 3) {
            // Same steps as types 1 and 2; a resource root that is not a ChartSubLayout makes the
            // cast throw ClassCastException.
            ChartSubLayout chartSubLayout = (ChartSubLayout) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_chartlayout_sub, null);
            this.mTextChartLayout = chartSubLayout;
            if (chartSubLayout != null) {
                chartSubLayout.setFlag(this.logFlag + "textChartLayout_");
            }
            ChartSubLayout chartSubLayout2 = this.mTextChartLayout;
            if (chartSubLayout2 != null) {
                chartSubLayout2.setLayoutParams(this.itemParams);
            }
            addView(this.mTextChartLayout);
            ChartSubLayout chartSubLayout3 = this.mTextChartLayout;
            if (chartSubLayout3 != null) {
                chartSubLayout3.transformLayout(bundle, baseTemplate);
                return;
            }
            return;
        }
        // Unknown type: it is logged only, and no child is added.
        VivoLog.e(this.TAG, this.logFlag + "transformLayout error mType " + this.mType);
    }

    // Default-argument constructors: set bits of mask pick the default for that argument.
    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attributeSet, int mask,
        DefaultConstructorMarker marker) {
        // Bit 2 set, as in mask 2, replaces attributeSet with null.
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attributeSet, int def, int mask,
        DefaultConstructorMarker marker) {
        // Mask 4 keeps attributeSet but passes 0 as def; mask 6 defaults both.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : def);
    }

    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attributeSet, int def, int defRes, int mask,
        DefaultConstructorMarker marker) {
        // Mask 14 gives this(context, null, 0, 0); mask 0 forwards all three values.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : def, (mask & 8) != 0 ? 0 : defRes);
    }
}
