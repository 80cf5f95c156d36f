/*
 * Builds up to three text rows as children of this LinearLayout from a layout Bundle, then routes
 * content data and state changes to them. transformLayout must run first: for each content bundle
 * present it inflates a TextWidget, gives it a flag and a top margin, adds it, and hands it its
 * own sub-bundle. fillData and stateChange then reach only the rows it created, through the three
 * widget fields all three methods share. setFlag should come before transformLayout, because each
 * row's flag is built from logFlag at the moment the row is created.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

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

@Keep
public final class FourXTwoBaseLayout extends LinearLayout implements ITransform {
    /**
     * Prefix for every log line and the base of each row's flag. It stays null until setFlag runs,
     * and Java string concatenation then writes it as "null".
     */
    private String logFlag;
    private final String TAG;
    /**
     * Read from the layout bundle on each transformLayout and only logged here. It starts at 1
     * until then.
     */
    private int mType;

    /**
     * Each row field stays null until transformLayout finds the matching content bundle. fillData
     * and stateChange skip null rows, so calling them first has no effect.
     */
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    private TextWidget mThirdText;

    public FourXTwoBaseLayout(Context context) {
        this(context, null);
    }

    public FourXTwoBaseLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FourXTwoBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public FourXTwoBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.TAG = "4*2BaseLayout";
        this.mType = 1;
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(Bundle layoutBundle, BaseTemplate container) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        // Bundle.getInt returns 0 when the key is absent, so a bundle without a type sets mType to
        // 0.
        this.mType = layoutBundle.getInt("lv.service.card.infoarea.main.baselayout.layout.type");
        VivoLog.d(this.TAG, this.logFlag + "transformLayout layoutBundle=" + layoutBundle + ", mType=" + this.mType);
        // The three rows follow the same steps in the same order: inflate, set the flag, set
        // layout params, add, then transform with the row's own sub-bundle.
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.firstContent");
        if (firstContentLayout != null) {
            // Inflated without a parent, so the row carries no layout params from XML; the ones
            // set below supply them before addView.
            this.mFirstText = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            TextWidget textWidget = this.mFirstText;
            if (textWidget != null) {
                textWidget.setFlag(this.logFlag + "firstText_");
            }
            // -2 is WRAP_CONTENT for both width and height. The first row gets a 10 dp top margin,
            // converted to pixels through PropertyHelper; the second and third rows get 4 dp.
            LayoutParams layoutParam = new LayoutParams(-2, -2);
            layoutParam.topMargin = PropertyHelper.dip2px(getContext(), 10.0f);
            View view = this.mFirstText;
            if (view != null) {
                view.setLayoutParams(layoutParam);
            }
            addView(this.mFirstText);
            TextWidget rowToTransform = this.mFirstText;
            if (rowToTransform != null) {
                rowToTransform.transformLayout(firstContentLayout, container);
            }
        } else {
            // A missing bundle only logs, and the later rows are still built. For example, with
            // only the second and third bundles present there are two children, and the top one
            // has the 4 dp margin.
            VivoLog.i(this.TAG, this.logFlag + "transformLayout firstContentLayout is null");
        }
        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.secondContent");
        if (secondContentLayout != null) {
            this.mSecondText = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            TextWidget textWidget = this.mSecondText;
            if (textWidget != null) {
                textWidget.setFlag(this.logFlag + "secondText_");
            }
            LayoutParams layoutParam = new LayoutParams(-2, -2);
            layoutParam.topMargin = PropertyHelper.dip2px(getContext(), 4.0f);
            View view = this.mSecondText;
            if (view != null) {
                view.setLayoutParams(layoutParam);
            }
            addView(this.mSecondText);
            TextWidget rowToTransform = this.mSecondText;
            if (rowToTransform != null) {
                rowToTransform.transformLayout(secondContentLayout, container);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "transformLayout secondContentLayout is null");
        }
        Bundle thirdContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.thirdContent");
        if (thirdContentLayout != null) {
            this.mThirdText = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            TextWidget textWidget = this.mThirdText;
            if (textWidget != null) {
                textWidget.setFlag(this.logFlag + "thirdText_");
            }
            LayoutParams layoutParam = new LayoutParams(-2, -2);
            layoutParam.topMargin = PropertyHelper.dip2px(getContext(), 4.0f);
            View view = this.mThirdText;
            if (view != null) {
                view.setLayoutParams(layoutParam);
            }
            addView(this.mThirdText);
            TextWidget rowToTransform = this.mThirdText;
            if (rowToTransform != null) {
                rowToTransform.transformLayout(thirdContentLayout, container);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "transformLayout thirdContentLayout is null");
        }
    }

    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        // Data keys use "data" where the layout keys use "layout". A content bundle for a row that
        // transformLayout never built is dropped with no log.
        Bundle firstContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.firstContent");
        VivoLog.d(this.TAG, this.logFlag + "firstContent=" + firstContent);
        if (firstContent != null) {
            TextWidget textWidget = this.mFirstText;
            if (textWidget != null) {
                textWidget.fillData(firstContent);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData firstContent is null");
        }
        Bundle secondContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.secondContent");
        VivoLog.d(this.TAG, this.logFlag + "secondContent=" + secondContent);
        if (secondContent != null) {
            TextWidget textWidget = this.mSecondText;
            if (textWidget != null) {
                textWidget.fillData(secondContent);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData secondContent is null");
        }
        Bundle thirdContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.thirdContent");
        VivoLog.d(this.TAG, this.logFlag + "thirdContent=" + thirdContent);
        if (thirdContent != null) {
            TextWidget textWidget = this.mThirdText;
            if (textWidget != null) {
                textWidget.fillData(thirdContent);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData thirdContent is null");
        }
    }

    @Override
    public void fillBackground(Bundle dataBundle) {
        ITransform.DefaultImpls.fillBackground(this, dataBundle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void stateChange(int state, Bundle dataBundle) {
        // Only states 1 and 2 are forwarded; any other state is ignored. The same state and bundle
        // go to each existing row, in order from first to third.
        if (state == 1 || state == 2) {
            TextWidget firstWidget = this.mFirstText;
            if (firstWidget != null) {
                firstWidget.stateChange(state, dataBundle);
            }
            TextWidget secondWidget = this.mSecondText;
            if (secondWidget != null) {
                secondWidget.stateChange(state, dataBundle);
            }
            TextWidget thirdWidget = this.mThirdText;
            if (thirdWidget != null) {
                thirdWidget.stateChange(state, dataBundle);
            }
        }
    }

    @Override
    public void setFlag(String flag) {
        // Only rows created by a later transformLayout pick up this flag. Rows that already exist
        // keep the flag they were given.
        this.logFlag = flag;
    }
}
