/*
 * Shows one text label inside a container with a tinted capsule background, sized by a button
 * type. transformLayout reads the type, and setBtnType sets the container height and text size for
 * it: 32dp and 14sp for type 1, 24dp and 12sp for type 2. fillData stores day and night text and
 * background colours, applies the typeface, calls updateContent and then attaches the click
 * handler that passes on to JumpHelper. updateContent picks text by night mode and tints the
 * background by colour mode, then night colour, then day colour. stateChange reruns it for states
 * 1 and 2.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.btn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.framework.themeicon.ThemeIconManager;

public final class CapsuleButtonWidget extends LinearLayout implements ITransform {
    private LinearLayout mContainer;
    private CharSequence mContent;
    private CharSequence mContentNight;
    /**
     * A colour of 0 means none was given: it is never applied as a tint, and a zero night colour
     * falls back to the day colour.
     */
    private int mBgColor = 0;
    private int mBgColorNight = 0;
    /**
     * Starts at 1; setBtnType stores any value, and for anything other than 1 or 2 updateContent
     * sets the text but leaves the background untouched.
     */
    private int mType = 1;

    private String logFlag;
    private final String TAG = "CapsuleButtonWidget";
    private TextView mText;

    public CapsuleButtonWidget(Context context) {
        this(context, null);
        initialize();
    }

    public CapsuleButtonWidget(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        initialize();
    }

    public CapsuleButtonWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
        initialize();
    }

    public CapsuleButtonWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Static so the click lambda in fillData can call it; logs the click and passes the click
     * bundle and view to JumpHelper.
     */
    public static void fillDataClick(CapsuleButtonWidget capsuleButtonWidget, Bundle bundle, View view) {
        VivoLog.d(capsuleButtonWidget.TAG, capsuleButtonWidget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(capsuleButtonWidget.getContext(), bundle, view);
    }

    /**
     * Null text is logged and hides the view with GONE; non-null text is set and the view shown. A
     * null view is skipped.
     */
    private final void fillTextData(TextView textView, CharSequence charSequence) {
        if (charSequence != null) {
            if (textView != null) {
                textView.setText(charSequence);
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillTextData content is null");
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private final void initialize() {
        // Clears the ViewGroup default of skipping its own drawing, so draw and onDraw run for
        // this layout.
        setWillNotDraw(false);
    }

    private final void setBtnType(int type) {
        this.mType = type;
        if (type == 1) {
            // -2 is WRAP_CONTENT width; the 32dp height is turned into pixels by dip2px, and these
            // new params replace the container's current ones.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, PropertyHelper.dip2px(getContext(), 32.0f));
            LinearLayout linearLayout = this.mContainer;
            if (linearLayout != null) {
                linearLayout.setLayoutParams(layoutParams);
            }
            TextView textView = this.mText;
            if (textView != null) {
                // Unit 1 is TypedValue.COMPLEX_UNIT_SP, so the label is 14sp.
                textView.setTextSize(1, 14.0f);
                return;
            }
            return;
        }
        // For any other type the error is logged, mType keeps the unsupported value, and the
        // container and text keep their previous size.
        if (type != 2) {
            VivoLog.e(this.TAG, this.logFlag + "setBtnType mType is error: " + this.mType);
            return;
        }
        // Type 2 is the smaller capsule: 24dp high with 12sp text.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, PropertyHelper.dip2px(getContext(), 24.0f));
        LinearLayout linearLayout2 = this.mContainer;
        if (linearLayout2 != null) {
            linearLayout2.setLayoutParams(layoutParams2);
        }
        TextView textView2 = this.mText;
        if (textView2 != null) {
            textView2.setTextSize(1, 12.0f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void fillData(final Bundle bundle) {
        VivoLog.i(this.TAG, this.logFlag + "fillData dataBundle=" + bundle);
        // A missing content key leaves the field null, and the label is then hidden by
        // updateContent.
        this.mContent = bundle.getCharSequence("lv.service.card.capsuleBtnWidget.data.content");
        this.mContentNight = bundle.getCharSequence("lv.service.card.capsuleBtnWidget.data.content.night");
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.capsuleBtnWidget.data.content.familyName"), this.mText);
        // Bundle.getInt gives 0 for a missing key, which updateContent treats as no colour.
        this.mBgColor = bundle.getInt("lv.service.card.capsuleBtnWidget.data.bg");
        this.mBgColorNight = bundle.getInt("lv.service.card.capsuleBtnWidget.data.bg.night");
        // Read before updateContent, but the listener is attached only afterwards. When clickData
        // is missing, any earlier listener is removed.
        final Bundle clickBundle = bundle.getBundle("lv.service.card.clickData");
        updateContent();
        if (clickBundle != null) {
            setOnClickListener(view -> fillDataClick(this, clickBundle, view));
        } else {
            setOnClickListener(null);
            // Required after clearing the listener, since setOnClickListener marks the view
            // clickable even for null.
            setClickable(false);
            VivoLog.e(this.TAG, this.logFlag + "fillData no click data");
        }
    }

    public final String getTAG() {
        return this.TAG;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both are null until inflation finishes, and setBtnType and updateContent then skip them.
        this.mContainer = (LinearLayout) findViewById(R.id.capsule_button);
        this.mText = (TextView) findViewById(R.id.capsule_btn_text);
    }

    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        if (state == 1 || state == 2) {
            updateContent();
        }
    }

    @Override
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
        VivoLog.d(this.TAG, this.logFlag + "transformLayout layoutBundle=" + bundle);
        // A missing type key yields 0, which setBtnType stores and logs as an error, so
        // updateContent then sets no background.
        int type = bundle.getInt("lv.service.card.capsuleBtnWidget.layout.type");
        VivoLog.d(this.TAG, this.logFlag + "transformLayout type=" + type);
        // Does not call updateContent, so a background for the new type is only set at the next
        // fillData or state change.
        setBtnType(type);
    }

    public final void updateContent() {
        boolean isNightMode = StateChangedObserver.getInstance().isNightMode();
        if (isNightMode) {
            // Night text has no fallback: a missing night value hides the label even when day text
            // exists.
            fillTextData(this.mText, this.mContentNight);
        } else {
            fillTextData(this.mText, this.mContent);
        }
        // Types 1 and 2 run the same background steps; only the size set by setBtnType differs
        // between them.
        int type = this.mType;
        if (type != 1) {
            if (type == 2) {
                Drawable drawable = getContext().getDrawable(R.drawable.ic_capsule_btn_bg);
                // Tint priority: colour mode uses the theme icon fore colour; otherwise night mode
                // with a non-zero night colour uses that colour; otherwise a non-zero day colour.
                // Example: night mode with bg.night 0 and bg set gives the day colour, and with
                // both 0 the drawable keeps its own colour.
                if (StateChangedObserver.getInstance().checkColorMode()) {
                    if (drawable != null) {
                        drawable.setTint(ThemeIconManager.getInstance().getIconForeColor());
                    }
                } else if (!isNightMode || this.mBgColorNight == 0) {
                    int bgColor = this.mBgColor;
                    if (bgColor != 0 && drawable != null) {
                        drawable.setTint(bgColor);
                    }
                } else if (drawable != null) {
                    drawable.setTint(this.mBgColorNight);
                }
                // Without the container the chosen tint is never shown.
                LinearLayout linearLayout = this.mContainer;
                if (linearLayout != null) {
                    linearLayout.setBackground(drawable);
                    return;
                }
                return;
            }
            return;
        }
        Drawable drawable2 = getContext().getDrawable(R.drawable.ic_capsule_btn_bg);
        // Same priority as for type 2: colour mode, then non-zero night colour in night mode, then
        // non-zero day colour.
        if (StateChangedObserver.getInstance().checkColorMode()) {
            if (drawable2 != null) {
                drawable2.setTint(ThemeIconManager.getInstance().getIconForeColor());
            }
        } else if (!isNightMode || this.mBgColorNight == 0) {
            int bgColor = this.mBgColor;
            if (bgColor != 0 && drawable2 != null) {
                drawable2.setTint(bgColor);
            }
        } else if (drawable2 != null) {
            drawable2.setTint(this.mBgColorNight);
        }
        LinearLayout linearLayout2 = this.mContainer;
        // The container is null before onFinishInflate, and the background is then skipped.
        if (linearLayout2 == null) {
            return;
        }
        linearLayout2.setBackground(drawable2);
    }
}
