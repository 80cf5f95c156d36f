/*
 * Hosts the main information area of a 4*2 card as a single child view whose kind is chosen by an
 * integer type read from the layout bundle. transformLayout clears the area, inflates the child
 * for that type, gives it a log flag and match-parent params, attaches it, and passes the same
 * bundle and template on to it. fillData and stateChange later forward to the child through the
 * field that the type selects. setFlag and setProtVersion need to run before transformLayout,
 * because the flag and the version are read while the child is built.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoBaseLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoChartLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoGridLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoImageLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoListLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.EventWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.FourXTwoTrafficWidget;

/**
 * description: 4*2卡片主要信息区布局
 * */
@Keep
public final class FourXTwoMainInfoAreaLayout extends LinearLayout implements ITransform {

    /**
     * Log tag passed to every VivoLog call in this class.
     */
    private final String TAG = "4*2MainInfoAreaLayout";

    private FourXTwoBaseLayout mBaseLayout = null;

    private FourXTwoListLayout mListLayout = null;

    private FourXTwoTrafficWidget mTrafficLayout = null;

    private EventWidget mEventWidget = null;

    private FourXTwoChartLayout mChartLayout = null;

    private FourXTwoGridLayout mGridLayout = null;

    private FourXTwoImageLayout mImageLayout = null;

    /**
     * Type read by the last transformLayout; it picks which child fillData forwards to. Before any
     * transform it is 1, so fillData goes to the base branch and does nothing while mBaseLayout is
     * still null.
     */
    private int mType = 1;

