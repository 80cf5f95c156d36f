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
    private ImageView cardBg;
    private FunctionAreaLayout functionAreaLayout;
    private TitleAreaLayout headarea;
    private Bundle imageBundle;
    private String logFlag;
    private TwoXOneMainInfoAreaLayout mainInfoAreaLayout;
    private StateWidget stateAreaLayout;
    private TextWidget titleAreaLayout;

    // Default-argument constructors: set bits in the mask select the default value of a parameter.
    public TwoXOneTemplate(Context context, AttributeSet set, int i, int i2, int i3, DefaultConstructorMarker marker) {
        this(context, (i3 & 2) != 0 ? null : set, (i3 & 4) != 0 ? 0 : i, (i3 & 8) != 0 ? 0 : i2);
    }

    public TwoXOneTemplate(Context context, AttributeSet set, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : set, (i2 & 4) != 0 ? 0 : i);
    }

    public TwoXOneTemplate(Context context, AttributeSet set, int i, DefaultConstructorMarker marker) {
        this(context, (i & 2) != 0 ? null : set);
    }

    public TwoXOneTemplate(Context context) {
        this(context, null);
    }

    public TwoXOneTemplate(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public TwoXOneTemplate(Context context, AttributeSet set, int i) {
        this(context, set, i, 0);
    }

    /**
     * The four-argument FrameLayout constructor also takes a default style resource; the shorter
     * constructors pass 0 for both style arguments.
     */
    public TwoXOneTemplate(Context context, AttributeSet set, int i, int i2) {
        super(context, set, i, i2);
        // TAG is set in the constructor, before onFinishInflate and every other method that logs
        // with it.
        this.TAG = "2*1Template";
    }

    private final String TAG;

    public final String getTAG() {
        return this.TAG;
    }

    @Override
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FrameLayout frameLayout = this;
        this.cardBg = (ImageView) frameLayout.findViewById(R.id.lv_service_card_bg);
        this.headarea = (TitleAreaLayout) frameLayout.findViewById(R.id.headarea);
        this.titleAreaLayout = (TextWidget) frameLayout.findViewById(R.id.titlearea);
        this.mainInfoAreaLayout = (TwoXOneMainInfoAreaLayout) frameLayout.findViewById(R.id.infoarea);
        this.functionAreaLayout = (FunctionAreaLayout) frameLayout.findViewById(R.id.funcarea);
        FunctionAreaLayout functionAreaLayout = this.functionAreaLayout;
        if (functionAreaLayout != null) {
            // The function area is given type 3, the same value getTemplateType returns for this
            // template.
            functionAreaLayout.setTempType(3);
        }
    }

    @Override
    public int getTemplateType() {
        return 3;
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // On null the background view is hidden, and imageBundle keeps whatever earlier bundle it
        // held.
        if (bundle == null) {
            VivoLog.w(TAG, "background data is null");
            ImageView imageView = this.cardBg;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }
        // Kept so stateChange can apply the same background again later.
        this.imageBundle = bundle;
        if (this.cardBg != null) {
            this.cardBg.setVisibility(View.VISIBLE);
        }
        ImageHelper.INSTANCE.setViewBackground(getContext(), this.cardBg, bundle);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        // layoutBundle must not be null; every area lookup below dereferences it. A missing area
        // bundle only skips or hides that area.
        VivoLog.d(TAG, DebugLog.buildMessageWithData(new StringBuilder(), this.logFlag, "transformLayout layoutBundle=", layoutBundle));
        Bundle bundle2 = layoutBundle.getBundle("lv.service.card.layout.titleArea");
        Bundle bundle3 = layoutBundle.getBundle("lv.service.card.layout.stateArea");
        Bundle bundle4 = layoutBundle.getBundle("lv.service.card.layout.infoArea");
        layoutBundle.getBundle("lv.service.card.layout.helpArea");
        Bundle bundle5 = layoutBundle.getBundle("lv.service.card.layout.funcArea");
        ViewGroup.LayoutParams layoutParams = null;
        // With no state layout the title row has the header to itself, so the title width is set
        // to match_parent (-1).
        if (bundle3 == null) {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout stateLayout is null"));
            View view = this.stateAreaLayout;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            View view2 = this.titleAreaLayout;
            ViewGroup.LayoutParams layoutParams2 = view2 != null ? view2.getLayoutParams() : null;
            if (layoutParams2 != null) {
                layoutParams2.width = -1;
            }
        } else {
            // Each call inflates a new state widget and puts it in headarea in place of the one
            // from an earlier call.
            if (this.stateAreaLayout != null && this.headarea != null) {
                this.headarea.removeView(this.stateAreaLayout);
            }
            this.stateAreaLayout = (StateWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_statewidget, (ViewGroup) null);
            StateWidget stateWidget = this.stateAreaLayout;
            if (stateWidget != null) {
                // The state widget gets its flag here rather than in setFlag, using logFlag as it
                // stands now, so setFlag should run before transformLayout for this prefix to be
                // set.
                stateWidget.setFlag(this.logFlag + "2*1stateArea_");
            }
            // Wrap-content width and a fixed 14dp height, converted to pixels for the current
            // display density.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, PropertyHelper.dip2px(getContext(), 14.0f));
            // Rule 11 pins the widget to the parent's right edge and rule 15 centres it
            // vertically, so it sits at the end of the header row.
            layoutParams3.addRule(11);
            layoutParams3.addRule(15);
            View view3 = this.stateAreaLayout;
            if (view3 != null) {
                view3.setLayoutParams(layoutParams3);
            }
            ViewGroup viewGroup = this.headarea;
            if (viewGroup != null) {
                viewGroup.addView(this.stateAreaLayout);
            }
        }
        // With no function layout the main info area takes the full width in its place.
        if (bundle5 == null) {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout functionLayout is null"));
            View view4 = this.functionAreaLayout;
            if (view4 != null) {
                view4.setVisibility(View.GONE);
            }
            View view5 = this.mainInfoAreaLayout;
            if (view5 != null) {
                layoutParams = view5.getLayoutParams();
            }
            if (layoutParams != null) {
                layoutParams.width = -1;
            }
        }
        TextWidget textWidget = this.titleAreaLayout;
        // Missing title and main info layouts are logged as errors, while missing state and
        // function layouts are only logged as info.
        if (textWidget != null && bundle2 != null) {
            textWidget.transformLayout(bundle2, this);
        } else {
            VivoLog.e(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout titleLayout is null"));
        }
        StateWidget stateWidget2 = this.stateAreaLayout;
        if (stateWidget2 != null && bundle3 != null) {
            stateWidget2.transformLayout(bundle3, this);
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout stateLayout is null"));
        }
        TwoXOneMainInfoAreaLayout twoXOneMainInfoAreaLayout = this.mainInfoAreaLayout;
        if (twoXOneMainInfoAreaLayout != null && bundle4 != null) {
            twoXOneMainInfoAreaLayout.transformLayout(bundle4, this);
        } else {
            VivoLog.e(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout mainInfoLayout is null"));
        }
        FunctionAreaLayout functionAreaLayout = this.functionAreaLayout;
        if (functionAreaLayout != null && bundle5 != null) {
            functionAreaLayout.transformLayout(bundle5, this);
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout functionLayout is null"));
        }
    }

    @Override
    public void fillData(Bundle cardDataBundle) {
        // cardDataBundle must not be null. Each area whose data bundle is missing is hidden with
        // GONE rather than left with stale content.
        VivoLog.d(TAG, DebugLog.buildMessageWithData(new StringBuilder(), this.logFlag, "fillData cardDataBundle=", cardDataBundle));
        Bundle bundle = cardDataBundle.getBundle("lv.service.card.data.titleArea");
        Bundle bundle2 = cardDataBundle.getBundle("lv.service.card.data.stateArea");
        Bundle bundle3 = cardDataBundle.getBundle("lv.service.card.data.infoArea");
        cardDataBundle.getBundle("lv.service.card.data.helpArea");
        Bundle bundle4 = cardDataBundle.getBundle("lv.service.card.data.funcArea");
        if (this.titleAreaLayout != null && bundle != null) {
            this.titleAreaLayout.fillData(bundle);
        } else {
            VivoLog.e(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData titleData is null"));
            View view = this.titleAreaLayout;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        // stateAreaLayout exists only after transformLayout has inflated it, so state data passed
        // before that is dropped and nothing is hidden.
        if (this.stateAreaLayout != null && bundle2 != null) {
            this.stateAreaLayout.fillData(bundle2);
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData stateData is null"));
            View view2 = this.stateAreaLayout;
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
        }
        if (this.mainInfoAreaLayout != null && bundle3 != null) {
            this.mainInfoAreaLayout.fillData(bundle3);
        } else {
            VivoLog.e(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData mainInfoData is null"));
            View view3 = this.mainInfoAreaLayout;
            if (view3 != null) {
                view3.setVisibility(View.GONE);
            }
        }
        if (this.functionAreaLayout != null && bundle4 != null) {
            this.functionAreaLayout.fillData(bundle4);
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData functionData is null"));
            View view4 = this.functionAreaLayout;
            if (view4 != null) {
                view4.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every fill; when no click data arrives, any listener from an
        // earlier fill stays in place.
        Bundle bundle5 = cardDataBundle.getBundle("lv.service.card.clickData");
        if (bundle5 != null) {
            setOnClickListener(new ClickRouter(8, this, bundle5));
        } else {
            VivoLog.i(TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData clickData is null"));
        }
    }

    /**
     * Reaches only the areas found in onFinishInflate, so it must run after inflation; each area
     * gets its own suffix after the shared flag.
     */
    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
        TextWidget textWidget = this.titleAreaLayout;
        if (textWidget != null) {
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
        // Only states 1 and 2 are forwarded; every other state is ignored by the template and its
        // areas.
        if (state == 1 || state == 2) {
            // The background is reapplied only if fillBackground has stored a bundle.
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
            // The state widget is updated last, after the background and the other areas.
            if (this.stateAreaLayout != null) {
                this.stateAreaLayout.stateChange(state, stateData);
            }
        }
    }

    // Entry point for the click listener installed in fillData.
    public static void dispatchClick(TwoXOneTemplate template, Bundle bundle, View view) {
        fillData$lambda$0(template, bundle, view);
    }

    /**
     * it is the click data bundle captured when fillData set the listener; the jump is driven by
     * that bundle and the clicked view.
     */
    private static final void fillData$lambda$0(TwoXOneTemplate this$0, Bundle it, View view) {
        VivoLog.d(this$0.TAG, DebugLog.buildMessage(new StringBuilder(), this$0.logFlag, "clicked"));
        JumpHelper.INSTANCE.handleJump(this$0.getContext(), it, view);
    }
}
