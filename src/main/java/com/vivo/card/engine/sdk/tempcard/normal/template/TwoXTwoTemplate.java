/*
 * Builds a two-by-two card view from Bundles by handing sub-bundles to child area widgets.
 * onFinishInflate finds the background images and the title, main info, sub info and function
 * areas. transformLayout then hides or widens areas depending on which layout sub-bundles are
 * present, and inflates a state widget into the head area. After that, fillData gives each area
 * its data and sets a click handler. fillBackground keeps its bundle so stateChange can redraw the
 * background before forwarding state codes 1 and 2 to the areas. Every field is null-checked, so
 * calls made before inflation or before transformLayout skip the missing areas instead of failing.
 */
package com.vivo.card.engine.sdk.tempcard.normal.template;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FunctionAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TitleAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TwoXTwoMainInfoAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TwoXTwoSubInfoAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.widget.StateWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

/**
 * Card template whose template type is 2; it also passes itself as the BaseTemplate argument to
 * each area's transformLayout.
 */
@Keep
public final class TwoXTwoTemplate extends FrameLayout implements ITransform, BaseTemplate {

    /**
     * Log tag for every message from this class, also read by the static click handler through the
     * instance.
     */
    private final String TAG = "2*2Template";

    private ImageView cardBg;
    private ImageView cardBgMask;
    /**
     * Last non-null background bundle from fillBackground, kept so stateChange can redraw the
     * background; stays null until then.
     */
    private Bundle imageBundle;
    /**
     * Container into which transformLayout adds the inflated state widget.
     */
    private TitleAreaLayout headarea;
    private TextWidget titleAreaLayout;
    /**
     * Not looked up in onFinishInflate: it stays null until transformLayout receives a state
     * bundle, so fillData and stateChange skip it before that.
     */
    private StateWidget stateAreaLayout;
    private TwoXTwoMainInfoAreaLayout mainInfoAreaLayout;
    private TwoXTwoSubInfoAreaLayout subInfoAreaLayout;
    private FunctionAreaLayout functionAreaLayout;
    /**
     * Prefix for every log message; until setFlag runs it is null and messages start with "null".
     */
    private String logFlag;

    public final String getTAG() {
        return TAG;
    }

