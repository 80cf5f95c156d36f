/*
 * Holds a single child, either a TextWidget or a LabelWidget, chosen by the type that
 * transformLayout reads, and routes data and state changes to it. transformLayout must run before
 * fillData. It removes the old child, inflates the new one, sets its log flag and layout params,
 * and passes it the same layout bundle. fillData hands the whole data bundle to the child that
 * matches mType, and stateChange forwards states 1 and 2 to whichever child fields are set.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import androidx.annotation.Keep;

/** @noinspection SpellCheckingInspection, SpellCheckingInspection */
@Keep
public final class StateWidget extends LinearLayout implements ITransform {
    private final String TAG;
    private int mType;
    /**
     * A single WRAP_CONTENT by MATCH_PARENT params object (-2, -1), shared by whichever child is
     * added. The child's width follows its content and its height fills this layout.
     */
    private final LinearLayout.LayoutParams itemParams;
    private TextWidget mtitleWidget;
    private LabelWidget mStateLabel;
    private String logFlag;

    public StateWidget(Context context) {
        this(context, null);
    }

    public StateWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StateWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.TAG = "StateWidget";
        // The default of 1 routes fillData to the text child, which is null until transformLayout
        // creates it, so an early fillData only logs an error.
        this.mType = 1;
        this.itemParams = new LinearLayout.LayoutParams(-2, -1);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillData(Bundle dataBundle) {
        VivoLog.i(this.TAG, this.logFlag + "fillData dataBundle=" + dataBundle);
        int type = this.mType;
        // When the matching child is null, the code falls through to the error log. Data never
        // goes to the child of the other type.
        if (type == 1) {
            TextWidget textWidget = this.mtitleWidget;
            if (textWidget != null) {
                if (textWidget != null) {
                    textWidget.fillData(dataBundle);
                    return;
                }
                return;
            }
        }
        if (type == 2) {
            LabelWidget labelWidget = this.mStateLabel;
            if (labelWidget != null) {
                if (labelWidget != null) {
                    labelWidget.fillData(dataBundle);
                    return;
                }
                return;
            }
        }
        VivoLog.e(this.TAG, this.logFlag + "fillData error type " + this.mType);
    }

    public final String getTAG() {
        return this.TAG;
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setFlag(String flag) {
        // Children copy this flag only when transformLayout creates them, so a flag set afterwards
        // does not reach the current child.
        this.logFlag = flag;
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void stateChange(int state, Bundle exData) {
        // Other states are dropped. For 1 and 2, the state goes to each child field that is set.
        if (state != 1 && state != 2) {
            return;
        }
        TextWidget textWidget = this.mtitleWidget;
        if (textWidget != null) {
            textWidget.stateChange(state, exData);
        }
        LabelWidget labelWidget = this.mStateLabel;
        if (labelWidget != null) {
            labelWidget.stateChange(state, exData);
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        this.mType = layoutBundle.getInt("lv.service.card.stateArea.layout.type");
        VivoLog.i(this.TAG, this.logFlag + "transformLayout mType=" + this.mType);
        int type = this.mType;
        if (type == 1) {
            // Inflated with no parent, so the XML root's layout params are not applied; itemParams
            // is set before addView.
            TextWidget inflatedTitle = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            this.mtitleWidget = inflatedTitle;
            if (inflatedTitle != null) {
                // The child's flag is this widget's flag plus "text_"; for example "card_" gives
                // "card_text_".
                inflatedTitle.setFlag(this.logFlag + "text_");
            }
            TextWidget titleWidget = this.mtitleWidget;
            if (titleWidget != null) {
                titleWidget.setLayoutParams(this.itemParams);
            }
            addView(this.mtitleWidget);
            TextWidget titleToLayout = this.mtitleWidget;
            if (titleToLayout != null) {
                // The child receives this widget's whole layout bundle and reads its own keys from
                // it.
                titleToLayout.transformLayout(layoutBundle, template);
            }
        } else if (type == 2) {
            LabelWidget inflatedLabel = (LabelWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_labelwidget, null);
            this.mStateLabel = inflatedLabel;
            if (inflatedLabel != null) {
                inflatedLabel.setFlag(this.logFlag + "label_");
            }
            LabelWidget stateLabel = this.mStateLabel;
            if (stateLabel != null) {
                stateLabel.setLayoutParams(this.itemParams);
            }
            addView(this.mStateLabel);
            LabelWidget labelToLayout = this.mStateLabel;
            if (labelToLayout != null) {
                labelToLayout.transformLayout(layoutBundle, template);
            }
        } else {
            // Any other type leaves this layout empty, because removeAllViews has already run.
            VivoLog.e(this.TAG, this.logFlag + "transformLayout error type " + this.mType);
        }
    }
}
