/*
 * Shows a single text line and an icon as a 2x1 empty-state view, finding both views by id once
 * XML inflation finishes. fillData stores the day text, night text and image data, then calls
 * updateContent to display them. stateChange with flag 1 or 2 reruns updateContent from those
 * stored values. updateContent picks the text by display mode and reloads the icon each time.
 * Click handling follows the click bundle of the latest fillData.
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
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;

@Keep
public final class TwoXOneEmptyLayout extends LinearLayout implements ITransform {
    private final String TAG;
    private CharSequence mContent;
    private CharSequence mContentNight;
    private TextView mContentView;
    private ImageView mIconView;
    private Bundle mImageData;
    private String logFlag;

    public TwoXOneEmptyLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXOneEmptyLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public TwoXOneEmptyLayout(Context context, AttributeSet attributeSet, int paramInt) {
        this(context, attributeSet, paramInt, 0);
    }

    public TwoXOneEmptyLayout(Context context, AttributeSet attributeSet, int paramInt1, int paramInt2) {
        super(context, attributeSet, paramInt1, paramInt2);
        TAG = "2*1EmptyLayout";
    }

    /**
     * Null content hides the view. Non-null content sets the text and makes the
     * view visible again.
     */
    private final void fillTextData(TextView textView, CharSequence content) {
        if (content != null) {
            if (textView != null) {
                textView.setText(content);
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillTextData content is null");
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run only when the view is inflated from XML. If the view is built in code,
        // both fields stay null and fillTextData leaves the text alone.
        mIconView = (ImageView) findViewById(R.id.emptylayout_icon);
        mContentView = (TextView) findViewById(R.id.emptylayout_content);
    }

    public void setFlag(String str) {
        Intrinsics.checkNotNullParameter(str, "flag");
        logFlag = str;
    }

    /**
     * Only checks the argument; the structure comes from the XML inflation, not from the layout
     * bundle.
     */
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
    }

    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        VivoLog.d(TAG, logFlag + "fillData dataBundle: " + dataBundle);
        // Both texts are replaced on every call, and getCharSequence returns null for an absent
        // key, so a bundle without the night key clears an earlier night text.
        mContent = dataBundle.getCharSequence("lv.service.card.infoarea.main.emptylayout.data.content");
        mContentNight = dataBundle.getCharSequence("lv.service.card.infoarea.main.emptylayout.data.content.night");
        // The typeface is applied right away, not in updateContent, so state changes do not
        // reapply it.
        TypefaceHelper.INSTANCE.applyTypeface(dataBundle.getString("lv.service.card.infoarea.main.emptylayout.data.content.familyName"), mContentView);
        mImageData = dataBundle.getBundle("lv.service.card.imageData");
        updateContent();
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // Each fillData with click data replaces the listener. Without click data, any earlier
        // listener is cleared.
        if (clickData != null) {
            setOnClickListener(v -> handleClick(this, clickData, v));
        } else {
            VivoLog.i(TAG, logFlag + "fillData clickData is null");
            // setOnClickListener marks the view clickable even when given null, so clickable is
            // reset explicitly.
            setOnClickListener(null);
            setClickable(false);
        }
    }

    public void stateChange(int stateFlag, Bundle bundle) {
        // Flags 1 and 2 re-render from the stored fields; the passed bundle is not read, and other
        // flags do nothing.
        if (stateFlag == 1 || stateFlag == 2) {
            updateContent();
        }
    }

    /**
     * Colour mode takes priority over night mode. In colour mode, mContent goes through
     * getColorTextData whatever the night setting. In night mode with no night text, mContent is
     * shown instead. The icon is reloaded from mImageData on every call, including after state
     * changes.
     */
    public final void updateContent() {
        boolean isColorMode = StateChangedObserver.getInstance().checkColorMode();
        boolean isNightMode = StateChangedObserver.getInstance().isNightMode();
        if (isColorMode) {
            fillTextData(mContentView, UiStyleUtilKt.getColorTextData(mContent));
        } else if (isNightMode) {
            CharSequence charSequence = mContentNight;
            if (charSequence != null) {
                fillTextData(mContentView, charSequence);
            } else {
                fillTextData(mContentView, mContent);
            }
        } else {
            fillTextData(mContentView, mContent);
        }
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        ImageHelper.INSTANCE.loadImageData(context, mIconView, mImageData);
    }

    /**
     * Static target of the click lambda in fillData, which passes the layout as this$0. It logs
     * the click, then hands the click bundle and the clicked view to JumpHelper.
     */
    public static void handleClick(TwoXOneEmptyLayout this$0, Bundle clickData, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        VivoLog.d(this$0.TAG, this$0.logFlag + "clicked");
        Context context = this$0.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(v, "it");
        JumpHelper.INSTANCE.handleJump(context, clickData, v);
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // Defers to the interface's default implementation.
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }
}