    /**
     * Used by XML inflation; chains down to the four-argument constructor with defStyleAttr and
     * defStyleRes of 0.
     */
    public TwoXTwoTemplate(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXTwoTemplate(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public TwoXTwoTemplate(Context context) {
        this(context, null);
    }

    /**
     * FrameLayout's four-argument constructor needs API level 21 or higher.
     */
    public TwoXTwoTemplate(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }


    /**
     * set the log flag of this template and its areas
     */
    @Override
    public void setFlag(String flag) {
        // Each area gets the flag plus its own suffix, e.g. "c1_" becomes "c1_2*2titleArea_". The
        // state widget is not reached here; it gets its flag in transformLayout from the logFlag
        // current at that time.
        this.logFlag = flag;
        if (titleAreaLayout != null) {
            titleAreaLayout.setFlag(flag + "2*2titleArea_");
        }
        if (mainInfoAreaLayout != null) {
            mainInfoAreaLayout.setFlag(flag + "2*2mainArea_");
        }
        if (subInfoAreaLayout != null) {
            subInfoAreaLayout.setFlag(flag + "2*2subArea_");
        }
        if (functionAreaLayout != null) {
            functionAreaLayout.setFlag(flag + "2*2funcArea_");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Casts throw ClassCastException if the inflated layout holds other view types under these
        // ids; a missing id gives null, which the rest of the class tolerates.
        cardBg = (ImageView) findViewById(R.id.lv_service_card_bg);
        cardBgMask = (ImageView) findViewById(R.id.lv_service_card_mask_bg);
        headarea = (TitleAreaLayout) findViewById(R.id.headarea);
        titleAreaLayout = (TextWidget) findViewById(R.id.titlearea);
        mainInfoAreaLayout = (TwoXTwoMainInfoAreaLayout) findViewById(R.id.infoarea);
        subInfoAreaLayout = (TwoXTwoSubInfoAreaLayout) findViewById(R.id.helparea);
        functionAreaLayout = (FunctionAreaLayout) findViewById(R.id.funcarea);
        // The function area is told this template's type, 2.
        if (functionAreaLayout != null) {
            functionAreaLayout.setTempType(getTemplateType());
        }
    }

    /**
     * set protVersion
     */
    @Override
    public void setProtVersion(int protVersion) {
        // Delegates to the default implementation that ITransform provides.
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    /**
     * fill card background
     */
    @Override
    public void fillBackground(Bundle bundle) {
        // A null bundle hides the background but leaves imageBundle and the mask's visibility as
        // they were.
        if (bundle == null) {
            VivoLog.w(TAG, "background data is null");
            if (cardBg != null) {
                cardBg.setVisibility(View.GONE);
            }
            return;
        }
        imageBundle = bundle;
        if (cardBg != null) {
            cardBg.setVisibility(View.VISIBLE);
        }
        ImageHelper.INSTANCE.setViewBackground(getContext(), cardBg, bundle);
        // Bundle.getBoolean returns false for a missing key, so the mask is shown only when the
        // flag is explicitly true.
        if (!imageBundle.getBoolean("lv.service.card.imageData.maskLayer")) {
            VivoLog.d(TAG, "fillBackground don't need mask");
            if (cardBgMask != null) {
                cardBgMask.setVisibility(View.GONE);
            }
            return;
        }
        if (cardBgMask != null) {
            cardBgMask.setVisibility(View.VISIBLE);
        }
        // the mask needs the final size of the card, so it is created after layout
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before doing any work so the mask is built once per fillBackground call
                // rather than on every later layout pass; each call that needs a mask registers
                // its own listener.
                TwoXTwoTemplate.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView imageView = cardBgMask;
                if (imageView != null) {
                    TwoXTwoTemplate twoXTwoTemplate = TwoXTwoTemplate.this;
                    // Uses the template's measured width and height, which are only final after
                    // layout.
                    ImageHelper.INSTANCE.createMaskLayer(twoXTwoTemplate.getContext(), twoXTwoTemplate.getWidth(), twoXTwoTemplate.getHeight(), imageView);
                }
            }
        });
    }

    /**
     * get template type
     *
     * @return templateType
     */
    @Override
    public int getTemplateType() {
        // Fixed type id for this template, also passed to the function area in onFinishInflate.
        return 2;
    }

    /**
     * stateChange
     */
    @Override
    public void stateChange(int resId, Bundle exData) {
        VivoLog.i(TAG, logFlag + "stateChange exData=" + exData);
        // Any code other than 1 or 2 is only logged; nothing is redrawn or forwarded.
        if (resId != 1 && resId != 2) {
            return;
        }
        // Redraws the background from the saved bundle first; skipped if fillBackground has never
        // received a bundle.
        if (imageBundle != null) {
            ImageHelper.INSTANCE.setViewBackground(getContext(), cardBg, imageBundle);
        }
        if (titleAreaLayout != null) {
            titleAreaLayout.stateChange(resId, exData);
        }
        if (mainInfoAreaLayout != null) {
            mainInfoAreaLayout.stateChange(resId, exData);
        }
        if (functionAreaLayout != null) {
            functionAreaLayout.stateChange(resId, exData);
        }
        if (stateAreaLayout != null) {
            stateAreaLayout.stateChange(resId, exData);
        }
        if (subInfoAreaLayout != null) {
            subInfoAreaLayout.stateChange(resId, exData);
        }
    }

    /**
     * fillData
     */
    @Override
    public void fillData(final Bundle cardDataBundle) {
        // cardDataBundle must be non-null; getBundle on it would otherwise throw a
        // NullPointerException.
        VivoLog.d(TAG, logFlag + "fillData cardDataBundle=" + cardDataBundle);
        Bundle titleData = cardDataBundle.getBundle("lv.service.card.data.titleArea");
        Bundle stateData = cardDataBundle.getBundle("lv.service.card.data.stateArea");
        Bundle mainInfoData = cardDataBundle.getBundle("lv.service.card.data.infoArea");
        Bundle subInfoData = cardDataBundle.getBundle("lv.service.card.data.helpArea");
        Bundle functionData = cardDataBundle.getBundle("lv.service.card.data.funcArea");
        // Missing title or main info data is logged at error level, while the other areas are
        // logged at info level.
        if (titleAreaLayout == null || titleData == null) {
            VivoLog.e(TAG, logFlag + "fillData titleData is null");
        } else {
            titleAreaLayout.fillData(titleData);
        }
        // The state widget exists only after transformLayout has run with a state bundle, so
        // transformLayout must come first for state data to be shown.
        if (stateAreaLayout == null || stateData == null) {
            VivoLog.i(TAG, logFlag + "fillData stateData is null");
        } else {
            stateAreaLayout.fillData(stateData);
        }
        if (mainInfoAreaLayout == null || mainInfoData == null) {
            VivoLog.e(TAG, logFlag + "fillData mainInfoData is null");
        } else {
            mainInfoAreaLayout.fillData(mainInfoData);
        }
        if (subInfoAreaLayout == null || subInfoData == null) {
            VivoLog.i(TAG, logFlag + "fillData subInfoData is null");
        } else {
            subInfoAreaLayout.fillData(subInfoData);
        }
        if (functionAreaLayout == null || functionData == null) {
            VivoLog.i(TAG, logFlag + "fillData functionData is null");
        } else {
            functionAreaLayout.fillData(functionData);
        }
        // A new listener replaces any earlier one; when clickData is absent, a listener set by an
        // earlier fillData call stays in place.
        Bundle clickData = cardDataBundle.getBundle("lv.service.card.clickData");
        if (clickData != null) {
            setOnClickListener(v -> handleCardClick(this, clickData, v));
        } else {
            VivoLog.i(TAG, logFlag + "fillData clickData is null");
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate view) {
        // layoutBundle must be non-null; getBundle on it would otherwise throw a
        // NullPointerException.
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle);
        Bundle titleLayout = layoutBundle.getBundle("lv.service.card.layout.titleArea");
        Bundle stateLayout = layoutBundle.getBundle("lv.service.card.layout.stateArea");
        Bundle mainInfoLayout = layoutBundle.getBundle("lv.service.card.layout.infoArea");
        Bundle subInfoLayout = layoutBundle.getBundle("lv.service.card.layout.helpArea");
        Bundle functionLayout = layoutBundle.getBundle("lv.service.card.layout.funcArea");
        // With no state layout, an existing state widget is hidden but stays in the head area, and
        // the title stretches to the full width.
        if (stateLayout == null) {
            VivoLog.i(TAG, logFlag + "transformLayout stateLayout is null");
            View stateView = stateAreaLayout;
            if (stateView != null) {
                stateView.setVisibility(View.GONE);
            }
            View titleView = titleAreaLayout;
            ViewGroup.LayoutParams titleParams = titleView != null ? titleView.getLayoutParams() : null;
            if (titleParams != null) {
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
                titleParams.width = -1;
            }
        } else {
            // A new state widget is inflated on every call that has a state bundle and replaces
            // the earlier one in the head area. Its log flag is built from the logFlag current at
            // this moment.
            if (stateAreaLayout != null && headarea != null) {
                // Removes the widget from an earlier call so that only one state widget stays in
                // the head area.
                headarea.removeView(stateAreaLayout);
            }
            // Inflated with a null parent, so the layout's own root params are dropped; the params
            // set below replace them. The cast throws if the layout's root is not a StateWidget.
            stateAreaLayout = (StateWidget) LayoutInflater.from(getContext())
                    .inflate(R.layout.lv_service_card_statewidget, null);
            if (stateAreaLayout != null) {
                stateAreaLayout.setFlag(logFlag + "2*2stateArea_");
            }
            // state widget sits at the right end of the head area, vertically centered
            RelativeLayout.LayoutParams stateParams = new RelativeLayout.LayoutParams(-2,
                    PropertyHelper.dip2px(getContext(), 14.0f));
            // 11 is RelativeLayout.ALIGN_PARENT_RIGHT and 15 is CENTER_VERTICAL.
            stateParams.addRule(11);
            stateParams.addRule(15);
            View stateView = stateAreaLayout;
            if (stateView != null) {
                stateView.setLayoutParams(stateParams);
            }
            TitleAreaLayout headarea = this.headarea;
            if (headarea != null) {
                headarea.addView(stateAreaLayout);
            }
        }
        // The three checks below cover one case each. With neither bundle, both lower areas are
        // hidden and main info takes the full height. With only sub info, the function area is
        // hidden and sub info takes the full width. With only function, sub info is hidden. With
        // both bundles nothing changes, and this method never makes a hidden area visible again.
        if (functionLayout == null && subInfoLayout == null) {
            VivoLog.i(TAG, logFlag + "transformLayout functionLayout and subInfoLayout is null");
            View functionView = functionAreaLayout;
            if (functionView != null) {
                functionView.setVisibility(View.GONE);
            }
            View subInfoView = subInfoAreaLayout;
            if (subInfoView != null) {
                subInfoView.setVisibility(View.GONE);
            }
            View mainInfoView = mainInfoAreaLayout;
            ViewGroup.LayoutParams mainInfoParams = mainInfoView != null ? mainInfoView.getLayoutParams() : null;
            if (mainInfoParams != null) {
                // -1 is MATCH_PARENT, letting main info fill the space freed by the hidden areas.
                mainInfoParams.height = -1;
            }
        }
        if (functionLayout == null && subInfoLayout != null) {
            VivoLog.i(TAG, logFlag + "transformLayout functionLayout is null");
            View functionView = functionAreaLayout;
            if (functionView != null) {
                functionView.setVisibility(View.GONE);
            }
            View subInfoView = subInfoAreaLayout;
            ViewGroup.LayoutParams subInfoParams = subInfoView != null ? subInfoView.getLayoutParams() : null;
            if (subInfoParams != null) {
                subInfoParams.width = -1;
            }
        }
        if (subInfoLayout == null && functionLayout != null) {
            VivoLog.i(TAG, logFlag + "transformLayout subInfoLayout is null");
            View subInfoView = subInfoAreaLayout;
            if (subInfoView != null) {
                subInfoView.setVisibility(View.GONE);
            }
        }
        // Each area applies its own sub-bundle after the visibility and size changes above, with
        // this template passed as its parent template.
        if (titleAreaLayout != null && titleLayout != null) {
            titleAreaLayout.transformLayout(titleLayout, this);
        } else {
            VivoLog.e(TAG, logFlag + "transformLayout titleLayout is null");
        }
        if (stateAreaLayout != null && stateLayout != null) {
            stateAreaLayout.transformLayout(stateLayout, this);
        } else {
            VivoLog.i(TAG, logFlag + "transformLayout stateLayout is null");
        }
        if (mainInfoAreaLayout != null && mainInfoLayout != null) {
            mainInfoAreaLayout.transformLayout(mainInfoLayout, this);
        } else {
            VivoLog.e(TAG, logFlag + "transformLayout mainInfoLayout is null");
        }
        if (subInfoAreaLayout != null && subInfoLayout != null) {
            subInfoAreaLayout.transformLayout(subInfoLayout, this);
        } else {
            VivoLog.i(TAG, logFlag + "transformLayout subInfoLayout is null");
        }
        // The early return only skips the log line below.
        if (functionAreaLayout != null && functionLayout != null) {
            functionAreaLayout.transformLayout(functionLayout, this);
            return;
        }
        VivoLog.i(TAG, logFlag + "transformLayout functionLayout is null");
    }

    /**
     * Static so the click lambda can delegate to it; it logs the click and hands the click bundle
     * and the clicked view to JumpHelper.
     */
    public static void handleCardClick(TwoXTwoTemplate template, Bundle clickData, View v) {
        VivoLog.d(template.TAG, template.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(template.getContext(), clickData, v);
    }
}
