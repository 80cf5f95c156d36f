/*
 * Shows four text views whose content is picked from day, night or colour-mode text. fillData
 * stores a day and a night value per view from keys under lv.service.card.trafficWidget.data and
 * applies each view's typeface family. It then calls updateContent, which stateChange also reruns
 * when the state is 1 or 2. The views are found in onFinishInflate, and the fill helpers skip any
 * that are still null. A clickData bundle turns the whole widget into a click target that logs and
 * hands off to JumpHelper.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;

public final class TwoXTwoTrafficWidget extends RelativeLayout implements ITransform {
    /**
     * Day and night text for each of the four views; updateContent chooses one of each pair, and
     * colour mode always takes the day value.
     */
    private CharSequence mLeftBottomContent;
    private CharSequence mLeftBottomContentNight;
    private CharSequence mLeftMainContent;
    private CharSequence mLeftMainContentNight;
    private CharSequence mLeftTopContent;
    private CharSequence mLeftTopContentNight;
    private CharSequence mMidMainContent;
    private CharSequence mMidMainContentNight;
    /**
     * Set in onFinishInflate and null before it, which the fill helpers check.
     */
    private TextView mtrafficLeftBottom;
    private TextView mtrafficLeftMid;
    private TextView mtrafficLeftTop;
    private TextView mtrafficMidMain;

    /**
     * Prefix for every log message; set through setFlag, and until then string concatenation
     * prints it as "null".
     */
    private String logFlag;
    private final String TAG = "TwoXTwoTrafficWidget";

    public TwoXTwoTrafficWidget(Context context) {
        this(context, null);
    }

    public TwoXTwoTrafficWidget(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXTwoTrafficWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public TwoXTwoTrafficWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Spannable text is recoloured through UiStyleUtilKt.getColorTextData before it is shown.
     * Plain text is set as it is. Null text hides the view with GONE, and later non-null
     * text makes it visible again.
     */
    private final void fillColorTextData(TextView textView, CharSequence charSequence) {
        if (charSequence instanceof SpannableString) {
            // A null result from getColorTextData reaches fillTextData, which logs it and hides
            // the view.
            fillTextData(textView, UiStyleUtilKt.getColorTextData(charSequence));
        } else if (charSequence != null) {
            if (textView != null) {
                textView.setText(charSequence);
                textView.setVisibility(View.VISIBLE);
            }
        } else if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Static so the click lambda in fillData can call it with the widget; it logs the click and
     * passes clickData and the clicked view to JumpHelper.
     */
    public static void fillDataClick(TwoXTwoTrafficWidget widget, Bundle clickData, View view) {
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), clickData, view);
    }

    /**
     * Non-null text is set and the view shown; null text is logged and the view set to GONE. A
     * null view is skipped in both cases.
     */
    private final void fillTextData(TextView textView, CharSequence charSequence) {
        if (charSequence != null) {
            if (textView != null) {
                textView.setText(charSequence);
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillTextData content is null");
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void fillData(final Bundle dataBundle) {
        VivoLog.d(this.TAG, this.logFlag + "fillData dataBundle=" + dataBundle);
        // A missing key leaves its field null, so the matching view is hidden on the next
        // updateContent instead of keeping its old text.
        this.mLeftTopContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftTopContent");
        this.mLeftTopContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftTopContent.night");
        TypefaceHelper typefaceHelper = TypefaceHelper.INSTANCE;
        typefaceHelper.applyTypeface(dataBundle.getString("lv.service.card.trafficWidget.data.leftTopContent.familyName"), this.mtrafficLeftTop);
        this.mLeftMainContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftMainContent");
        this.mLeftMainContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftMainContent.night");
        typefaceHelper.applyTypeface(dataBundle.getString("lv.service.card.trafficWidget.data.leftMainContent.familyName"), this.mtrafficLeftMid);
        this.mLeftBottomContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftBottomContent");
        this.mLeftBottomContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftBottomContent.night");
        typefaceHelper.applyTypeface(dataBundle.getString("lv.service.card.trafficWidget.data.leftBottomContent.familyName"), this.mtrafficLeftBottom);
        this.mMidMainContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.midMainContent");
        this.mMidMainContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.midMainContent.night");
        typefaceHelper.applyTypeface(dataBundle.getString("lv.service.card.trafficWidget.data.midMainContent.familyName"), this.mtrafficMidMain);
        // Runs only after all eight fields are stored, so the views reflect the new bundle in one
        // pass.
        updateContent();
        final Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // Without clickData the listener from an earlier fillData is cleared.
        if (clickData != null) {
            // The lambda captures this call's clickData, so each fillData replaces the listener
            // with one bound to the latest bundle.
            setOnClickListener(view -> fillDataClick(this, clickData, view));
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData clickData is null");
            setOnClickListener(null);
            // Needed after setOnClickListener(null), because View.setOnClickListener makes the
            // view clickable even when the listener is null.
            setClickable(false);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null for an id missing from the inflated layout, and that view then
        // stays blank.
        this.mtrafficLeftTop = (TextView) findViewById(R.id.traffic_left_top);
        this.mtrafficLeftMid = (TextView) findViewById(R.id.traffic_left_mid);
        this.mtrafficLeftBottom = (TextView) findViewById(R.id.traffic_left_bottom);
        this.mtrafficMidMain = (TextView) findViewById(R.id.traffic_mid_main);
    }

    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // Only states 1 and 2 redraw; the bundle is ignored and the content comes from the fields
        // saved by fillData.
        if (state == 1 || state == 2) {
            updateContent();
        }
    }

    @Override
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
    }

    public final void updateContent() {
        boolean isNightMode = StateChangedObserver.getInstance().isNightMode();
        // Colour mode is checked before night mode and wins over it: with both on, all four views
        // get day text, recoloured when it is spannable.
        if (StateChangedObserver.getInstance().checkColorMode()) {
            fillColorTextData(this.mtrafficLeftTop, this.mLeftTopContent);
            fillColorTextData(this.mtrafficLeftMid, this.mLeftMainContent);
            fillColorTextData(this.mtrafficLeftBottom, this.mLeftBottomContent);
            fillColorTextData(this.mtrafficMidMain, this.mMidMainContent);
            return;
        }
        // Night text is used with no fallback, so a missing night value hides its view even when
        // day text exists.
        if (isNightMode) {
            fillTextData(this.mtrafficLeftTop, this.mLeftTopContentNight);
            fillTextData(this.mtrafficLeftMid, this.mLeftMainContentNight);
            fillTextData(this.mtrafficLeftBottom, this.mLeftBottomContentNight);
            fillTextData(this.mtrafficMidMain, this.mMidMainContentNight);
            return;
        }
        fillTextData(this.mtrafficLeftTop, this.mLeftTopContent);
        fillTextData(this.mtrafficLeftMid, this.mLeftMainContent);
        fillTextData(this.mtrafficLeftBottom, this.mLeftBottomContent);
        fillTextData(this.mtrafficMidMain, this.mMidMainContent);
    }
}
