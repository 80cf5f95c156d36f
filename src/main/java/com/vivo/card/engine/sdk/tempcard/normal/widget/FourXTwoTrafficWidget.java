/*
 * Shows a traffic card in a three-column layout: three texts on the left, a middle icon with a
 * main and a sub text, and three texts on the right. fillData stores a day and a night text for
 * each of the eight text slots, along with the icon bundle, sets each slot's font and wires the
 * click. It then calls updateContent, which picks the texts for the current display mode and also
 * shows or hides the icon and loads it. stateChange reruns updateContent from the stored fields.
 * The views are bound in onFinishInflate, and the text fill methods skip a view that is still
 * null.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;

public final class FourXTwoTrafficWidget extends RelativeLayout implements ITransform {
    /**
     * Set in the constructor. It is the log tag, and the static jumpOnClick reads it from its
     * owner argument.
     */
    private final String TAG;
    /**
     * Null until setFlag; log lines then start with "null".
     */
    private String logFlag;
    private TextView mtrafficLeftTop;
    private TextView mtrafficLeftMid;
    private TextView mtrafficLeftBottom;
    /**
     * The only image view. It is shown, hidden and loaded from mMidIcon inside updateContent.
     */
    private ImageView mtrafficMidImg;
    private TextView mtrafficMidMain;
    private TextView mtrafficMidSub;
    private TextView mtrafficRightTop;
    private TextView mtrafficRightMid;
    private TextView mtrafficRightBottom;
    /**
     * Image bundle from the last fillData, handed as-is to ImageHelper. A null value hides the
     * middle image.
     */
    private Bundle mMidIcon;
    /**
     * Day and night texts per slot. The "Main" fields feed the views named "Mid" (left and right
     * columns), and the "MidMain"/"MidSub" fields feed the middle column.
     */
    private CharSequence mLeftTopContent;
    private CharSequence mLeftTopContentNight;
    private CharSequence mLeftMainContent;
    private CharSequence mLeftMainContentNight;
    private CharSequence mLeftBottomContent;
    private CharSequence mLeftBottomContentNight;
    private CharSequence mMidMainContent;
    private CharSequence mMidMainContentNight;
    private CharSequence mMidSubContent;
    private CharSequence mMidSubContentNight;
    private CharSequence mRightTopContent;
    private CharSequence mRightTopContentNight;
    private CharSequence mRightMainContent;
    private CharSequence mRightMainContentNight;
    private CharSequence mRightBottomContent;
    private CharSequence mRightBottomContentNight;

    public FourXTwoTrafficWidget(Context context) {
        this(context, null);
    }

    public FourXTwoTrafficWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourXTwoTrafficWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors pass null attrs and zero style values down to this one, so TAG is
     * set on every construction path.
     */
    public FourXTwoTrafficWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TAG = "FourXTwoTrafficWidget";
    }

    /**
     * Does nothing; layout data and the template have no effect on this widget.
     */
    @Override
    public void transformLayout(Bundle layoutData, BaseTemplate template) {
    }


    @Override
    public void fillData(Bundle dataBundle) {
        // dataBundle must not be null. Concatenation tolerates null here, but the next
        // getCharSequence call would throw NullPointerException.
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        // An absent key yields null, and updateContent then hides that view. For example, a bundle
        // with leftTopContent but no leftTopContent.night shows the left-top text by day and hides
        // it at night.
        mLeftTopContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftTopContent");
        mLeftTopContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftTopContent.night");
        String familyName = dataBundle.getString("lv.service.card.trafficWidget.data.leftTopContent.familyName");
        // The font is applied to the view now, while the text is only stored. The day and night
        // variants share one family name.
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mtrafficLeftTop);
        mLeftMainContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftMainContent");
        mLeftMainContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftMainContent.night");
        familyName = dataBundle.getString("lv.service.card.trafficWidget.data.leftMainContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mtrafficLeftMid);
        mLeftBottomContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftBottomContent");
        mLeftBottomContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftBottomContent.night");
        familyName = dataBundle.getString("lv.service.card.trafficWidget.data.leftBottomContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mtrafficLeftBottom);
        // Only the icon bundle is stored here; the image is loaded later, inside updateContent.
        mMidIcon = dataBundle.getBundle("lv.service.card.imageData");
        mMidMainContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.midMainContent");
        mMidMainContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.midMainContent.night");
        familyName = dataBundle.getString("lv.service.card.trafficWidget.data.midMainContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mtrafficMidMain);
        mMidSubContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.midSubContent");
        mMidSubContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.midSubContent.night");
        familyName = dataBundle.getString("lv.service.card.trafficWidget.data.midSubContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mtrafficMidSub);
        mRightTopContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.rightTopContent");
        mRightTopContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.rightTopContent.night");
        familyName = dataBundle.getString("lv.service.card.trafficWidget.data.rightTopContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mtrafficRightTop);
        mRightMainContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.rightMainContent");
        mRightMainContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.rightMainContent.night");
        familyName = dataBundle.getString("lv.service.card.trafficWidget.data.rightMainContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mtrafficRightMid);
        mRightBottomContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.rightBottomContent");
        mRightBottomContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.rightBottomContent.night");
        familyName = dataBundle.getString("lv.service.card.trafficWidget.data.rightBottomContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mtrafficRightBottom);
        // Runs after every field is assigned, because it reads the fields rather than the bundle.
        updateContent();
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // Without click data, a listener set by an earlier fillData is cleared.
        if (clickData != null) {
            // Each fillData replaces the listener, and the lambda keeps this call's clickData.
            setOnClickListener(view -> jumpOnClick(this, clickData, view));
        } else {
            VivoLog.i(TAG, logFlag + "fillData clickData is null");
            setOnClickListener(null);
            // A non-null listener makes the view clickable, and clearing the listener does not
            // revert that. This call stops the card from reacting to taps.
            setClickable(false);
        }

    }

    @Override
    public void fillBackground(Bundle backgroundData) {
        ITransform.DefaultImpls.fillBackground(this, backgroundData);
    }

    @Override
    public void stateChange(int event, Bundle bundle) {
        // events 1 and 2 require the texts to be refreshed
        if (event == 1 || event == 2) {
            updateContent();
        }
    }

    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    /**
     * Binds the nine child views. Before this runs, the text fill methods skip the null views, and
     * the image branch of updateContent skips the visibility changes.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mtrafficLeftTop = findViewById(R.id.traffic_left_top);
        mtrafficLeftMid = findViewById(R.id.traffic_left_mid);
        mtrafficLeftBottom = findViewById(R.id.traffic_left_bottom);
        mtrafficMidMain = findViewById(R.id.traffic_mid_main);
        mtrafficMidImg = findViewById(R.id.traffic_mid_img);
        mtrafficMidSub = findViewById(R.id.traffic_mid_sub);
        mtrafficRightTop = findViewById(R.id.traffic_right_top);
        mtrafficRightMid = findViewById(R.id.traffic_right_mid);
        mtrafficRightBottom = findViewById(R.id.traffic_right_bottom);
    }

    public final void updateContent() {
        boolean isNight = StateChangedObserver.getInstance().isNightMode();
        // Both flags are read once per call from the shared StateChangedObserver, so all slots in
        // one pass use the same mode.
        boolean isColor = StateChangedObserver.getInstance().checkColorMode();
        VivoLog.d(TAG, logFlag + "updateContent " + "isNight " + isNight + " colormode " + isColor);
        // Color mode takes precedence over night mode and shows the day texts. The night texts are
        // used only when color mode is off and night mode is on.
        if (isColor) {
            fillColorTextData(mtrafficLeftTop, mLeftTopContent);
            fillColorTextData(mtrafficLeftMid, mLeftMainContent);
            fillColorTextData(mtrafficLeftBottom, mLeftBottomContent);
            fillColorTextData(mtrafficMidMain, mMidMainContent);
            fillColorTextData(mtrafficMidSub, mMidSubContent);
            fillColorTextData(mtrafficRightTop, mRightTopContent);
            fillColorTextData(mtrafficRightMid, mRightMainContent);
            fillColorTextData(mtrafficRightBottom, mRightBottomContent);
        } else if (isNight) {
            fillTextData(mtrafficLeftTop, mLeftTopContentNight);
            fillTextData(mtrafficLeftMid, mLeftMainContentNight);
            fillTextData(mtrafficLeftBottom, mLeftBottomContentNight);
            fillTextData(mtrafficMidMain, mMidMainContentNight);
            fillTextData(mtrafficMidSub, mMidSubContentNight);
            fillTextData(mtrafficRightTop, mRightTopContentNight);
            fillTextData(mtrafficRightMid, mRightMainContentNight);
            fillTextData(mtrafficRightBottom, mRightBottomContentNight);
        } else {
            fillTextData(mtrafficLeftTop, mLeftTopContent);
            fillTextData(mtrafficLeftMid, mLeftMainContent);
            fillTextData(mtrafficLeftBottom, mLeftBottomContent);
            fillTextData(mtrafficMidMain, mMidMainContent);
            fillTextData(mtrafficMidSub, mMidSubContent);
            fillTextData(mtrafficRightTop, mRightTopContent);
            fillTextData(mtrafficRightMid, mRightMainContent);
            fillTextData(mtrafficRightBottom, mRightBottomContent);
        }
        // The icon does not depend on the mode, so the same bundle is loaded whichever branch ran
        // above. ImageHelper receives the view even when it is null.
        if (mMidIcon != null) {
            if (mtrafficMidImg != null) {
                // Made visible before loading so that an icon hidden by an earlier null bundle
                // reappears.
                mtrafficMidImg.setVisibility(View.VISIBLE);
            }
            ImageHelper.INSTANCE.loadImageData(getContext(), mtrafficMidImg, mMidIcon);
        } else {
            VivoLog.i(TAG, logFlag + "fillData midIcon is null");
            // Hiding here is undone when a later fillData brings an icon.
            if (mtrafficMidImg != null) {
                mtrafficMidImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null content hides the view. Non-null content sets the text and makes the view visible
     * again, so a view hidden by an earlier null is shown once its text is present.
     */
    private void fillTextData(TextView textView, CharSequence content) {
        if (content != null) {
            if (textView != null) {
                textView.setText(content);
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillTextData content is null");
            if (textView != null) textView.setVisibility(View.GONE);
        }
    }

    /**
     * A SpannableString is converted by getColorTextData, and the result is routed through
     * fillTextData, which hides the view if that result is null. Other non-null text is set
     * unchanged. Null hides the view without logging.
     */
    private void fillColorTextData(TextView textView, CharSequence content) {
        if (content instanceof SpannableString) {
            fillTextData(textView, UiStyleUtilKt.getColorTextData(content));
        } else if (content != null) {
            if (textView != null) textView.setText(content);
            if (textView != null) textView.setVisibility(View.VISIBLE);
        } else {
            if (textView != null) textView.setVisibility(View.GONE);
        }
    }

    /**
     * Static helper invoked by the click listener with the widget. It logs, then forwards the
     * widget's context, the click bundle and the tapped view to JumpHelper.
     */
    public static void jumpOnClick(FourXTwoTrafficWidget owner, Bundle data, View it) {
        VivoLog.d(owner.TAG, owner.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(owner.getContext(), data, it);
    }
}
