/*
 * Creates up to three TextWidget rows for a 2x2 card's base info area, one for each layout
 * sub-bundle, and routes data and state changes to them. transformLayout clears the container,
 * then inflates a row for each of the first, second and third content bundles that is present,
 * adding the rows in that order. fillData then matches the first, second and third data bundles to
 * those rows by slot. stateChange forwards flags 1 and 2 to all three rows. A slot whose field is
 * null gets no data.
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
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

/**
 * 卡片信息区域基础容器样式布局
 */
@Keep
public final class TwoXTwoBaseLayout extends LinearLayout implements ITransform {
    private final String TAG;
    private String logFlag;
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    private TextWidget mThirdText;
    /**
     * Starts at 1, but transformLayout overwrites it. Because getInt gives 0 for an absent key, a
     * layout bundle without the type key leaves mType at 0, not 1.
     */
    private int mType;

    public TwoXTwoBaseLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXTwoBaseLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public TwoXTwoBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public TwoXTwoBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        TAG = "2*2BaseLayout";
        mType = 1;
    }

    /**
     * Adds nothing to the superclass: rows are created in transformLayout, not found in XML.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        logFlag = flag;
    }

    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.baselayout.layout.type");
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + ", mType=" + mType);
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.firstContent");
        // A missing sub-bundle means no row is created, and the field keeps its earlier value
        // (null on the first call).
        if (firstContentLayout != null) {
            // Inflated with a null parent and cast to TextWidget, so the layout's root must be a
            // TextWidget. Its XML root layout params are dropped and replaced below.
            TextWidget row = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            mFirstText = row;
            if (row != null) {
                row.setFlag(logFlag + "firstText_");
            }
            // -2 is WRAP_CONTENT for both width and height. The first row's top margin comes from
            // dip2px(10) and later rows use dip2px(4). So if only the second and third bundles are
            // present, the top child gets the smaller margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = PropertyHelper.dip2px(getContext(), 10.0F);
            View view = mFirstText;
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
            // The row is added to this container before its own transformLayout runs, so it is
            // already attached when it applies the layout.
            addView(mFirstText);
            TextWidget textWidget = mFirstText;
            if (textWidget != null) {
                textWidget.transformLayout(firstContentLayout, template);
            }
        } else {
            VivoLog.i(TAG, logFlag + "firstContentLayout is null");
        }
        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.secondContent");
        if (secondContentLayout != null) {
            TextWidget row = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            mSecondText = row;
            if (row != null) {
                row.setFlag(logFlag + "secondText_");
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // Same steps as the first row, with a smaller top margin and its own flag suffix.
            layoutParams.topMargin = PropertyHelper.dip2px(getContext(), 4.0F);
            View view = mSecondText;
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
            addView(mSecondText);
            TextWidget textWidget = mSecondText;
            if (textWidget != null) {
                textWidget.transformLayout(secondContentLayout, template);
            }
        } else {
            VivoLog.i(TAG, logFlag + "secondContentLayout is null");
        }
        Bundle thirdContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.thirdContent");
        if (thirdContentLayout != null) {
            TextWidget row = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            mThirdText = row;
            if (row != null) {
                row.setFlag(logFlag + "thirdText_");
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // Same steps as the second row; it is added last, so it ends up after any first or
            // second row.
            layoutParams.topMargin = PropertyHelper.dip2px(getContext(), 4.0F);
            View view = mThirdText;
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
            addView(mThirdText);
            TextWidget textWidget = mThirdText;
            if (textWidget != null) {
                textWidget.transformLayout(thirdContentLayout, template);
            }
        } else {
            VivoLog.i(TAG, logFlag + "thirdContentLayout is null");
        }
    }

    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle + ", mType=" + mType);
        // Data is matched by slot, not by position among the created rows: second data always goes
        // to mSecondText. A missing data bundle only logs and leaves that row's earlier text.
        Bundle firstContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.firstContent");
        if (firstContent != null) {
            TextWidget textWidget = mFirstText;
            if (textWidget != null) {
                textWidget.fillData(firstContent);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillData firstContent is null");
        }
        Bundle secondContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.secondContent");
        if (secondContent != null) {
            TextWidget textWidget = mSecondText;
            if (textWidget != null) {
                textWidget.fillData(secondContent);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillData secondContent is null");
        }
        Bundle thirdContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.thirdContent");
        if (thirdContent != null) {
            TextWidget textWidget = mThirdText;
            if (textWidget != null) {
                textWidget.fillData(thirdContent);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillData thirdContent is null");
        }
    }

    public void stateChange(int stateFlag, Bundle bundle) {
        // Only flags 1 and 2 are handled. They are forwarded with the same bundle to each row that
        // exists, from first to third; other flags are ignored.
        if (stateFlag == 1 || stateFlag == 2) {
            // Logs the flag, the first row's toString and its current content under the fixed tag
            // "cardDebug" instead of TAG.
            StringBuilder sb = new StringBuilder();
            sb.append("2*2BaseLayout stateChange stateFlag=");
            sb.append(stateFlag);
            sb.append(mFirstText);
            TextWidget textWidget = mFirstText;
            sb.append((Object) (textWidget != null ? textWidget.getMContent() : null));
            VivoLog.d("cardDebug", sb.toString());
            TextWidget firstWidget = mFirstText;
            if (firstWidget != null) {
                firstWidget.stateChange(stateFlag, bundle);
            }
            TextWidget secondWidget = mSecondText;
            if (secondWidget != null) {
                secondWidget.stateChange(stateFlag, bundle);
            }
            TextWidget thirdWidget = mThirdText;
            if (thirdWidget != null) {
                thirdWidget.stateChange(stateFlag, bundle);
            }
        }
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // Defers to the interface's default implementation; no background handling is added here.
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }
}
