/*
 * Shows an event card with up to five text slots: two content/description pairs and an info line.
 * fillData stores a day and a night text for each slot, sets each slot's font at once and points
 * the click at JumpHelper. updateContent then writes the texts for the current display mode.
 * stateChange reruns updateContent from the stored fields, so a mode change needs no new bundle.
 * The views are bound in onFinishInflate, and every fill step skips a view that is still null.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;

public final class EventWidget extends LinearLayout implements ITransform {
    /**
     * Set once in the constructor. It is the log tag, and the static jumpOnClick also reads it
     * through its owner argument.
     */
    private final String TAG;
    private TextView mFirstContentView;
    /**
     * Each slot has a day field and a night field, both taken from the latest fillData. They
     * persist until the next fillData overwrites them, which lets updateContent switch modes
     * without the bundle.
     */
    private CharSequence mFirstContent;
    private CharSequence mFirstContentNight;
    private TextView mFirstDescView;
    private CharSequence mFirstDesc;
    private CharSequence mFirstDescNight;
    private TextView mSecondContentView;
    private CharSequence mSecondContent;
    private CharSequence mSecondContentNight;
    private TextView mSecondDescView;
    private CharSequence mSecondDesc;
    private CharSequence mSecondDescNight;
    private TextView mInfoView;
    private CharSequence mInfo;
    private CharSequence mInfoNight;
    /**
     * Stays null until setFlag is called; string concatenation then starts each log line with
     * "null".
     */
    private String logFlag;

    public EventWidget(Context context) {
        this(context, null);
    }

    public EventWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors pass null attrs and zero style values down to this one, so TAG is
     * set on every construction path.
     */
    public EventWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TAG = "EventWidget";
    }

    /**
     * Does nothing; layout data and the template have no effect on this widget.
     */
    @Override
    public void transformLayout(Bundle layoutData, BaseTemplate template) {

    }

    @Override
    public void fillData(Bundle dataBundle) {
        // dataBundle must not be null. Concatenation tolerates null here, but the first
        // getCharSequence call would throw NullPointerException.
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        // Bundle returns null for an absent key, and a null text later hides its view. For
        // example, a night bundle without the firstEventContent.night key hides the first content
        // view in night mode.
        mFirstContent = dataBundle.getCharSequence("lv.service.card.eventWidget.data.firstEventContent");
        mFirstContentNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.firstEventContent.night");
        String familyName = dataBundle.getString("lv.service.card.eventWidget.data.firstEventContent.familyName");
        // The font is applied to the view now, while the text is only stored. The day and night
        // texts share this one family name.
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mFirstContentView);
        mFirstDesc = dataBundle.getCharSequence("lv.service.card.eventWidget.data.firstEventDesc");
        mFirstDescNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.firstEventDesc.night");

        familyName = dataBundle.getString("lv.service.card.eventWidget.data.firstEventDesc.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mFirstDescView);
        mSecondContent = dataBundle.getCharSequence("lv.service.card.eventWidget.data.secondventContent");
        mSecondContentNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.secondventContent.night");
        familyName = dataBundle.getString("lv.service.card.eventWidget.data.secondventContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mSecondContentView);
        mSecondDesc = dataBundle.getCharSequence("lv.service.card.eventWidget.data.secondventDesc");
        mSecondDescNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.secondventDesc.night");
        familyName = dataBundle.getString("lv.service.card.eventWidget.data.secondventDesc.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mSecondDescView);
        mInfo = dataBundle.getCharSequence("lv.service.card.eventWidget.data.eventContent");
        mInfoNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.eventContent.night");
        familyName = dataBundle.getString("lv.service.card.eventWidget.data.eventContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mInfoView);
        // Must run after every field above is assigned, because it reads only the fields and not
        // the bundle.
        updateContent();
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // Without click data, a listener set by an earlier fillData is cleared.
        if (clickData != null) {
            // The lambda captures this call's clickData, and each fillData replaces the previous
            // listener.
            setOnClickListener(view -> jumpOnClick(this, clickData, view));
        } else {
            VivoLog.i(TAG, logFlag + "fillData clickData is null");
            setOnClickListener(null);
            // Setting a non-null listener makes an Android view clickable, but clearing the
            // listener does not undo that. This explicit call stops the widget from staying
            // clickable.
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
     * Binds the five slot views. Until this runs, the view fields are null and the fill methods
     * leave those slots alone.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mFirstContentView = findViewById(R.id.eventwidget_first_content);
        mFirstDescView = findViewById(R.id.eventwidget_first_desc);
        mSecondContentView = findViewById(R.id.eventwidget_second_content);
        mSecondDescView = findViewById(R.id.eventwidget_second_desc);
        mInfoView = findViewById(R.id.eventwidget_info);

    }

    /**
     * Color mode is checked before night mode and takes precedence over it. When both are on, the
     * day texts are shown through fillColorTextData, and the night texts go unused.
     */
    public final void updateContent() {
        boolean isNight = StateChangedObserver.getInstance().isNightMode();
        if (StateChangedObserver.getInstance().checkColorMode()) {
            fillColorTextData(mFirstContentView, mFirstContent);
            fillColorTextData(mFirstDescView, mFirstDesc);
            fillColorTextData(mSecondContentView, mSecondContent);
            fillColorTextData(mSecondDescView, mSecondDesc);
            fillColorTextData(mInfoView, mInfo);
        } else if (isNight) {
            fillTextData(mFirstContentView, mFirstContentNight);
            fillTextData(mFirstDescView, mFirstDescNight);
            fillTextData(mSecondContentView, mSecondContentNight);
            fillTextData(mSecondDescView, mSecondDescNight);
            fillTextData(mInfoView, mInfoNight);
        } else {
            fillTextData(mFirstContentView, mFirstContent);
            fillTextData(mFirstDescView, mFirstDesc);
            fillTextData(mSecondContentView, mSecondContent);
            fillTextData(mSecondDescView, mSecondDesc);
            fillTextData(mInfoView, mInfo);
        }
    }

    /**
     * Null content hides the view. Non-null content sets the text and shows the view again.
     */
    private void fillTextData(TextView textView, CharSequence content) {
        if (content != null) {
            if (textView != null) textView.setText(content);
            if (textView != null) textView.setVisibility(View.VISIBLE);
        } else {
            VivoLog.i(TAG, logFlag + "fillTextData content is null");
            if (textView != null) textView.setVisibility(View.GONE);
        }
    }

    /**
     * A SpannableString is converted by getColorTextData, and the result goes through
     * fillTextData, so a null result hides the view. Any other non-null text is shown unchanged.
     * Null hides the view without the log line that fillTextData writes.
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
     * Static helper called by the click listener with the widget itself. It logs, then passes the
     * widget's context, the captured click bundle and the clicked view to JumpHelper.
     */
    public static void jumpOnClick(EventWidget owner, Bundle data, View it) {
        VivoLog.d(owner.TAG, owner.logFlag + "fillData clicked");
        JumpHelper.INSTANCE.handleJump(owner.getContext(), data, it);
    }
}
