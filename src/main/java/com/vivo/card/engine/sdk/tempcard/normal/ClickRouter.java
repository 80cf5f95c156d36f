/*
 * A single View.OnClickListener that can stand in for many different click handlers. Each instance
 * stores an index, a target object and an argument object. On a click, the index picks a static or
 * instance handler, and the target and arguments are cast to whatever types that handler expects
 * before the clicked view is passed along. Because the fields are typed as Object, nothing checks
 * at construction time that the index, target and args belong together. A mismatch only shows up
 * as a ClassCastException when the click happens.
 */
package com.vivo.card.engine.sdk.tempcard.normal;

import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoMulticolSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoTextimgSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneEmptyLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoEmptyLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoTextimgSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.FourXTwoTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.template.TwoXOneTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.template.TwoXTwoTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.CircleBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.EventWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.FourXTwoTrafficWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.HorizontalBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.LabelWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.PipUpBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TwoXTwoTrafficWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.CapsuleButtonWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetHorizontal;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetVertical;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.IconButtonWidget;

public final class ClickRouter implements View.OnClickListener {
    /**
     * Values 0 to 20 select a specific handler, and any other value, including a negative one,
     * falls through to the default branch.
     */
    public final int handlerIndex;
    /**
     * The type of this object must match the cast used by the case that handlerIndex selects, for
     * example TemplateCardService for 0 or a Context for 1.
     */
    public final Object target;
    /**
     * For most cases this is a Bundle, and the cases named in the switch take a Ref.ObjectRef
     * instead; casting a null here succeeds, so the handler itself receives the null.
     */
    public final Object args;

    public ClickRouter(int handlerIndex, Object target, Object args) {
        this.handlerIndex = handlerIndex;
        this.target = target;
        this.args = args;
    }

    @Override
    public final void onClick(View view) {
        Object args = this.args;
        Object target = this.target;
        switch (handlerIndex) {
            // TemplateCardService handles its own click, with the Bundle and the view passed
            // through unchanged.
            case 0 -> TemplateCardService.handleClick((TemplateCardService) target, (Bundle) args, view);
            case 1 -> ImageHelper.onImageClick((Context) target, (Bundle) args, view);
            // Cases 2, 3 and 6 take a Ref.ObjectRef holding the click Bundle as args. All other cases take a Bundle.
            case 2 -> FourXTwoMulticolSubLayout.handleFillDataClick((FourXTwoMulticolSubLayout) target, (Ref.ObjectRef<Bundle>) args, view);
            case 3 -> FourXTwoTextimgSubLayout.handleFillDataClick((FourXTwoTextimgSubLayout) target, (Ref.ObjectRef<Bundle>) args, view);
            case 4 -> TwoXOneEmptyLayout.handleClick((TwoXOneEmptyLayout) target, (Bundle) args, view);
            case 5 -> TwoXTwoEmptyLayout.dispatchClick((TwoXTwoEmptyLayout) target, (Bundle) args, view);
            case 6 -> TwoXTwoTextimgSubLayout.dispatchClick((TwoXTwoTextimgSubLayout) target, (Ref.ObjectRef<Bundle>) args, view);
            // Unlike the template cases around it, this one goes straight to JumpHelper and uses
            // the template only to supply a Context.
            case 7 -> JumpHelper.INSTANCE.handleJump(((FourXTwoTemplate) target).getContext(), (Bundle) args, view);
            case 8 -> TwoXOneTemplate.dispatchClick((TwoXOneTemplate) target, (Bundle) args, view);
            case 9 -> TwoXTwoTemplate.handleCardClick((TwoXTwoTemplate) target, (Bundle) args, view);
            case 10 -> CircleBarWidget.handleClick((CircleBarWidget) target, (Bundle) args, view);
            case 11 -> EventWidget.jumpOnClick((EventWidget) target, (Bundle) args, view);
            case 12 -> FourXTwoTrafficWidget.jumpOnClick((FourXTwoTrafficWidget) target, (Bundle) args, view);
            case 13 -> HorizontalBarWidget.handleClick((HorizontalBarWidget) target, (Bundle) args, view);
            case 14 -> LabelWidget.handleClick((LabelWidget) target, (Bundle) args, view);
            case 15 -> ListTextWidget.handleClick((ListTextWidget) target, (Bundle) args, view);
            // This is the only case that calls an instance method on the target rather than a
            // static handler.
            case 16 -> ((PipUpBarWidget) target).handleClickAction((Bundle) args, view);
            case 17 -> TextWidget.dispatchClick((TextWidget) target, (Bundle) args, view);
            case 18 -> TwoXTwoTrafficWidget.fillDataClick((TwoXTwoTrafficWidget) target, (Bundle) args, view);
            case 19 -> CapsuleButtonWidget.fillDataClick((CapsuleButtonWidget) target, (Bundle) args, view);
            case 20 -> GridButtonWidgetHorizontal.jumpOnClick((GridButtonWidgetHorizontal) target, (Bundle) args, view);
            case 21 -> GridButtonWidgetVertical.jumpOnClick((GridButtonWidgetVertical) target, (Bundle) args, view);
            // Every unmatched index ends up here, so the target has to be an IconButtonWidget.
            // Otherwise the cast fails at click time.
            default -> JumpHelper.INSTANCE.handleJump(((IconButtonWidget) target).getContext(), (Bundle) args, view);
        }
    }
}