    /**
     * Width and height are -1 (MATCH_PARENT), so the child fills this area; this one instance is
     * handed to whichever child is added.
     */
    private final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -1);

    /**
     * Prefix for log lines and for the flags of children. It stays null until setFlag, and Java
     * string concatenation then writes "null" in its place.
     */
    private String logFlag;

    /**
     * Read only when type 3 is built: 2 selects the v2 traffic resource, and any other value
     * selects the first one.
     */
    private int mProtVersion = 1;

    /**
     * The shorter constructors all end here, passing null attributes and 0 for a missing style
     * attribute or style resource.
     */
    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attributeSet, int def,
        int defRes) {
        super(context, attributeSet, def, defRes);
    }

    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attributeSet, int def) {
        this(context, attributeSet, def, 0);
    }

    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FourXTwoMainInfoAreaLayout(Context context) {
        this(context, null);
    }

    @Override
    public void fillBackground(Bundle dataBundle) {
        // Uses the interface's default behaviour; this class adds nothing of its own to background
        // handling.
        ITransform.DefaultImpls.fillBackground(this, dataBundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        // Logs the bundle and type, then hands the bundle to the child built for mType; a null
        // field for that type makes the call a no-op.
        VivoLog.d(TAG, logFlag + "fillData dataBundle=" + dataBundle + ", mType=" + mType);
        // Type 7, the 0 that a missing key gives, and any other value not listed reach the default
        // branch, which only logs.
        switch (mType) {
            case 1:
                FourXTwoBaseLayout fourXTwoBaseLayout = mBaseLayout;
                if (fourXTwoBaseLayout != null) {
                    fourXTwoBaseLayout.fillData(dataBundle);
                    return;
                }
                return;
            case 2:
                FourXTwoListLayout fourXTwoListLayout = mListLayout;
                if (fourXTwoListLayout != null) {
                    fourXTwoListLayout.fillData(dataBundle);
                    return;
                }
                return;
            case 3:
                FourXTwoTrafficWidget fourXTwoTrafficWidget = mTrafficLayout;
                if (fourXTwoTrafficWidget != null) {
                    fourXTwoTrafficWidget.fillData(dataBundle);
                    return;
                }
                return;
            case 4:
                EventWidget eventWidget = mEventWidget;
                if (eventWidget != null) {
                    eventWidget.fillData(dataBundle);
                    return;
                }
                return;
            case 5:
                FourXTwoChartLayout fourXTwoChartLayout = mChartLayout;
                if (fourXTwoChartLayout != null) {
                    fourXTwoChartLayout.fillData(dataBundle);
                    return;
                }
                return;
            case 6:
                FourXTwoGridLayout fourXTwoGridLayout = mGridLayout;
                if (fourXTwoGridLayout != null) {
                    fourXTwoGridLayout.fillData(dataBundle);
                    return;
                }
                return;
            case 8:
                FourXTwoImageLayout fourXTwoImageLayout = mImageLayout;
                if (fourXTwoImageLayout != null) {
                    fourXTwoImageLayout.fillData(dataBundle);
                    return;
                }
                return;
            default:
                // The bundle is dropped here; no child receives it.
                VivoLog.e(TAG, logFlag + "fillData error mType=" + mType);
                return;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setFlag(String str) {
        // Only children created by a later transformLayout get the new prefix, since the flag is
        // passed to each child as it is built; a child already added keeps its old flag.
        logFlag = str;
    }

    @Override
    public void setProtVersion(int i) {
        // Takes effect on the next transformLayout with type 3; a traffic child already built
        // keeps the resource it was inflated from.
        mProtVersion = i;
    }

    @Override
    public void stateChange(int i, Bundle extraInfoBundle) {
        // Only states 1 and 2 are forwarded; every other value is ignored. Each non-null child
        // field is notified, so a child left from an earlier, different type, already removed from
        // this view, also receives the state.
        if (i == 1 || i == 2) {
            FourXTwoBaseLayout fourXTwoBaseLayout = mBaseLayout;
            if (fourXTwoBaseLayout != null) {
                fourXTwoBaseLayout.stateChange(i, extraInfoBundle);
            }
            FourXTwoTrafficWidget fourXTwoTrafficWidget = mTrafficLayout;
            if (fourXTwoTrafficWidget != null) {
                fourXTwoTrafficWidget.stateChange(i, extraInfoBundle);
            }
            EventWidget eventWidget = mEventWidget;
            if (eventWidget != null) {
                eventWidget.stateChange(i, extraInfoBundle);
            }
            FourXTwoGridLayout fourXTwoGridLayout = mGridLayout;
            if (fourXTwoGridLayout != null) {
                fourXTwoGridLayout.stateChange(i, extraInfoBundle);
            }
            FourXTwoChartLayout fourXTwoChartLayout = mChartLayout;
            if (fourXTwoChartLayout != null) {
                fourXTwoChartLayout.stateChange(i, extraInfoBundle);
            }
            FourXTwoListLayout fourXTwoListLayout = mListLayout;
            if (fourXTwoListLayout != null) {
                fourXTwoListLayout.stateChange(i, extraInfoBundle);
            }
            FourXTwoImageLayout fourXTwoImageLayout = mImageLayout;
            if (fourXTwoImageLayout != null) {
                fourXTwoImageLayout.stateChange(i, extraInfoBundle);
            }
        }
    }

    @Override
    public void transformLayout(Bundle bundle, final BaseTemplate baseTemplate) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        // Bundle.getInt yields 0 when the key is absent, which reaches the default branch; the
        // area then stays empty because its views were already removed.
        mType = bundle.getInt("lv.service.card.layout.infoarea.type");
        VivoLog.d(TAG, logFlag + "transformLayout layoutBundle=" + bundle + ", mType=" + mType);
        // A field set by an earlier call with another type keeps its reference.
        switch (mType) {
            case 1:
                // Inflating with a null root drops the root's XML layout params, so itemParams is
                // set on the child before it is added. The cast throws ClassCastException if the
                // resource's root is not this class.
                mBaseLayout = (FourXTwoBaseLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.lv_service_card_baselayout_42, null);
                FourXTwoBaseLayout fourXTwoBaseLayout = mBaseLayout;
                if (fourXTwoBaseLayout != null) {
                    // For example, a flag of "card_" gives the child "card_baselayout_", so its
                    // logs carry the path from this area.
                    fourXTwoBaseLayout.setFlag(logFlag + "baselayout_");
                }
                FourXTwoBaseLayout fourXTwoBaseLayout2 = mBaseLayout;
                if (fourXTwoBaseLayout2 != null) {
                    fourXTwoBaseLayout2.setLayoutParams(itemParams);
                }
                // The child is attached with its params before it receives the bundle; its own
                // transformLayout then builds its content from the same bundle and template.
                addView(mBaseLayout);
                FourXTwoBaseLayout fourXTwoBaseLayout3 = mBaseLayout;
                if (fourXTwoBaseLayout3 != null) {
                    // The child reads its own layout keys from this same bundle; this method
                    // inspects nothing in it beyond the area type.
                    fourXTwoBaseLayout3.transformLayout(bundle, baseTemplate);
                    return;
                }
                return;
            case 2:
                // Same sequence as the base case: inflate, flag, params, add, transform; only the
                // resource, the field and the flag suffix differ.
                mListLayout = (FourXTwoListLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.lv_service_card_listlayout_42, null);
                FourXTwoListLayout fourXTwoListLayout = mListLayout;
                if (fourXTwoListLayout != null) {
                    fourXTwoListLayout.setFlag(logFlag + "listLayout_");
                }
                FourXTwoListLayout fourXTwoListLayout2 = mListLayout;
                if (fourXTwoListLayout2 != null) {
                    fourXTwoListLayout2.setLayoutParams(itemParams);
                }
                addView(mListLayout);
                FourXTwoListLayout fourXTwoListLayout3 = mListLayout;
                if (fourXTwoListLayout3 != null) {
                    fourXTwoListLayout3.transformLayout(bundle, baseTemplate);
                    return;
                }
                return;
            case 3:
                // With mProtVersion 2 the v2 traffic resource is inflated; the default 1 or any
                // other value uses the first resource. Both variants get the same flag suffix.
                if (mProtVersion == 2) {
                    mTrafficLayout = (FourXTwoTrafficWidget) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_trafficwidget_42_v2, null);
                    FourXTwoTrafficWidget fourXTwoTrafficWidget = mTrafficLayout;
                    if (fourXTwoTrafficWidget != null) {
                        fourXTwoTrafficWidget.setFlag(logFlag + "trafficlayout_");
                    }
                } else {
                    mTrafficLayout = (FourXTwoTrafficWidget) LayoutInflater.from(getContext())
                        .inflate(R.layout.lv_service_card_trafficwidget_42, null);
                    FourXTwoTrafficWidget fourXTwoTrafficWidget2 = mTrafficLayout;
                    if (fourXTwoTrafficWidget2 != null) {
                        fourXTwoTrafficWidget2.setFlag(logFlag + "trafficlayout_");
                    }
                }
                FourXTwoTrafficWidget fourXTwoTrafficWidget3 = mTrafficLayout;
                if (fourXTwoTrafficWidget3 != null) {
                    fourXTwoTrafficWidget3.setLayoutParams(itemParams);
                }
                addView(mTrafficLayout);
                FourXTwoTrafficWidget fourXTwoTrafficWidget4 = mTrafficLayout;
                if (fourXTwoTrafficWidget4 != null) {
                    fourXTwoTrafficWidget4.transformLayout(bundle, baseTemplate);
                    return;
                }
                return;
            case 4:
                mEventWidget = (EventWidget) LayoutInflater.from(getContext())
                    .inflate(R.layout.lv_service_card_eventwidget, null);
                EventWidget eventWidget = mEventWidget;
                if (eventWidget != null) {
                    eventWidget.setFlag(logFlag + "eventWidget_");
                }
                EventWidget eventWidget2 = mEventWidget;
                if (eventWidget2 != null) {
                    eventWidget2.setLayoutParams(itemParams);
                }
                addView(mEventWidget);
                EventWidget eventWidget3 = mEventWidget;
                if (eventWidget3 != null) {
                    eventWidget3.transformLayout(bundle, baseTemplate);
                    return;
                }
                return;
            case 5:
                mChartLayout = (FourXTwoChartLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.lv_service_card_chartlayout_42, null);
                FourXTwoChartLayout fourXTwoChartLayout2 = mChartLayout;
                if (fourXTwoChartLayout2 != null) {
                    fourXTwoChartLayout2.setFlag(logFlag + "chartLayout_");
                }
                FourXTwoChartLayout fourXTwoChartLayout3 = mChartLayout;
                if (fourXTwoChartLayout3 != null) {
                    fourXTwoChartLayout3.setLayoutParams(itemParams);
                }
                addView(mChartLayout);
                FourXTwoChartLayout fourXTwoChartLayout4 = mChartLayout;
                if (fourXTwoChartLayout4 != null) {
                    fourXTwoChartLayout4.transformLayout(bundle, baseTemplate);
                    return;
                }
                return;
            case 6:
                mGridLayout = (FourXTwoGridLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.lv_service_card_gridlayout_42, null);
                FourXTwoGridLayout fourXTwoGridLayout2 = mGridLayout;
                if (fourXTwoGridLayout2 != null) {
                    fourXTwoGridLayout2.setFlag(logFlag + "gridLayout_");
                }
                FourXTwoGridLayout fourXTwoGridLayout3 = mGridLayout;
                if (fourXTwoGridLayout3 != null) {
                    fourXTwoGridLayout3.setLayoutParams(itemParams);
                }
                addView(mGridLayout);
                FourXTwoGridLayout fourXTwoGridLayout4 = mGridLayout;
                if (fourXTwoGridLayout4 != null) {
                    fourXTwoGridLayout4.transformLayout(bundle, baseTemplate);
                    return;
                }
                return;
            case 8:
                mImageLayout = (FourXTwoImageLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.lv_service_card_image_layout_42, null);
                FourXTwoImageLayout fourXTwoImageLayout = mImageLayout;
                if (fourXTwoImageLayout != null) {
                    fourXTwoImageLayout.setFlag(logFlag + "imageLayout_");
                }
                FourXTwoImageLayout fourXTwoImageLayout2 = mImageLayout;
                if (fourXTwoImageLayout2 != null) {
                    fourXTwoImageLayout2.setLayoutParams(itemParams);
                }
                addView(mImageLayout);
                FourXTwoImageLayout fourXTwoImageLayout3 = mImageLayout;
                if (fourXTwoImageLayout3 != null) {
                    fourXTwoImageLayout3.transformLayout(bundle, baseTemplate);
                    return;
                }
                return;
            default:
                // Unknown type: it is only logged, and the area is left without children.
                VivoLog.e(TAG, logFlag + "transformLayout error mType=" + mType);
                return;
        }
    }

    // Default-argument constructors: set bits of mask pick the default for that argument.
    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attributeSet, int mask,
        DefaultConstructorMarker marker) {
        // Bit 2 defaults attributeSet: mask 2 calls this(context, null), while mask 0 keeps the
        // passed value.
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attributeSet, int def, int mask,
        DefaultConstructorMarker marker) {
        // Bit 2 defaults attributeSet and bit 4 defaults def, so mask 6 gives this(context, null,
        // 0).
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : def);
    }

    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attributeSet, int def, int defRes, int mask,
        DefaultConstructorMarker marker) {
        // Bits 2, 4 and 8 default attributeSet, def and defRes; mask 12 keeps attributeSet and
        // passes 0 for both style arguments.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : def, (mask & 8) != 0 ? 0 : defRes);
    }
}
