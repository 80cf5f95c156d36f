/*
 * A horizontal row that shows one text view, optionally with an icon or a label on one side,
 * driven entirely by Bundles. transformLayout reads a layout type (1 plain text, 2 left icon, 3
 * left label, 4 right icon, 5 right label), creates and adds that side view, then applies gravity,
 * text width, label layout, max lines and padding. fillData then reads the content, night content,
 * image, label, font and click data, sets the text margin for the same type and calls
 * updateContent. updateContent picks the text to show from the night and color mode state held by
 * StateChangedObserver, and stateChange reruns it when night mode changes. mText is assigned only
 * in onFinishInflate, so text work is skipped unless the widget was inflated from a layout holding
 * R.id.text.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;

/**
 * 文本
 */
@SuppressLint("ViewConstructor")
@Keep
public final class TextWidget extends LinearLayout implements ITransform {
    /**
     * Log tag for every message here, including the static click path, which reads it from the
     * widget instance.
     */
    private final String TAG = "TitleWidget";

    /**
     * Prefix for each log message; transformLayout also hands it to new labels with a side suffix,
     * so setFlag must run before transformLayout for the labels to inherit it.
     */
    private String logFlag;
    private CharSequence mContent; // 文本内容
    /**
     * Shown instead of mContent only when night mode is on, this is non-null, color mode is off
     * and mDisableColorMode is false.
     */
    private CharSequence mContentNight;
    private TextView mText; // 文本
    private ImageView mLeftIcon; // 左侧图标
    private LabelWidget mLeftLabel;
    private ImageView mRightIcon; // 右侧图标
    private LabelWidget mRightLabel;
    /**
     * Written by transformLayout and read by fillData for margins; until transformLayout runs it
     * stays 1, so fillData treats the widget as plain text.
     */
    private int mType = 1; // 类型（TextView间，Label何种组合）
    /**
     * 0 puts the row's children at the start and 1 at the end, both vertically centred; other
     * values are only logged.
     */
    private int mDirection; // 对方向的（横向，左右）
    /**
     * Same 0/1 meaning as mDirection, applied to the gravity inside the text view itself.
     */
    private int mTextDirection; // 对方向（横向，左右）
    /**
     * One bundle is loaded into both icons; null hides them.
     */
    private Bundle mImageData;
    /**
     * When true, updateContent shows mContent unchanged, ignoring both color mode and night mode.
     */
    private boolean mDisableColorMode;

