/*
 * Builds a 2×1 service card from a layout inflated elsewhere, binding a title, an info area, a
 * function area and an optional state widget. onFinishInflate looks up the child areas by id.
 * setFlag passes log prefixes down to them. transformLayout applies the per-area layout bundles
 * and inflates the state widget into headarea, while fillData passes each area its data bundle and
 * installs the card click listener. fillBackground stores the background bundle so that
 * stateChange can re-apply it. stateChange also forwards state 1 or 2 to every area that exists,
 * so the state widget takes part only once transformLayout has created it.
 */
package com.vivo.card.engine.sdk.tempcard.normal.template;

import debug.DebugLog;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FunctionAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TitleAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TwoXOneMainInfoAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.widget.StateWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

@Keep
public final class TwoXOneTemplate extends FrameLayout implements ITransform, BaseTemplate {
    /**
     * Background image view; fillBackground hides it with GONE when given a null bundle.
     */
    private ImageView cardBg;
    private FunctionAreaLayout functionAreaLayout;
    private TitleAreaLayout headarea;
    /**
     * Last non-null bundle passed to fillBackground; stateChange re-applies it to cardBg.
     */
    private Bundle imageBundle;
    /**
     * Prefix for every log message and the base of each child area's flag; it stays null until
     * setFlag runs.
     */
    private String logFlag;
    private TwoXOneMainInfoAreaLayout mainInfoAreaLayout;
    /**
     * Not looked up in onFinishInflate; it is null until transformLayout receives a state layout
     * bundle, and then it holds the widget that call inflated.
     */
    private StateWidget stateAreaLayout;
    private TextWidget titleAreaLayout;

