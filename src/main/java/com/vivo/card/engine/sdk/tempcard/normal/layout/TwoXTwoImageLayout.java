/*
 * Builds its content at transformLayout time by inflating a child view that holds two text
 * widgets, then forwards data, log flags and state changes to those widgets. transformLayout
 * removes earlier children, maps the type to a layout resource, inflates it bottom-aligned and
 * gives each widget its own layout sub-bundle. fillData later passes the matching data sub-bundles
 * to the same widgets. The widget fields are assigned only when a layout is inflated, so before a
 * successful transformLayout the calls to fillData, setFlag and stateChange reach no widget.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

public final class TwoXTwoImageLayout extends LinearLayout implements ITransform {
    private final String TAG;
    private String logFlag;
    private TextWidget mFirstTextWidget;
    private TextWidget mSecondTextWidget;
    private TextView mSecondText;
    /**
     * The constructor sets 1, but transformLayout always overwrites it, with 0 when the key is
     * absent.
     */
    private int mType;

    public TwoXTwoImageLayout(Context context) {
        this(context, null);
    }

    public TwoXTwoImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoXTwoImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TAG = "TwoXTwoImageLayout";
        mType = 1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        int layoutId;
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        // A missing type key gives 0, which takes the default branch below.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.imagelayout.layout.type");
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.firstContent");
        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.secondContent");
        switch (mType) {
            case 1:
                layoutId = R.layout.lv_service_card_image_full_widget;
                break;
            case 2:
                // Type 2 has no resource here, so it reaches the early return below just like
                // unknown types, but without the type error log.
                layoutId = 0;
                break;
            default:
                layoutId = 0;
                VivoLog.e(TAG, logFlag + "transformLayout error type " + mType);
                break;
        }
        // The view is already empty at this point because removeAllViews ran first. The widget
        // fields are not reset and still refer to the widgets from any earlier inflation.
        if (layoutId == 0) {
            VivoLog.e(TAG, logFlag + "transformLayout layoutId is 0");
            return;
        }
        // With a null root, the inflater ignores the layout parameters of the XML root, so they
        // are set explicitly just below.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // -2 is WRAP_CONTENT in both dimensions, and gravity 80 is Gravity.BOTTOM, so the inflated
        // child sits at the bottom of this LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 80;
        view.setLayoutParams(layoutParams);
        mFirstTextWidget = (TextWidget)view.findViewById(R.id.image_layout_main_first_text_widget);
        // Replaces the first widget's parameters from the XML with wrap-content sizing and a 74 dp
        // top margin, which dip2px converts to pixels for this context.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.topMargin = PropertyHelper.dip2px(getContext(), 74.0F);
        TextWidget firstTextWidget = mFirstTextWidget;
        if (firstTextWidget != null) {
            firstTextWidget.setLayoutParams(textParams);
        }
        mSecondTextWidget = (TextWidget) view.findViewById(R.id.image_layout_main_second_text_widget);
        mSecondText = mSecondTextWidget != null ? (TextView) mSecondTextWidget.findViewById(R.id.text) : null;
        // Each layout sub-bundle is optional. A missing one leaves that widget with the look
        // defined in the XML.
        if (firstContentLayout != null) {
            TextWidget textWidget = mFirstTextWidget;
            if (textWidget != null) {
                textWidget.transformLayout(firstContentLayout, template);
            }
            TextWidget widgetForText = mFirstTextWidget;
            TextView firstText = widgetForText == null ? null : (TextView)widgetForText.findViewById(R.id.text);
        }
        if (secondContentLayout != null) {
            TextWidget textWidget = mSecondTextWidget;
            if (textWidget != null) {
                textWidget.transformLayout(secondContentLayout, template);
            }
        }
        // The child is attached only after both widgets have been configured.
        addView(view);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        // A missing data sub-bundle is only logged. The widget keeps its previous text and
        // visibility, whereas TwoXTwoTextimgSubLayout hides it in that case.
        Bundle firstContentBundle = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.firstContent");
        StringBuilder firstMessage = new StringBuilder();
        firstMessage.append(logFlag);
        firstMessage.append("firstContent=");
        firstMessage.append(firstContentBundle);
        firstMessage.append(",mFirstText:");
        firstMessage.append(mFirstTextWidget);
        VivoLog.d(TAG, firstMessage.toString());
        if (firstContentBundle != null) {
            TextWidget textWidget = mFirstTextWidget;
            if (textWidget != null) {
                textWidget.fillData(firstContentBundle);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillData firstContent is null");
        }
        Bundle secondContentBundle = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.secondContent");
        StringBuilder secondMessage = new StringBuilder();
        secondMessage.append(logFlag);
        secondMessage.append("secondContent=");
        secondMessage.append(secondContentBundle);
        VivoLog.d(TAG, secondMessage.toString());
        if (secondContentBundle != null) {
            TextWidget textWidget = mSecondTextWidget;
            if (textWidget != null) {
                textWidget.fillData(secondContentBundle);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillData secondContent is null");
        }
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
     * The suffixes keep the two widgets apart in the logs. For example, the flag "card_" becomes
     * "card_imageTextFirst_" and "card_imageTextSecond_". Widgets inflated by a later
     * transformLayout do not receive the flag unless setFlag is called again.
     */
    @Override
    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        logFlag = flag;
        TextWidget firstWidget = mFirstTextWidget;
        if (firstWidget != null) {
            firstWidget.setFlag(flag.concat("imageTextFirst_"));
        }
        TextWidget secondWidget = mSecondTextWidget;
        if (secondWidget != null) {
            secondWidget.setFlag(flag.concat("imageTextSecond_"));
        }
    }

    @Override
    public void stateChange(int colorState, Bundle dataBundle) {
        // Only colorState 1 or 2 is passed on to the widgets; any other value is dropped here.
        if (colorState == 1 || colorState == 2) {
            TextWidget firstWidget = mFirstTextWidget;
            if (firstWidget != null) {
                firstWidget.stateChange(colorState, dataBundle);
            }
            TextWidget secondWidget = mSecondTextWidget;
            if (secondWidget != null) {
                secondWidget.stateChange(colorState, dataBundle);
            }
        }
    }
}
