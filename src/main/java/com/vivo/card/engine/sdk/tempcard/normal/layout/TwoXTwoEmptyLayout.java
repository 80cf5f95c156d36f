/*
 * Shows one text view and one of two image views, either the top icon or the left icon, chosen by
 * a layout type. transformLayout stores the type. fillData stores the day text, night text, image
 * bundle and click bundle, then draws them through updateContent and updateIcon. stateChange
 * redraws from those stored fields without new data, so it only shows something after fillData has
 * run. updateIcon reads the type, so transformLayout must run before fillData or the icon is never
 * placed.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;

@Keep
public final class TwoXTwoEmptyLayout extends LinearLayout implements ITransform {
    private final String TAG;
    /**
     * Prefix for every log message, set by setFlag. Until then it is null, so messages begin with
     * "null".
     */
    private String logFlag;
    private ImageView mLeftIconView;
    private TextView mContentView;
    private ImageView mTopIconView;
    /**
     * Icon placement read in transformLayout: 1 uses the top icon and 2 the left icon.
     * Bundle.getInt returns 0 when the key is absent, and updateIcon only logs an error for 0.
     */
    private int mType;
    private CharSequence mContent;
    /**
     * Optional night text. When it is null, night mode falls back to mContent.
     */
    private CharSequence mContentNight;
    /**
     * Kept so that updateIcon can reload the image on a state change without a new fillData.
     */
    private Bundle mImageData;

    public TwoXTwoEmptyLayout(Context context) {
        this(context, null);
    }

    public TwoXTwoEmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoXTwoEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TAG = "2*2EmptyLayout";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Looked up once after inflation. An id missing from the XML leaves its field null, and
        // every later use checks for null.
        mTopIconView = (ImageView) findViewById(R.id.emptylayout_topicon);
        mLeftIconView = (ImageView) findViewById(R.id.emptylayout_lefticon);
        mContentView = (TextView) findViewById(R.id.emptylayout_content);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        StringBuilder sb = new StringBuilder();
        sb.append(logFlag);
        sb.append("transformLayout,  layoutBundle: ");
        sb.append(layoutBundle);
        VivoLog.d(TAG, sb.toString());

        // An absent key yields 0, which later sends updateIcon to its error branch.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.emptylayout.layout.type");
    }

    @Override
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        StringBuilder sb = new StringBuilder();
        sb.append(logFlag);
        sb.append("fillData dataBundle: ");
        sb.append(dataBundle);
        VivoLog.d(TAG, sb.toString());

        mContent = dataBundle.getCharSequence("lv.service.card.infoarea.main.emptylayout.data.content");
        mContentNight = dataBundle.getCharSequence("lv.service.card.infoarea.main.emptylayout.data.content.night");
        String familyName = dataBundle.getString("lv.service.card.infoarea.main.emptylayout.data.content.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mContentView);

        // Must follow the two assignments above, because updateContent reads only the stored
        // fields.
        updateContent();

        mImageData = dataBundle.getBundle("lv.service.card.imageData");
        updateIcon();

        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // With no click data, a listener from an earlier fillData call is cleared.
        if (clickData != null) {
            // A new listener is installed on every call, so a click always uses the click bundle
            // from the latest fillData.
            setOnClickListener(new ClickRouter(5, this, clickData));
        } else {
            VivoLog.i(TAG, logFlag + "fillData clickData is null");
            setOnClickListener(null);
            // setOnClickListener makes a view clickable even when passed null, so clickability is
            // turned off explicitly afterwards.
            setClickable(false);
        }
    }

    // Entry point used by the shared click listener.
    public static void dispatchClick(TwoXTwoEmptyLayout layout, Bundle clickData, View view) {
        onFillDataClick(layout, clickData, view);
    }

    /**
     * Logs the click and hands the view's context, the click bundle and the clicked view to
     * JumpHelper. A null layout or view makes the Intrinsics checks throw NullPointerException
     * before any jump.
     */
    private static final void onFillDataClick(TwoXTwoEmptyLayout layout, Bundle clickData, View view) {
        Intrinsics.checkNotNullParameter(layout, "this$0");
        VivoLog.d(layout.TAG, layout.logFlag + "clicked");
        Context context = layout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        JumpHelper.INSTANCE.handleJump(context, clickData, view);
    }

    @Override
    public void fillBackground(Bundle dataBundle) {
        ITransform.DefaultImpls.fillBackground(this, dataBundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        logFlag = flag;
    }

    @Override
    public void stateChange(int colorState, Bundle dataBundle) {
        // Only colorState 1 or 2 causes a redraw; any other value is ignored. The redraw reuses
        // the text and image data stored by the last fillData.
        if (colorState == 1 || colorState == 2) {
            updateContent();
            updateIcon();
        }
    }

    /**
     * Picks the text by priority: color mode first, then night mode with a non-null night text,
     * then the day text. For example, with night mode on and mContentNight null, the day text
     * mContent is shown. In color mode, mContent goes through getColorTextData even when a night
     * text exists.
     */
    public final void updateContent() {
        boolean isColorModeOn = StateChangedObserver.getInstance().checkColorMode();
        boolean isNightModeOn = StateChangedObserver.getInstance().isNightMode();
        if (isColorModeOn) {
            fillTextData(mContentView, UiStyleUtilKt.getColorTextData(mContent));
        } else if (isNightModeOn && mContentNight != null) {
            fillTextData(mContentView, mContentNight);
        } else {
            fillTextData(mContentView, mContent);
        }
    }

    /**
     * Null content hides the view with GONE instead of showing empty text. Non-null content makes
     * the view visible again, so a later fillData can restore a view that was hidden earlier.
     */
    private final void fillTextData(TextView mTextView, CharSequence content) {
        if (content != null) {
            if (mTextView != null) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(content);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillTextData content is null");
            if (mTextView != null) {
                mTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows exactly one icon and hides the other, then loads mImageData into the visible one.
     * mImageData is passed on as stored, even when fillData found no image bundle.
     */
    public final void updateIcon() {
        int type = mType;
        if (type == 1) {
            ImageView imageView = mLeftIconView;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (mTopIconView != null) {
                mTopIconView.setVisibility(View.VISIBLE);
            }
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            ImageHelper.INSTANCE.loadImageData(context, mTopIconView, mImageData);
        } else if (type == 2) {
            ImageView imageView = mTopIconView;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (mLeftIconView != null) {
                mLeftIconView.setVisibility(View.VISIBLE);
            }
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            ImageHelper.INSTANCE.loadImageData(context, mLeftIconView, mImageData);
        } else {
            // For any type other than 1 or 2, such as 0 from a missing key, neither icon's
            // visibility is changed and no image is loaded.
            VivoLog.e(TAG, logFlag + "fillData error type=" + mType);
        }
    }
}
