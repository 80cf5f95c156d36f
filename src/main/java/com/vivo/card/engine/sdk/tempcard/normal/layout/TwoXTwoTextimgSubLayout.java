/*
 * Manages two text widgets declared in the inflated XML, configures each from its own sub-bundle
 * and sets one click action for the whole view. onFinishInflate finds the widgets. transformLayout
 * passes them layout sub-bundles. fillData passes data sub-bundles and shows or hides each widget
 * depending on whether its data is present. setFlag and stateChange forward to both widgets.
 * Clicks go through ClickRouter with a reference that holds this call's click bundle, and
 * onFillDataClick reads that bundle when the click happens.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

@Keep
public final class TwoXTwoTextimgSubLayout extends LinearLayout implements ITransform {
    private final String TAG;
    private String logFlag;
    /**
     * Null when the inflated XML lacks the id. Every use checks for null first.
     */
    private TextWidget mFirstText;
    private TextWidget mSecondText;

    public TwoXTwoTextimgSubLayout(Context context) {
        this(context, null);
    }

    public TwoXTwoTextimgSubLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoTextimgSubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoXTwoTextimgSubLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TAG = "2*2TextimgSubLayout";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mFirstText = (TextWidget) findViewById(R.id.textimg_sublayout_firsttext);
        mSecondText = (TextWidget) findViewById(R.id.textimg_sublayout_secondtext);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        StringBuilder sb = new StringBuilder();
        sb.append(logFlag);
        sb.append("transformLayout layoutBundle=");
        sb.append(layoutBundle);
        VivoLog.d(TAG, sb.toString());

        // A missing layout sub-bundle is only logged, and that widget keeps the styling from its
        // XML.
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.helparea.textimg.layout.firstContent");
        if (firstContentLayout != null) {
            TextWidget textWidget = mFirstText;
            if (textWidget != null) {
                textWidget.transformLayout(firstContentLayout, template);
            }
        } else {
            VivoLog.i(TAG, logFlag + "transformLayout firstContentLayout is null");
        }

        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.helparea.textimg.layout.secondContent");
        if (secondContentLayout != null) {
            TextWidget textWidget = mSecondText;
            if (textWidget != null) {
                textWidget.transformLayout(secondContentLayout, template);
            }
        } else {
            VivoLog.i(TAG, logFlag + "transformLayout secondContentLayout is null");
        }
    }

    @Override
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        StringBuilder sb = new StringBuilder();
        sb.append(logFlag);
        sb.append("fillData dataBundle=");
        sb.append(dataBundle);
        VivoLog.d(TAG, sb.toString());

        Bundle firstData = dataBundle.getBundle("lv.service.card.helparea.textimg.data.firstContent");
        // Whether data is present decides visibility. A later fillData without firstContent hides
        // a widget that an earlier call showed.
        if (firstData != null) {
            TextWidget textWidget = mFirstText;
            if (textWidget != null) {
                textWidget.setVisibility(View.VISIBLE);
                textWidget.fillData(firstData);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillData firstContent is null");
            TextWidget textWidget = mFirstText;
            if (textWidget != null) {
                textWidget.setVisibility(View.GONE);
            }
        }

        Bundle secondData = dataBundle.getBundle("lv.service.card.helparea.textimg.data.secondContent");
        if (secondData != null) {
            TextWidget textWidget = mSecondText;
            if (textWidget != null) {
                textWidget.setVisibility(View.VISIBLE);
                textWidget.fillData(secondData);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillData secondContent is null");
            TextWidget textWidget = mSecondText;
            if (textWidget != null) {
                textWidget.setVisibility(View.GONE);
            }
        }

        // A fresh reference is created on each call, so the listener installed below reads the
        // click bundle from this call, not from a later one.
        Ref.ObjectRef<Bundle> clickData = new Ref.ObjectRef<>();
        clickData.element = dataBundle.getBundle("lv.service.card.clickData");
        if (clickData.element != null) {
            setOnClickListener(new ClickRouter(6, this, clickData));
        } else {
            VivoLog.i(TAG, logFlag + "fillData clickData is null");
            setOnClickListener(null);
            // setOnClickListener makes a view clickable even when passed null, so clickability is
            // turned off explicitly afterwards.
            setClickable(false);
        }
    }

    // Entry point used by the shared click listener.
    public static void dispatchClick(TwoXTwoTextimgSubLayout layout, Ref.ObjectRef<Bundle> clickData, View view) {
        onFillDataClick(layout, clickData, view);
    }

    /**
     * Reads the click bundle from the reference at click time and passes it to JumpHelper with the
     * view's context and the clicked view. The listener is installed only when the bundle is
     * non-null, and nothing in this class changes the element afterwards.
     */
    private static final void onFillDataClick(TwoXTwoTextimgSubLayout layout, Ref.ObjectRef<Bundle> clickData, View view) {
        Intrinsics.checkNotNullParameter(layout, "this$0");
        Intrinsics.checkNotNullParameter(clickData, "$clickData");
        VivoLog.d(layout.TAG, layout.logFlag + "clicked");
        Context context = layout.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Bundle bundle = clickData.element;
        Intrinsics.checkNotNullExpressionValue(view, "it");
        JumpHelper.INSTANCE.handleJump(context, bundle, view);
    }

    @Override
    public void fillBackground(Bundle dataBundle) {
        ITransform.DefaultImpls.fillBackground(this, dataBundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    /**
     * Children are found in onFinishInflate, so this reaches both widgets whenever it is called
     * after inflation. For example, the flag "card_" gives the widgets "card_firstText_" and
     * "card_secondText_".
     */
    @Override
    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        logFlag = flag;
        TextWidget firstWidget = mFirstText;
        if (firstWidget != null) {
            firstWidget.setFlag(flag.concat("firstText_"));
        }
        TextWidget secondWidget = mSecondText;
        if (secondWidget != null) {
            secondWidget.setFlag(flag.concat("secondText_"));
        }
    }

    @Override
    public void stateChange(int colorState, Bundle dataBundle) {
        // Only colorState 1 or 2 is forwarded to the widgets; any other value does nothing.
        if (colorState == 1 || colorState == 2) {
            TextWidget firstWidget = mFirstText;
            if (firstWidget != null) {
                firstWidget.stateChange(colorState, dataBundle);
            }
            TextWidget secondWidget = mSecondText;
            if (secondWidget != null) {
                secondWidget.stateChange(colorState, dataBundle);
            }
        }
    }
}
