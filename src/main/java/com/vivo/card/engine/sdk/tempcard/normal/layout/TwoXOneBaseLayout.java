/*
 * Builds its two TextWidget rows at run time rather than finding them in XML. transformLayout
 * clears the layout, reads a type, inflates a row for each layout bundle present and then sets
 * padding and visibility by type. fillData fills the rows it finds and shows or hides them.
 * transformLayout therefore has to run before fillData and stateChange, which do nothing for a row
 * not yet created. A row gets the log prefix only when it is inflated, so setFlag has to come
 * before transformLayout.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import debug.DebugLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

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
public final class TwoXOneBaseLayout extends LinearLayout implements ITransform {
    /**
     * Set by every transformLayout from the layout bundle; starts at 1.
     */
    private int mType;
    /**
     * Replaced on each transformLayout that has the matching layout bundle; null before the first
     * one.
     */
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    private final String TAG;
    /**
     * Log prefix; rows inflated while it is null get prefixes like "nullfirstText_", because
     * string concatenation turns null into "null".
     */
    private String logFlag;

    /**
     * Each set bit of mask restores a default: 2 a null attributeSet, 4 a zero defStyleAttr and 8
     * a zero defStyleRes; mask 2 alone keeps the given style values. marker is unused.
     */
    public TwoXOneBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public TwoXOneBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TwoXOneBaseLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    /**
     * Shorter constructors pass null or 0 for what they lack and end at the four-argument one.
     */
    public TwoXOneBaseLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public TwoXOneBaseLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXOneBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public TwoXOneBaseLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.TAG = "2*1BaseLayout";
        this.mType = 1;
    }

    @Override
    public void fillBackground(Bundle background) {
        ITransform.DefaultImpls.fillBackground(this, background);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(this.TAG, DebugLog.buildMessageWithValue(new StringBuilder(), this.logFlag, "fillData dataBundle=", dataBundle));
        // A missing content bundle sets GONE. A later fill with content shows the view again,
        // except the second text, which type 1 keeps hidden.
        Bundle firstContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.firstContent");
        if (firstContent != null) {
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.setVisibility(View.VISIBLE);
                mFirstText.fillData(firstContent);
            }
        } else {
            VivoLog.i(this.TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData firstContent is null"));
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.setVisibility(View.GONE);
            }
        }
        Bundle secondContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.secondContent");
        if (secondContent != null) {
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                // Type 1 hid this row in transformLayout; skipping VISIBLE keeps it hidden while
                // its content is still filled, and any other type makes it visible again.
                if (this.mType != 1) {
                    mSecondText.setVisibility(View.VISIBLE);
                }
                mSecondText.fillData(secondContent);
            }
        } else {
            VivoLog.i(this.TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData secondContent is null"));
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // Nothing is looked up here, since transformLayout creates both rows.
        super.onFinishInflate();
    }

    @Override
    public void setFlag(String flag) {
        // Rows already inflated keep the prefix they got at inflation; only later transformLayout
        // calls pass this flag on.
        this.logFlag = flag;
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // Only states 1 and 2 are passed to the rows; others are ignored.
        if (state == 1 || state == 2) {
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.stateChange(state, bundle);
            }
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.stateChange(state, bundle);
            }
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        // getInt gives 0 when the key is absent, so such a bundle ends in the error branch at the
        // bottom with no type padding set.
        this.mType = layoutBundle.getInt("lv.service.card.infoarea.main.baselayout.layout.type");
        VivoLog.d(this.TAG, this.logFlag + "transformLayout layoutBundle=" + layoutBundle + ", mType=" + this.mType);
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.firstContent");
        if (firstContentLayout != null) {
            // With a null root the inflated row gets no layout params from its XML, hence the
            // wrap-content params (-2, -2) set below; the cast throws if the layout's root is not
            // a TextWidget.
            TextWidget row = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            this.mFirstText = row;
            if (row != null) {
                row.setFlag(this.logFlag + "firstText_");
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            View view = this.mFirstText;
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
            // The row is added before its own transformLayout call, so it is already attached to
            // this layout when it applies its layout bundle.
            addView(this.mFirstText);
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.transformLayout(firstContentLayout, template);
            }
        } else {
            VivoLog.i(this.TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout firstContentLayout is null"));
        }
        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.secondContent");
        if (secondContentLayout != null) {
            TextWidget row = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            this.mSecondText = row;
            if (row != null) {
                row.setFlag(this.logFlag + "secondText_");
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // A top margin of 2 dp, converted to pixels, separates the second row from the first.
            layoutParams.topMargin = PropertyHelper.dip2px(getContext(), 2.0f);
            View view = this.mSecondText;
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
            addView(this.mSecondText);
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.transformLayout(secondContentLayout, template);
            }
        } else {
            VivoLog.i(this.TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout secondContentLayout is null"));
        }
        // setPadding(0, top, 0, 0) also zeroes any left, right and bottom padding the first row
        // had. Type 1 gives it 7 dp on top and sets the second row GONE, while type 2 gives it 2
        // dp on top.
        int type = this.mType;
        if (type == 1) {
            int topPadding = PropertyHelper.dip2px(getContext(), 7.0f);
            View firstView = this.mFirstText;
            if (firstView != null) {
                firstView.setPadding(0, topPadding, 0, 0);
            }
            View secondView = this.mSecondText;
            if (secondView != null) {
                secondView.setVisibility(View.GONE);
                return;
            }
            return;
        } else if (type == 2) {
            int topPadding = PropertyHelper.dip2px(getContext(), 2.0f);
            View firstView = this.mFirstText;
            if (firstView != null) {
                firstView.setPadding(0, topPadding, 0, 0);
                return;
            }
            return;
        } else {
            // Any other type, including the 0 from a missing key, only logs, and the rows stay
            // without type padding.
            VivoLog.e(this.TAG, this.logFlag + "transformLayout error type " + this.mType);
        }
    }
}
