/*
 * Lays out two TextWidget children, looked up by id once inflation finishes, and forwards to them
 * the matching parts of each bundle it receives. transformLayout hands each child its own layout
 * bundle. fillData hands each child its content bundle and shows or hides it. setFlag passes the
 * log prefix down, and stateChange passes states 1 and 2 down. fillData also attaches a
 * ClickRouter holding the click bundle, and handleFillDataClick takes that same kind of layout and
 * bundle holder and passes the bundle to JumpHelper. Each call does nothing for a child until
 * onFinishInflate has found it.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import debug.DebugLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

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
public final class FourXTwoTextimgSubLayout extends LinearLayout implements ITransform {
    /**
     * Both stay null until onFinishInflate, and every use checks for null, so a call made earlier,
     * or in a layout without the matching id, skips that child.
     */
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    private final String TAG;
    /**
     * Prefix put in front of each log message of this layout; null until setFlag runs.
     */
    private String logFlag;

    /**
     * Each mask bit swaps an argument for its default: bit 2 gives a null attributeSet, bit 4 a
     * zero defStyleAttr and bit 8 a zero defStyleRes. For example, mask 6 keeps only the given
     * defStyleRes. marker is not read.
     */
    public FourXTwoTextimgSubLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public FourXTwoTextimgSubLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public FourXTwoTextimgSubLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    /**
     * Every shorter constructor fills the missing arguments with null or 0 and ends at the
     * four-argument one.
     */
    public FourXTwoTextimgSubLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public FourXTwoTextimgSubLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FourXTwoTextimgSubLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public FourXTwoTextimgSubLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.TAG = "4*2TextimgSubLayout";
    }

    /**
     * The bundle is read from clickData at click time. Each fillData call wraps its own click
     * bundle in a new ObjectRef.
     */
    public static void handleFillDataClick(FourXTwoTextimgSubLayout layout, Ref.ObjectRef<Bundle> clickData, View view) {
        // Logs the click, then gives this layout's context, the bundle held in clickData at that
        // moment and the clicked view to JumpHelper.
        VivoLog.d(layout.TAG, DebugLog.buildMessage(new StringBuilder(), layout.logFlag, "clicked"));
        JumpHelper.INSTANCE.handleJump(layout.getContext(), clickData.element, view);
    }

    @Override
    public void fillBackground(Bundle background) {
        ITransform.DefaultImpls.fillBackground(this, background);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        // A missing content bundle hides the widget with GONE. A later refill with content makes it
        // visible again.
        Bundle firstContent = dataBundle.getBundle("lv.service.card.helparea.textimg.data.firstContent");
        VivoLog.d(this.TAG, DebugLog.buildMessageWithValue(new StringBuilder(), this.logFlag, "fillData firstContent=", firstContent));
        if (firstContent != null) {
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.setVisibility(View.VISIBLE);
                mFirstText.fillData(firstContent);
            }
        } else {
            View mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.setVisibility(View.GONE);
            }
        }
        Bundle secondContent = dataBundle.getBundle("lv.service.card.helparea.textimg.data.secondContent");
        VivoLog.d(this.TAG, DebugLog.buildMessageWithValue(new StringBuilder(), this.logFlag, "fillData secondContent=", secondContent));
        if (secondContent != null) {
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.setVisibility(View.VISIBLE);
                mSecondText.fillData(secondContent);
            }
        } else {
            View mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.setVisibility(View.GONE);
            }
        }
        // When clickData is absent, a listener from an earlier fillData is cleared.
        Ref.ObjectRef<Bundle> clickData = new Ref.ObjectRef<>();
        Bundle clickBundle = dataBundle.getBundle("lv.service.card.clickData");
        clickData.element = clickBundle;
        if (clickBundle != null) {
            // ClickRouter is built with 3, this layout and the holder, which is the same pair of
            // layout and holder that handleFillDataClick takes.
            setOnClickListener(new ClickRouter(3, this, clickData));
        } else {
            VivoLog.i(this.TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "fillData no click data"));
            setOnClickListener(null);
            // setOnClickListener(null) leaves the view clickable after an earlier listener made it
            // so, so clickable is switched off here too; without this the card would still take
            // clicks with nothing to run.
            setClickable(false);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null for an id missing from the inflated XML, which the null checks
        // elsewhere tolerate; a view of another type under that id makes the cast throw.
        this.mFirstText = (TextWidget) findViewById(R.id.textimg_sublayout_firsttext);
        this.mSecondText = (TextWidget) findViewById(R.id.textimg_sublayout_secondtext);
    }

    /**
     * The children get the flag only if they already exist. A flag "card_" becomes
     * "card_firstText_" and "card_secondText_". flag must not be null while a child exists, because
     * concat would throw.
     */
    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
        TextWidget mFirstText = this.mFirstText;
        if (mFirstText != null) {
            mFirstText.setFlag(flag.concat("firstText_"));
        }
        TextWidget mSecondText = this.mSecondText;
        if (mSecondText != null) {
            mSecondText.setFlag(flag.concat("secondText_"));
        }
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // Only states 1 and 2 reach the children; any other state is dropped here.
        if (state == 1 || state == 2) {
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.stateChange(state, bundle);
            }
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.stateChange(state, bundle);
            }
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        VivoLog.d(this.TAG, DebugLog.buildMessageWithValue(new StringBuilder(), this.logFlag, "transformLayout layoutBundle=", layoutBundle));
        // A missing layout bundle only logs; the child keeps whatever layout it had, and its
        // visibility is not touched.
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.helparea.textimg.layout.firstContent");
        if (firstContentLayout != null) {
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.transformLayout(firstContentLayout, baseTemplate);
            }
        } else {
            VivoLog.i(this.TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout firstContentLayout is null"));
        }
        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.helparea.textimg.layout.secondContent");
        if (secondContentLayout != null) {
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.transformLayout(secondContentLayout, baseTemplate);
                // Both returns only skip the missing-bundle log below, which runs just when
                // secondContentLayout is null.
                return;
            }
            return;
        }
        VivoLog.i(this.TAG, DebugLog.buildMessage(new StringBuilder(), this.logFlag, "transformLayout secondContentLayout is null"));
    }
}
