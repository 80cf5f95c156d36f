/*
 * Builds its buttons at layout time and fills them at data time. transformLayout clears all
 * children, inflates one widget for every entry of the layout list whose type is supported, spaces
 * them apart and keeps them in mButtons; fillData then pairs mButtons with the data list by index.
 * setTempType has to run before transformLayout unless the default type 1 is wanted, because
 * mTempType picks both the gap size and the margin side used there. The log prefix from setFlag is
 * likewise read during transformLayout.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The function (button) area of a template. The layout bundle lists the buttons, each a bundle
 * with its button type (ButtonWidgetConstKt: 1 capsule, 2 icon) and that widget's own layout keys;
 * the data bundle lists the button data in the same order. The 2*1 template stacks the buttons
 * vertically at the side, the others line them up at the end of their row.
 */
@Keep
public final class FunctionAreaLayout extends LinearLayout implements ITransform {
    public static final String FUNC_AREA_LAYOUT_LIST = "lv.service.card.funcarea.layout.list";
    public static final String FUNC_AREA_DATA_LIST = "lv.service.card.funcarea.data.list";
    public static final String FUNC_AREA_BTN_TYPE = "lv.service.card.funcarea.layout.btnType";

    private final String TAG = "FunctionAreaLayout";
    /**
     * Holds only the buttons actually added, in layout-list order, and is emptied at the start of
     * each transformLayout.
     */
    private final List<ITransform> mButtons = new ArrayList<>();
    /**
     * Defaults to 1, the horizontal case, until setTempType changes it; orientation itself is set
     * only by setTempType.
     */
    private int mTempType = 1;
    private String logFlag;

    public FunctionAreaLayout(Context context) {
        this(context, null);
    }

    public FunctionAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The template type decides the direction: 3 (2*1) vertical, 1 and 2 horizontal.
     */
    public void setTempType(int tempType) {
        mTempType = tempType;
        if (tempType == 3) {
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
        } else {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + ", tempType=" + mTempType);
        // Clearing first makes a repeated transformLayout rebuild the buttons instead of
        // appending; a missing or empty list then leaves the area with no buttons.
        removeAllViews();
        mButtons.clear();
        ArrayList<Bundle> list = layoutBundle.getParcelableArrayList(FUNC_AREA_LAYOUT_LIST);
        if (list == null || list.isEmpty()) {
            VivoLog.e(TAG, logFlag + "transformLayout no buttons");
            return;
        }
        // Gap is 6dp between stacked 2*1 buttons and 8dp between buttons in a row, converted to
        // pixels once per build.
        int gap = PropertyHelper.dip2px(getContext(), mTempType == 3 ? 6f : 8f);
        for (int i = 0; i < list.size(); i++) {
            Bundle btnLayout = list.get(i);
            int type = btnLayout.getInt(FUNC_AREA_BTN_TYPE);
            int layoutId;
            if (type == 1) {
                layoutId = R.layout.lv_service_card_capsulebtnwidget;
            } else if (type == 2) {
                layoutId = R.layout.lv_service_card_iconbtnwidget;
            } else {
                VivoLog.e(TAG, logFlag + "transformLayout unsupported button type " + type);
                continue;
            }
            // Inflated with this as parent but not attached, so the XML params come back as
            // LinearLayout params and the cast below holds.
            View button = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            ITransform transform = (ITransform) button;
            // Flag is set before the button's own transformLayout, so its logs already carry the
            // btn index; a null logFlag shows up as the text "null" in that prefix.
            transform.setFlag(logFlag + "btn" + i + "_");
            // Only buttons after the first get the gap, so the group has no leading margin; e.g.
            // three row buttons get start margins of 0, 8dp and 8dp.
            if (getChildCount() > 0) {
                LayoutParams params = (LayoutParams) button.getLayoutParams();
                if (mTempType == 3) {
                    params.topMargin = gap;
                } else {
                    params.setMarginStart(gap);
                }
            }
            addView(button);
            transform.transformLayout(btnLayout, template);
            mButtons.add(transform);
        }
    }

    /**
     * Button data is matched to the buttons by position; a button without data keeps its layout
     * and shows nothing.
     */
    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        ArrayList<Bundle> list = dataBundle.getParcelableArrayList(FUNC_AREA_DATA_LIST);
        if (list == null) {
            VivoLog.e(TAG, logFlag + "fillData no button data");
            return;
        }
        // The shorter of the two lists decides; e.g. three buttons and two data bundles fill only
        // the first two buttons.
        for (int i = 0; i < mButtons.size() && i < list.size(); i++) {
            mButtons.get(i).fillData(list.get(i));
        }
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // Only states 1 and 2 reach the buttons.
        if (state == 1 || state == 2) {
            for (ITransform button : mButtons) {
                button.stateChange(state, bundle);
            }
        }
    }

    @Override
    public void setFlag(String flag) {
        // Stored only; buttons pick it up with their index when transformLayout creates them, so
        // this call must come first for their prefixes to include it.
        logFlag = flag;
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }
}
