/*
 * Lays out one or two text lines held in TextWidget children, plus an optional image, and forwards
 * layout, data, log flag and state changes to those children. The children are found by id in
 * onFinishInflate, so the other calls assume inflation has finished; before that the child fields
 * are null and each forward is skipped. transformLayout reads the type, decides whether the second
 * line shows, and then hands each child its own layout sub-bundle. fillData hands each child its
 * content sub-bundle, keeps the image bundle for updateContent, and attaches a JumpHelper click
 * listener only when click data exists.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import androidx.annotation.Keep;

/** @noinspection SpellCheckingInspection, SpellCheckingInspection */
@Keep
public final class ListTextWidget extends RelativeLayout implements ITransform {
    private final String TAG;
    private int mType;
    /**
     * Found by id in onFinishInflate. They stay null before that call, or if the inflated layout
     * has no view with that id.
     */
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    /**
     * Image bundle from the last fillData, kept so that stateChange can reload it through
     * updateContent. A null value hides the image.
     */
    private Bundle mImgData;
    private ImageView mTextlistImg;
    private String logFlag;

    public ListTextWidget(Context context) {
        this(context, null);
    }

    public ListTextWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ListTextWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.TAG = "ListTextWidget";
        // The default of 1 means that a fillData before any transformLayout does not make the
        // second line visible.
        this.mType = 1;
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillData(Bundle dataBundle) {

        VivoLog.d(this.TAG, this.logFlag + "fillData dataBundle=" + dataBundle);
        Bundle firstContent = dataBundle.getBundle("lv.service.card.textListWidget.data.firstContent");
        if (firstContent != null) {
            TextWidget firstText = this.mFirstText;
            if (firstText != null) {
                firstText.setVisibility(View.VISIBLE);
                firstText.fillData(firstContent);
            }
        } else {
            // Hiding here is not one-way. Content arriving in a later fillData shows the line
            // again.
            VivoLog.i(this.TAG, this.logFlag + "fillData firstContent is null");
            TextWidget firstText = this.mFirstText;
            if (firstText != null) {
                firstText.setVisibility(View.GONE);
            }
        }
        Bundle secondContentt = dataBundle.getBundle("lv.service.card.textListWidget.data.secondContent");
        if (secondContentt != null) {
            TextWidget secondText = this.mSecondText;
            if (secondText != null) {
                // The second line is made visible only for type 2. Under type 1 it is still filled
                // but keeps the GONE state that transformLayout gave it.
                if (this.mType == 2) {
                    secondText.setVisibility(View.VISIBLE);
                }
                secondText.fillData(secondContentt);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData secondContent is null");
            TextWidget secondText = this.mSecondText;
            if (secondText != null) {
                secondText.setVisibility(View.GONE);
            }
        }
        // A missing image key stores null, which makes updateContent hide the image view.
        this.mImgData = dataBundle.getBundle("lv.service.card.imageData");
        updateContent();
        Bundle clickBundle = dataBundle.getBundle("lv.service.card.clickData");
        // The listener covers the whole layout. A later fillData without click data removes it and
        // makes the view non-clickable.
        if (clickBundle != null) {
            setOnClickListener(view -> handleClick(this, clickBundle, view));
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData clickData is null");
            setOnClickListener(null);
            setClickable(false);
        }
    }

    public static void handleClick(ListTextWidget listTextWidget, Bundle clickBundle, View view) {
        VivoLog.d(listTextWidget.TAG, listTextWidget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(listTextWidget.getContext(), clickBundle, view);
    }

    public final String getTAG() {
        return this.TAG;
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mFirstText = (TextWidget) findViewById(R.id.first_text);
        this.mSecondText = (TextWidget) findViewById(R.id.second_text);
        this.mTextlistImg = (ImageView) findViewById(R.id.textlist_img);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setFlag(String flag) {
        this.logFlag = flag;
        // Each child gets the parent flag plus its own suffix; for example "card_" gives
        // "card_firstText_". This only reaches children that onFinishInflate has already found.
        TextWidget firstText = this.mFirstText;
        if (firstText != null) {
            firstText.setFlag(this.logFlag + "firstText_");
        }
        TextWidget secondText = this.mSecondText;
        if (secondText != null) {
            secondText.setFlag(this.logFlag + "secondText_");
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void stateChange(int state, Bundle exData) {
        VivoLog.d(this.TAG, this.logFlag + "stateChange exData=" + exData);
        // States other than 1 and 2 are ignored here and are not passed on to the children.
        if (state != 1 && state != 2) {
            return;
        }
        // updateContent runs before the forwarding and reloads the image from mImgData on each
        // accepted state.
        updateContent();
        TextWidget firstText = this.mFirstText;
        if (firstText != null) {
            firstText.stateChange(state, exData);
        }
        TextWidget secondText = this.mSecondText;
        if (secondText != null) {
            secondText.stateChange(state, exData);
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        this.mType = layoutBundle.getInt("lv.service.card.textListWidget.layout.type");
        VivoLog.d(this.TAG, this.logFlag + "transformLayout layoutBundle=" + layoutBundle + " ,mType=" + this.mType);
        int type = this.mType;
        // Type 1 shows only the first line; type 2 shows both lines and sets the gap above the
        // second. Any other type logs an error and leaves visibility as it was, but the
        // sub-bundles below are still forwarded.
        if (type == 1) {
            TextWidget firstText = this.mFirstText;
            if (firstText != null) {
                firstText.setVisibility(View.VISIBLE);
            }
            TextWidget secondText = this.mSecondText;
            if (secondText != null) {
                secondText.setVisibility(View.GONE);
            }
        } else if (type != 2) {
            VivoLog.e(this.TAG, this.logFlag + "transformLayout error " + this.mType);
        } else {
            TextWidget firstText = this.mFirstText;
            if (firstText != null) {
                firstText.setVisibility(View.VISIBLE);
            }
            TextWidget secondText = this.mSecondText;
            if (secondText != null) {
                secondText.setVisibility(View.VISIBLE);
            }
            TextWidget secondTextWidget = this.mSecondText;
            ViewGroup.LayoutParams layoutParams = secondTextWidget != null ? secondTextWidget.getLayoutParams() : null;
            if (layoutParams != null) {
                // The margin is changed on the existing params object, and setLayoutParams is
                // called again so that the change is picked up in the next layout pass.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    // A template of type 3 gets a 2dp gap; any other template, or a null template,
                    // gets 4dp.
                    if (template != null && template.getTemplateType() == 3) {
                        marginLayoutParams.topMargin = PropertyHelper.dip2px(getContext(), 2.0f);
                    } else {
                        marginLayoutParams.topMargin = PropertyHelper.dip2px(getContext(), 4.0f);
                    }
                    TextWidget secondTextTarget = this.mSecondText;
                    if (secondTextTarget != null) {
                        secondTextTarget.setLayoutParams(layoutParams);
                    }
                }
            }
        }
        // Each child reads its own nested layout bundle, and a missing bundle leaves that child's
        // layout untouched.
        Bundle firstContentLayoutBundle = layoutBundle.getBundle("lv.service.card.textListWidget.layout.firstContentLayout");
        if (firstContentLayoutBundle != null) {
            TextWidget firstText = this.mFirstText;
            if (firstText != null) {
                firstText.transformLayout(firstContentLayoutBundle, template);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "transformLayout firstContentLayout is null");
        }
        Bundle secondContentLayoutBundle = layoutBundle.getBundle("lv.service.card.textListWidget.layout.secondContentLayout");
        if (secondContentLayoutBundle != null) {
            TextWidget secondText = this.mSecondText;
            if (secondText != null) {
                secondText.transformLayout(secondContentLayoutBundle, template);
                // Both returns only skip the trailing log, which runs just when the second layout
                // bundle is missing.
                return;
            }
            return;
        }
        VivoLog.i(this.TAG, this.logFlag + "transformLayout secondContentLayout is null");
    }

    /**
     * Shows and loads the image when image data exists. Otherwise it logs and sets the image view
     * to GONE, so the view takes no layout space.
     */
    public final void updateContent() {
        if (this.mImgData != null) {
            if (this.mTextlistImg != null) {
                this.mTextlistImg.setVisibility(View.VISIBLE);
            }
            ImageHelper.INSTANCE.loadImageData(getContext(), this.mTextlistImg, this.mImgData);
            return;
        }
        VivoLog.i(this.TAG, this.logFlag + "fillData imgData is null");
        ImageView imageView = this.mTextlistImg;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }
}