    // Default-argument constructors: set bits in the mask select the default value of a parameter.
    public TwoXOneTemplate(Context context, AttributeSet set, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 has bits 2 and 4 set, so set becomes null and defStyleAttr becomes 0,
        // while defStyleRes is passed through; bit 8 is clear.
        this(context, (mask & 2) != 0 ? null : set, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public TwoXOneTemplate(Context context, AttributeSet set, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : set, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TwoXOneTemplate(Context context, AttributeSet set, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : set);
    }

    /**
     * Each shorter constructor fills the missing argument with null or 0 and delegates to the
     * next, ending at the four-argument constructor.
     */
    public TwoXOneTemplate(Context context) {
        this(context, null);
    }

    public TwoXOneTemplate(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public TwoXOneTemplate(Context context, AttributeSet set, int defStyleAttr) {
        this(context, set, defStyleAttr, 0);
    }

    public TwoXOneTemplate(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
        // Assigned after super returns; the final TAG is the log tag used by every method below
        // and by the click handler.
        this.TAG = "2*1Template";
    }

    private final String TAG;

    public final String getTAG() {
        return this.TAG;
    }

    @Override
    public void setProtVersion(int protVersion) {
        // Delegates to the interface's default implementation and adds no behaviour of its own.
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FrameLayout frameLayout = this;
        // findViewById returns null when an id is not in the inflated layout, which is why every
        // later use of these fields checks for null first.
        this.cardBg = (ImageView) frameLayout.findViewById(R.id.lv_service_card_bg);
        this.headarea = (TitleAreaLayout) frameLayout.findViewById(R.id.headarea);
        this.titleAreaLayout = (TextWidget) frameLayout.findViewById(R.id.titlearea);
        this.mainInfoAreaLayout = (TwoXOneMainInfoAreaLayout) frameLayout.findViewById(R.id.infoarea);
        this.functionAreaLayout = (FunctionAreaLayout) frameLayout.findViewById(R.id.funcarea);
        FunctionAreaLayout functionAreaLayout = this.functionAreaLayout;
        if (functionAreaLayout != null) {
            // Passes the same value 3 that getTemplateType returns, so the function area knows it
            // sits in this template.
            functionAreaLayout.setTempType(3);
        }
    }

    @Override
    public int getTemplateType() {
        return 3;
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // A null bundle hides the background view and returns before imageBundle is touched.
        if (bundle == null) {
            VivoLog.w(TAG, "background data is null");
            ImageView imageView = this.cardBg;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }
        // Stored before the view is shown so that stateChange can redraw the same background
        // later.
        this.imageBundle = bundle;
        if (this.cardBg != null) {
            this.cardBg.setVisibility(View.VISIBLE);
        }
        ImageHelper.INSTANCE.setViewBackground(getContext(), this.cardBg, bundle);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        // layoutBundle must be non-null; the getBundle calls that follow dereference it without a
        // check.
        VivoLog.d(TAG, DebugLog.buildMessageWithData(new StringBuilder(), this.logFlag, "transformLayout layoutBundle=", layoutBundle));
        Bundle titleLayout = layoutBundle.getBundle("lv.service.card.layout.titleArea");
        Bundle stateLayout = layoutBundle.getBundle("lv.service.card.layout.stateArea");
        Bundle mainInfoLayout = layoutBundle.getBundle("lv.service.card.layout.infoArea");
        layoutBundle.getBundle("lv.service.card.layout.helpArea");
        Bundle functionLayout = layoutBundle.getBundle("lv.service.card.layout.funcArea");
        // Stays null unless the function layout is missing, in which case it takes the info area's
        // params.
        ViewGroup.LayoutParams mainInfoParams = null;
        // Without a state area the state widget is hidden and the title width is set to -1
        // (MATCH_PARENT), so the title fills the head row.
        if (stateLayout == null) {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout stateLayout is null"));
            View stateView = this.stateAreaLayout;
            if (stateView != null) {
                stateView.setVisibility(View.GONE);
            }
            View titleView = this.titleAreaLayout;
            ViewGroup.LayoutParams titleParams = titleView != null ? titleView.getLayoutParams() : null;
            if (titleParams != null) {
                titleParams.width = -1;
            }
        } else {
            // Each call inflates a new state widget and puts it in headarea in place of the one
            // from an earlier call.
            if (this.stateAreaLayout != null && this.headarea != null) {
                this.headarea.removeView(this.stateAreaLayout);
            }
            // Inflated with a null root, so layout attributes from the XML root are not applied;
            // the params built below supply its size and position.
            this.stateAreaLayout = (StateWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_statewidget, (ViewGroup) null);
            StateWidget stateWidget = this.stateAreaLayout;
            if (stateWidget != null) {
                stateWidget.setFlag(this.logFlag + "2*1stateArea_");
            }
            // Width -2 is WRAP_CONTENT; the height is 14 dp converted to pixels for this context's
            // display density.
            RelativeLayout.LayoutParams stateParams = new RelativeLayout.LayoutParams(-2, PropertyHelper.dip2px(getContext(), 14.0f));
            // RelativeLayout rules 11 (ALIGN_PARENT_RIGHT) and 15 (CENTER_VERTICAL) place the
            // widget at the right edge, vertically centred, when headarea lays out its children as
            // a RelativeLayout.
            stateParams.addRule(11);
            stateParams.addRule(15);
            View stateView = this.stateAreaLayout;
            if (stateView != null) {
                stateView.setLayoutParams(stateParams);
            }
            ViewGroup viewGroup = this.headarea;
            if (viewGroup != null) {
                viewGroup.addView(this.stateAreaLayout);
            }
        }
        // Without a function area that view is hidden and the info area's width is set to -1
        // (MATCH_PARENT) to use the freed width.
        if (functionLayout == null) {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout functionLayout is null"));
            View functionView = this.functionAreaLayout;
            if (functionView != null) {
                functionView.setVisibility(View.GONE);
            }
            View mainInfoView = this.mainInfoAreaLayout;
            if (mainInfoView != null) {
                mainInfoParams = mainInfoView.getLayoutParams();
            }
            if (mainInfoParams != null) {
                mainInfoParams.width = -1;
            }
        }
        // Each area gets its own layout bundle and this template as its BaseTemplate; a missing
        // bundle or view is only logged here, because fillData does the hiding.
        TextWidget textWidget = this.titleAreaLayout;
        if (textWidget != null && titleLayout != null) {
            textWidget.transformLayout(titleLayout, this);
        } else {
            VivoLog.e(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout titleLayout is null"));
        }
        // When stateLayout is null, stateAreaLayout may still hold a widget from an earlier call;
        // it was hidden above, so here the code only logs.
        StateWidget stateWidget = this.stateAreaLayout;
        if (stateWidget != null && stateLayout != null) {
            stateWidget.transformLayout(stateLayout, this);
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout stateLayout is null"));
        }
        TwoXOneMainInfoAreaLayout twoXOneMainInfoAreaLayout = this.mainInfoAreaLayout;
        if (twoXOneMainInfoAreaLayout != null && mainInfoLayout != null) {
            twoXOneMainInfoAreaLayout.transformLayout(mainInfoLayout, this);
        } else {
            VivoLog.e(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout mainInfoLayout is null"));
        }
        FunctionAreaLayout functionAreaLayout = this.functionAreaLayout;
        if (functionAreaLayout != null && functionLayout != null) {
            functionAreaLayout.transformLayout(functionLayout, this);
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout functionLayout is null"));
        }
    }

    @Override
    public void fillData(Bundle cardDataBundle) {
        // cardDataBundle must not be null. Each area whose data bundle is missing is hidden with
        // GONE rather than left with stale content.
        VivoLog.d(TAG, DebugLog.buildMessageWithData(new StringBuilder(), this.logFlag, "fillData cardDataBundle=", cardDataBundle));
        // cardDataBundle is dereferenced without a check, so it must be non-null.
        Bundle titleData = cardDataBundle.getBundle("lv.service.card.data.titleArea");
        Bundle stateData = cardDataBundle.getBundle("lv.service.card.data.stateArea");
        Bundle mainInfoData = cardDataBundle.getBundle("lv.service.card.data.infoArea");
        cardDataBundle.getBundle("lv.service.card.data.helpArea");
        Bundle functionData = cardDataBundle.getBundle("lv.service.card.data.funcArea");
        if (this.titleAreaLayout != null && titleData != null) {
            this.titleAreaLayout.fillData(titleData);
        } else {
            VivoLog.e(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData titleData is null"));
            View titleView = this.titleAreaLayout;
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
        // stateAreaLayout is null if transformLayout has not yet received a state layout, so
        // fillData must follow transformLayout for state data to be shown.
        if (this.stateAreaLayout != null && stateData != null) {
            this.stateAreaLayout.fillData(stateData);
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData stateData is null"));
            View stateView = this.stateAreaLayout;
            if (stateView != null) {
                stateView.setVisibility(View.GONE);
            }
        }
        if (this.mainInfoAreaLayout != null && mainInfoData != null) {
            this.mainInfoAreaLayout.fillData(mainInfoData);
        } else {
            VivoLog.e(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData mainInfoData is null"));
            View mainInfoView = this.mainInfoAreaLayout;
            if (mainInfoView != null) {
                mainInfoView.setVisibility(View.GONE);
            }
        }
        if (this.functionAreaLayout != null && functionData != null) {
            this.functionAreaLayout.fillData(functionData);
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData functionData is null"));
            View functionView = this.functionAreaLayout;
            if (functionView != null) {
                functionView.setVisibility(View.GONE);
            }
        }
        // The listener is set only when click data is present; when it is absent, any listener set
        // by an earlier fillData stays in place.
        Bundle clickData = cardDataBundle.getBundle("lv.service.card.clickData");
        if (clickData != null) {
            // The router is given this template and the click data bundle.
            setOnClickListener(new ClickRouter(8, this, clickData));
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData clickData is null"));
        }
    }

    @Override
    public void setFlag(String flag) {
        // The state widget is not updated here; it takes its prefix from logFlag when
        // transformLayout inflates it. Example: setFlag("c1_") first gives "c1_2*1stateArea_", but
        // without it Java string concatenation yields "null2*1stateArea_".
        this.logFlag = flag;
        TextWidget textWidget = this.titleAreaLayout;
        if (textWidget != null) {
            // Example: flag "c1_" gives the title area the prefix "c1_2*1titleArea_".
            textWidget.setFlag(flag + "2*1titleArea_");
        }
        TwoXOneMainInfoAreaLayout twoXOneMainInfoAreaLayout = this.mainInfoAreaLayout;
        if (twoXOneMainInfoAreaLayout != null) {
            twoXOneMainInfoAreaLayout.setFlag(flag + "2*1mainArea_");
        }
        FunctionAreaLayout functionAreaLayout = this.functionAreaLayout;
        if (functionAreaLayout != null) {
            functionAreaLayout.setFlag(flag + "2*1functArea_");
        }
    }

    @Override
    public void stateChange(int state, Bundle stateData) {
        // Only states 1 and 2 are handled and any other value is ignored; the stored background is
        // drawn again before each existing area is notified.
        if (state == 1 || state == 2) {
            if (this.imageBundle != null) {
                ImageHelper.INSTANCE.setViewBackground(getContext(), this.cardBg, this.imageBundle);
            }
            if (this.titleAreaLayout != null) {
                this.titleAreaLayout.stateChange(state, stateData);
            }
            if (this.mainInfoAreaLayout != null) {
                this.mainInfoAreaLayout.stateChange(state, stateData);
            }
            if (this.functionAreaLayout != null) {
                this.functionAreaLayout.stateChange(state, stateData);
            }
            if (this.stateAreaLayout != null) {
                this.stateAreaLayout.stateChange(state, stateData);
            }
        }
    }

    // Entry point for the click listener installed in fillData.
    public static void dispatchClick(TwoXOneTemplate template, Bundle clickData, View view) {
        // Forwards the template, the click data and the clicked view unchanged.
        fillData$lambda$0(template, clickData, view);
    }

    /**
     * clickData is the click data bundle captured when fillData set the listener; the jump is driven by
     * that bundle and the clicked view.
     */
    private static final void fillData$lambda$0(TwoXOneTemplate template, Bundle clickData, View view) {
        // Logs with the template's TAG and flag, then hands the template's context, the captured
        // bundle and the view to JumpHelper.
        VivoLog.d(template.TAG, DebugLog.buildMessage(new StringBuilder(), template.logFlag, "clicked"));
        JumpHelper.INSTANCE.handleJump(template.getContext(), clickData, view);
    }
}
