/*
 * Shows a short text tag whose text and rounded background are picked from a day value, a night
 * value or a color-mode variant. The engine calls transformLayout to choose one of two sizes,
 * which sets mType. It calls fillData to store content and colors from the bundle and apply them,
 * and stateChange to apply them again for states 1 and 2. updateContent and updateBackground read
 * the current mode from the shared StateChangedObserver each time, so the stored fields serve
 * later refreshes. A click listener that opens a jump through JumpHelper is attached only when the
 * data bundle carries click data.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.framework.themeicon.ThemeIconManager;

import androidx.annotation.Keep;

/** @noinspection SpellCheckingInspection, SpellCheckingInspection */
@SuppressLint("AppCompatCustomView")
@Keep
public final class LabelWidget extends TextView implements ITransform {
    /**
     * Log tag. Every log line is also prefixed with logFlag, which is null until setFlag runs and
     * then prints as "null" in the concatenation.
     */
    private final String TAG;
    private CharSequence mContent;
    private CharSequence mContentNight;
    /**
     * Size variant set by transformLayout, either 1 or 2. It stays 0 until transformLayout runs,
     * and in that case updateBackground sets no background.
     */
    private int mType;
    private int mBgColor;
    private int mBgColorNight;
    private String logFlag;

    public LabelWidget(Context context) {
        this(context, null);
    }

    public LabelWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LabelWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.TAG = "LabelWidget";
    }

    /**
     * Builds a filled shape whose four corners share one radius in pixels. The eight-entry array
     * gives an x and a y radius for each corner, and the null inset arguments make it a solid
     * shape rather than a ring.
     */
    public final Drawable createBg(float radius, int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    @Override /* com.vivo.card.engine.sdk.tempcard.normal.base.ITransform */
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override /* com.vivo.card.engine.sdk.tempcard.normal.base.ITransform */
    public void fillData(Bundle dataBundle) {
        VivoLog.i(this.TAG, this.logFlag + "fillData dataBundle=" + dataBundle);
        this.mContent = dataBundle.getCharSequence("lv.service.card.labelWidget.data.content");
        VivoLog.i(this.TAG, this.logFlag + "fillData mContent=" + this.mContent);
        this.mContentNight = dataBundle.getCharSequence("lv.service.card.labelWidget.data.content.night");
        // getInt returns 0 when the key is missing, so a color left out of the bundle becomes
        // fully transparent.
        this.mBgColor = dataBundle.getInt("lv.service.card.labelWidget.data.bgColor");
        this.mBgColorNight = dataBundle.getInt("lv.service.card.labelWidget.data.bgColor.night");
        TypefaceHelper.INSTANCE.applyTypeface(dataBundle.getString("lv.service.card.labelWidget.data.content.familyName"), this);
        // The fields must be stored before these calls, because both read the fields and the
        // current mode rather than the bundle.
        updateContent();
        updateBackground();
        Bundle clickBundle = dataBundle.getBundle("lv.service.card.clickData");
        if (clickBundle != null) {
            // The listener is only set when click data is present. A later call without click data
            // clears any listener already attached.
            setOnClickListener(view -> handleClick(this, clickBundle, view));
        } else {
            VivoLog.d(this.TAG, this.logFlag + "fillData clickData is null");
            setOnClickListener(null);
            setClickable(false);
        }
    }

    /**
     * Called by the listener from fillData with the click bundle captured at that call, so a click
     * uses the data of the latest fillData that carried click data.
     */
    public static void handleClick(LabelWidget labelWidget, Bundle clickBundle, View view) {
        VivoLog.d(labelWidget.TAG, labelWidget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(labelWidget.getContext(), clickBundle, view);
    }

    public final String getTAG() {
        return this.TAG;
    }

    @Override /* com.vivo.card.engine.sdk.tempcard.normal.base.ITransform */
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override /* com.vivo.card.engine.sdk.tempcard.normal.base.ITransform */
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void stateChange(int state, Bundle exData) {
        VivoLog.d(this.TAG, this.logFlag + "stateChange " + state);
        // Only states 1 and 2 refresh text and background; any other state is logged and ignored.
        if (state != 1 && state != 2) {
            return;
        }
        updateContent();
        updateBackground();
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        VivoLog.i(this.TAG, this.logFlag + "transformLayout layoutBundle=" + layoutBundle);
        int type = layoutBundle.getInt("lv.service.card.labelWidget.layout.type");
        this.mType = type;
        // Type 1 uses 4dp side padding, 14dp height and 10dp text; type 2 uses 2dp, 12dp and 9dp.
        // Any other value keeps the current sizes and only logs an error, but mType still records
        // it.
        if (type == 1) {
            int padding = PropertyHelper.dip2px(getContext(), 4.0f);
            setPadding(padding, 0, padding, 0);
            setHeight(PropertyHelper.dip2px(getContext(), 14.0f));
            setTextSize(1, 10.0f);
        } else if (type != 2) {
            VivoLog.e(this.TAG, this.logFlag + "transformLayout type error " + this.mType);
        } else {
            int padding = PropertyHelper.dip2px(getContext(), 2.0f);
            setPadding(padding, 0, padding, 0);
            setHeight(PropertyHelper.dip2px(getContext(), 12.0f));
            setTextSize(1, 9.0f);
        }
        // 16 is Gravity.CENTER_VERTICAL, and it is applied for every type, including invalid ones.
        setGravity(16);
    }

    public final void updateBackground() {
        boolean isNightMode = StateChangedObserver.getInstance().isNightMode();
        boolean checkColorMode = StateChangedObserver.getInstance().checkColorMode();
        // Example: in night mode with no night color in the bundle, bgColor is 0 and the label
        // gets a transparent background.
        int bgColor = isNightMode ? this.mBgColorNight : this.mBgColor;
        if (checkColorMode) {
            // In color mode the day/night choice is replaced. The icon fore color from
            // ThemeIconManager is ANDed with the fixed mask, which clears every bit the mask does
            // not set.
            bgColor = 0x26ffffff & ThemeIconManager.getInstance().getIconForeColor();
        }
        int type = this.mType;
        // The corner radius follows the size variant: 3dp for type 1 and 2dp for type 2, converted
        // to pixels by dip2px.
        if (type == 1) {
            setBackground(createBg(PropertyHelper.dip2px(getContext(), 3.0f), bgColor));
        } else if (type != 2) {
            VivoLog.e(this.TAG, this.logFlag + "transformLayout type error " + this.mType);
        } else {
            setBackground(createBg(PropertyHelper.dip2px(getContext(), 2.0f), bgColor));
        }
    }

    public final void updateContent() {
        boolean isNightMode = StateChangedObserver.getInstance().isNightMode();
        boolean checkColorMode = StateChangedObserver.getInstance().checkColorMode();
        VivoLog.d("ylqq", "color mode " + checkColorMode + " content " + this.mContent);
        // Color mode takes priority and passes mContent through getColorTextData even when it is
        // empty. Otherwise the night text is used only when it is non-empty, with mContent as the
        // fallback. When both are empty, setText is not called and the previous text stays.
        if (checkColorMode) {
            setText(UiStyleUtilKt.getColorTextData(this.mContent));
        } else if (isNightMode && !TextUtils.isEmpty(this.mContentNight)) {
            setText(this.mContentNight);
        } else if (!TextUtils.isEmpty(this.mContent)) {
            setText(this.mContent);
        }
    }
}