    /**
     * Template for side views; each one gets its own copy via new LayoutParams(itemParams), so no
     * two views share one params object.
     */
    private final LayoutParams itemParams = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    );

    public final String getTAG() {
        return TAG;
    }

    @Override
    public void setFlag(String flag) {
        logFlag = flag;
    }

    public TextWidget(Context context) {
        this(context, null);
    }

    public TextWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The chain runs one, two and three arguments into four, so each of these constructors logs
     * both messages.
     */
    public TextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        VivoLog.d(TAG, "TextWidget constructor " + this);
    }

    public TextWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        VivoLog.d(TAG, "TextWidget constructor2 " + this);
    }

    public final CharSequence getMContent() {
        return mContent;
    }

    public final void setMContent(CharSequence mContent) {
        this.mContent = mContent;
    }

    /**
     * The only assignment of mText in this class; the text view must carry the id R.id.text.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        VivoLog.d(TAG, "onFinishInflate " + this);
        mText = findViewById(R.id.text);
    }

    /**
     * Converts both dp values with dip2px and writes them to the text view's params, but only when
     * those are LinearLayout params; font padding is turned off even when they are not, so the
     * fixed height is not partly taken by the font's extra top and bottom spacing.
     */
    public final void changeHeight(float height, float topMargin) {
        TextView text = mText;
        if (text != null)
            text.setIncludeFontPadding(false);
        LayoutParams linearParams = null;
        Object currentParams = mText != null ? mText.getLayoutParams() : null;
        if (currentParams instanceof LayoutParams)
            linearParams = (LayoutParams) currentParams;

        LayoutParams params = linearParams;
        if (params != null) {
            params.height = PropertyHelper.dip2px(getContext(), height);
            params.topMargin = PropertyHelper.dip2px(getContext(), topMargin);
            TextView novemberView = mText;
            if (novemberView != null) {
                novemberView.setLayoutParams(params);
            }
        }
    }

    /**
     * dataBundle must not be null since it is read directly; absent keys give null, 0 or false,
     * which later steps treat as "nothing to show".
     */
    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.i(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        mContent = dataBundle.getCharSequence("lv.service.card.textWidget.data.content");
        VivoLog.i(TAG, logFlag + "fillData mContent=" + mContent + " this=" + this);
        mContentNight = dataBundle.getCharSequence("lv.service.card.textWidget.data.content.night");
        Bundle labelData = null;
        // imageType 1 forces each existing icon to a 14 dp square stretched with FIT_XY; any other
        // value leaves the wrap_content size set in transformLayout.
        int imageType = dataBundle.getInt("lv.service.card.textWidget.data.imageType", 0);
        ViewGroup.LayoutParams textParams = mText != null ? mText.getLayoutParams() : null;
        if (imageType == 1) {
            ViewGroup.LayoutParams leftIconParams = mLeftIcon != null ? mLeftIcon.getLayoutParams() : null;
            ViewGroup.LayoutParams rightIconParams = mRightIcon != null ? mRightIcon.getLayoutParams() : null;

            if (leftIconParams != null) {
                leftIconParams.width = PropertyHelper.dip2px(getContext(), 14f);
            }
            if (leftIconParams != null) {
                leftIconParams.height = PropertyHelper.dip2px(getContext(), 14f);
            }
            if (mLeftIcon != null) {
                mLeftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            if (mLeftIcon != null) {
                mLeftIcon.setLayoutParams(leftIconParams);
            }

            if (rightIconParams != null) {
                rightIconParams.width = PropertyHelper.dip2px(getContext(), 14f);
            }
            if (rightIconParams != null) {
                rightIconParams.height = PropertyHelper.dip2px(getContext(), 14f);
            }
            if (mRightIcon != null) {
                mRightIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            if (mRightIcon != null) {
                mRightIcon.setLayoutParams(rightIconParams);
            }
        }

        // Spacing between text and side view follows mType: type 2 gets a 6 dp left margin when
        // imageType is 1 and 4 dp otherwise, type 3 gets 4 dp on the left, types 4 and 5 get 4 dp
        // on the right, and type 1 keeps its margins.
        switch (mType) {
            case 1:
                VivoLog.i(TAG, logFlag + "fillData text data");
                break;
            case 2:
                if (textParams != null && textParams instanceof ViewGroup.MarginLayoutParams) {
                    if (imageType == 1) {
                        ((ViewGroup.MarginLayoutParams) textParams).leftMargin = PropertyHelper.dip2px(getContext(), 6f);
                    } else {
                        ((ViewGroup.MarginLayoutParams) textParams).leftMargin = PropertyHelper.dip2px(getContext(), 4f);
                    }
                    if (mText != null) {
                        mText.setLayoutParams(textParams);
                    }
                }
                break;
            case 3:
                if (textParams != null && textParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) textParams).leftMargin = PropertyHelper.dip2px(getContext(), 4f);
                    if (mText != null) {
                        mText.setLayoutParams(textParams);
                    }
                }
                break;
            case 4:
                if (textParams != null && textParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) textParams).rightMargin = PropertyHelper.dip2px(getContext(), 4f);
                    if (mText != null) {
                        mText.setLayoutParams(textParams);
                    }
                }
                break;
            case 5:
                if (textParams != null && textParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) textParams).rightMargin = PropertyHelper.dip2px(getContext(), 4f);
                    if (mText != null) {
                        mText.setLayoutParams(textParams);
                    }
                }

                break;
            default:
                VivoLog.e(TAG, logFlag + "fillData error " + mType);
        }
        // Image data and the color flag are kept in fields so that updateContent can apply them
        // again on later stateChange calls.
        mImageData = dataBundle.getBundle("lv.service.card.imageData");
        labelData = dataBundle.getBundle("lv.service.card.textWidget.data.label");
        String familyName = dataBundle.getString("lv.service.card.textWidget.data.content.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, mText);
        mDisableColorMode = dataBundle.getBoolean("lv.service.card.textWidget.data.disableColorMode", false);

        // Must follow the field assignments above, because updateContent reads mContent,
        // mContentNight, mImageData and mDisableColorMode.
        updateContent();

        // The same label bundle goes to each non-null label field; with no label data both are
        // hidden rather than left showing older content.
        if (labelData != null) {
            if (mLeftLabel != null) {
                mLeftLabel.setVisibility(View.VISIBLE);
                mLeftLabel.fillData(labelData);
            }
            if (mRightLabel != null) {
                mRightLabel.setVisibility(View.VISIBLE);
                mRightLabel.fillData(labelData);
            }
        } else {
            VivoLog.i(TAG, logFlag + "fillData labelData is null");
            if (mLeftLabel != null) {
                mLeftLabel.setVisibility(View.GONE);
            }
            if (mRightLabel != null) {
                mRightLabel.setVisibility(View.GONE);
            }
        }
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // With no click data, any listener set by an earlier fillData is cleared.
        if (clickData != null) {
            setOnClickListener(new ClickRouter(17, this, clickData));
        } else {
            VivoLog.i(TAG, logFlag + "fillData clickData is null");
            setOnClickListener(null);
            // setOnClickListener(null) on an Android View still marks it clickable, so
            // clickability is turned off afterwards to stop the row reacting to touches.
            setClickable(false);
        }
    }

    // 点击监听回调入口
    public static void dispatchClick(TextWidget widget, Bundle clickData, View view) {
        // Goes through logAndJump, which logs with the widget's tag and flag and hands the click
        // bundle and the clicked view to JumpHelper along with the widget's context.
        logAndJump(widget, clickData, view);
    }

    private static final void logAndJump(TextWidget widget, Bundle clickData, View view) {
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), clickData, view);
    }


    @Override
    public void stateChange(int nightMode, Bundle ColorMode) {

        // Only night mode values 1 and 2 refresh anything; any other value is ignored, ColorMode
        // included, and both labels receive the same arguments.
        if (nightMode == 1 || nightMode == 2) {
            updateContent();
            if (mLeftLabel != null) {
                mLeftLabel.stateChange(nightMode, ColorMode);
            }
            if (mRightLabel != null) {
                mRightLabel.stateChange(nightMode, ColorMode);
            }
        }
    }

    /**
     * Reads the global night and color mode at call time and picks text in priority order; for
     * example, with night mode on, color mode off and mContentNight null, the last branch shows
     * mContent.
     */
    public final void updateContent() {
        boolean isNightmode = StateChangedObserver.getInstance().isNightMode();
        boolean checkColorMode = StateChangedObserver.getInstance().checkColorMode();
        if (mDisableColorMode) {
            if (mText != null) {
                mText.setText(mContent);
            }
        } else if (checkColorMode) {
            if (mText != null) {
                mText.setText(UiStyleUtilKt.getColorTextData(mContent));
            }
        } else if (isNightmode && (mContentNight != null)) {
            if (mText != null) {
                mText.setText(mContentNight);
            }
        } else {
            if (mText != null) {
                mText.setText(getMContent());
            }
        }
        // Both existing icons are shown and loaded from the same bundle; with no image data both
        // are hidden.
        if (mImageData != null) {
            if (mLeftIcon != null) {
                mLeftIcon.setVisibility(VISIBLE);
            }
            if (mRightIcon != null) {
                mRightIcon.setVisibility(VISIBLE);
            }
            ImageHelper imageHelper = ImageHelper.INSTANCE;
            imageHelper.loadImageData(getContext(), mLeftIcon, mImageData);
            imageHelper.loadImageData(getContext(), mRightIcon, mImageData);
        } else {
            VivoLog.i(TAG, logFlag + "updateContent imageData is null");
            if (mLeftIcon != null) {
                mLeftIcon.setVisibility(GONE);
            }

            if (mRightIcon != null) {
                mRightIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * getInt without a default returns 0 for an absent key, so a missing type falls into the error
     * branch, adds no side view, and leaves mType 0, which fillData then logs as an error too.
     */
    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        mType = layoutBundle.getInt("lv.service.card.textWidget.layout.type");
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle + " ,mType=" + mType);
        LabelWidget leftLabel = null;
        LabelWidget rightLabel = null;
        // A repeated transformLayout replaces the icon or label of the previous one.
        for (View old : new View[]{mLeftIcon, mRightIcon, mLeftLabel, mRightLabel}) {
            if (old != null) {
                removeView(old);
            }
        }
        // Left-side views are inserted at index 0 so they sit before the text; right-side views
        // are appended after it.
        switch (mType) {
            case 1:
                break;
            case 2:
                mLeftIcon = new ImageView(getContext());
                mLeftIcon.setLayoutParams(new LayoutParams(itemParams));
                addView(mLeftIcon, 0);
                break;
            case 3:
                // Inflating with a null root drops the XML root's layout params, which is why
                // params are set explicitly next; the cast expects the layout's root to be a
                // LabelWidget.
                leftLabel = (LabelWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_labelwidget, null);
                mLeftLabel = leftLabel;
                if (mLeftLabel != null) {
                    mLeftLabel.setFlag(logFlag + "leftLabel_");
                }
                if (mLeftLabel != null) {
                    mLeftLabel.setLayoutParams(new LayoutParams(itemParams));
                }
                addView(mLeftLabel, 0);
                break;
            case 4:
                mRightIcon = new ImageView(getContext());
                mRightIcon.setLayoutParams(new LayoutParams(itemParams));
                addView(mRightIcon);
                break;
            case 5:
                rightLabel = (LabelWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_labelwidget, null);
                mRightLabel = rightLabel;
                if (mRightLabel != null) {
                    mRightLabel.setFlag(logFlag + "rightLabel_");
                }

                if (mRightLabel != null) {
                    mRightLabel.setLayoutParams(new LayoutParams(itemParams));
                }
                addView(mRightLabel);
                break;
            default:
                VivoLog.e(TAG, logFlag + "transformLayout error type " + mType);
                break;
        }

        // An absent direction key reads as 0, giving start alignment; the same holds for the text
        // direction below.
        mDirection = layoutBundle.getInt("lv.service.card.textWidget.layout.direction");
        switch (mDirection) {
            case 0:
                setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                VivoLog.e(TAG, logFlag + "transformLayout error direction " + mDirection);
                break;
        }

        mTextDirection = layoutBundle.getInt("lv.service.card.textWidget.layout.text.direction");
        switch (mTextDirection) {
            case 0:
                if (mText != null) {
                    mText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
                break;
            case 1:
                if (mText != null) {
                    mText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                }
                break;
            default:
                VivoLog.e(TAG, logFlag + "transformLayout error text direction " + mTextDirection);
                break;
        }

        // The width is in dp and converted to pixels; 0, negative or absent leaves the text view's
        // width as it was.
        int textWidth = layoutBundle.getInt("lv.service.card.textWidget.layout.text.width");
        if (textWidth > 0) {
            if (mText != null) {
                mText.setWidth(PropertyHelper.dip2px(getContext(), (float) textWidth));
            }
        }
        // Label layout reaches only a label that exists and is VISIBLE, so a label hidden by an
        // earlier fillData with no label data skips it.
        Bundle labelLayout = layoutBundle.getBundle("lv.service.card.textWidget.layout.label");
        if (labelLayout != null) {
            if (mLeftLabel != null && mLeftLabel.getVisibility() == View.VISIBLE) {
                if (mLeftLabel != null) {
                    mLeftLabel.transformLayout(labelLayout, template);
                }
            }
        }

        if (labelLayout != null) {
            if (mRightLabel != null && mRightLabel.getVisibility() == View.VISIBLE) {
                if (mRightLabel != null) {
                    mRightLabel.transformLayout(labelLayout, template);
                }
            }
        }
        if (labelLayout == null) {
            VivoLog.i(TAG, logFlag + "transformLayout labelLayout is null");
        }
        // Defaults to one line when the key is absent; values below 1 keep the text view's current
        // limit.
        int maxLine = layoutBundle.getInt("lv.service.card.textWidget.layout.maxline", 1);
        if (maxLine >= 1) {
            if (mText != null) {
                mText.setMaxLines(maxLine);
            }
        }

        // A positive value sets left padding and zeroes top, right and bottom padding; 0 or absent
        // leaves all padding untouched.
        int leftPadding = layoutBundle.getInt("lv.service.card.textWidget.layout.leftpadding", 0);
        if (leftPadding > 0) {
            this.setPadding(PropertyHelper.dip2px(getContext(), leftPadding), 0, 0, 0);
        }
    }


    /**
     * Protocol version and background are left entirely to ITransform's default implementations,
     * with this widget passed as the target.
     */
    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void fillBackground(Bundle data) {
        ITransform.DefaultImpls.fillBackground(this, data);
    }
}
