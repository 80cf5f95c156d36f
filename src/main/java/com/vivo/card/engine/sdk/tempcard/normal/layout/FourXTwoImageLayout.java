/*
 * Inflates one of three layouts chosen by a type code, wires up to four text rows inside it, and
 * then feeds text data, an optional background image and state changes to those rows.
 * transformLayout must run before fillData, stateChange and setFlag. It picks the layout resource
 * and stores the row widgets, their inner text views and the image view in the fields the other
 * methods share. It then transforms each row whose layout bundle is present. For types 2 and 3 it
 * registers a one-shot global-layout listener that sets the image width from its measured height.
 * Type 1 instead gives the first two texts shadow and white-text styling.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextOverImageStyle;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

public final class FourXTwoImageLayout extends LinearLayout implements ITransform {
    /**
     * Used as the prefix of log lines and, in setFlag, as the base of row flags. It is null until
     * setFlag runs.
     */
    private String logFlag;
    private final String TAG;
    /**
     * Set in transformLayout and read again in fillData to decide whether image data applies.
     */
    private int mType;

    /**
     * Assigned only for types 2 and 3. Both resize listeners and fillData read it.
     */
    private ImageView mImageView;

    /**
     * Each text view is the inner view with id text inside the matching TextWidget. A widget field
     * is null when the chosen layout has no view with that row id, and its text view is then null
     * too.
     */
    private TextView mFirstText;
    private TextWidget mFirstTextWidget;
    private TextView mSecondText;
    private TextWidget mSecondTextWidget;
    private TextView mThirdText;
    private TextWidget mThirdTextWidget;
    private TextView mFourthText;
    private TextWidget mFourthTextWidget;

    public FourXTwoImageLayout(Context context) {
        this(context, null);
    }

    public FourXTwoImageLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FourXTwoImageLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public FourXTwoImageLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.TAG = "FourXTwoImageLayout";
        this.mType = 1;
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(final Bundle layoutBundle, BaseTemplate container) {
        // A repeated call replaces the children of the previous one.
        removeAllViews();
        this.mType = layoutBundle.getInt("lv.service.card.infoarea.main.imagelayout.layout.type");
        // Bundle.getFloat returns 0.0f when a key is absent. A zero ratio or a zero height later
        // disables the matching resize step.
        final float aspectRatio = layoutBundle.getFloat("lv.service.card.infoarea.main.imagelayout.layout.aspectRatio");
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.firstContent");
        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.secondContent");
        Bundle thirdContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.thirdContent");
        Bundle fourthContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.fourthContent");
        float firstContentHeight = layoutBundle.getFloat("lv.service.card.infoarea.main.imagelayout.layout.firstContentHeight");
        float firstContentMarginTop = layoutBundle.getFloat("lv.service.card.infoarea.main.imagelayout.layout.firstContent.marginTop");
        // Layout choice by type: 1 gives the full widget, 2 the fixed ratio and 3 the auto ratio.
        // Any other value, such as the 0 read from a bundle without a type, leaves layoutId at 0.
        int layoutId = this.mType == 1 ? R.layout.lv_service_card_image_full_widget : 0;
        int type = this.mType;
        if (type == 2) {
            layoutId = R.layout.lv_service_card_image_fixed_ratio;
        } else if (type == 3) {
            layoutId = R.layout.lv_service_card_image_auto_ratio;
        }
        // Returning here leaves this view with no children, since they were already removed, and
        // mType keeps the rejected value.
        if (layoutId == 0) {
            VivoLog.e(this.TAG, this.logFlag + "transformLayout layoutId is 0");
            return;
        }
        // Inflated without a parent, so the root drops its XML layout params. addView below then
        // gives it this LinearLayout's defaults.
        View childView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        View firstRowView = childView.findViewById(R.id.image_layout_main_first_text_widget);
        // Casting a null lookup yields null, so a row missing from the chosen layout leaves its
        // fields null instead of throwing.
        TextWidget firstRow = (TextWidget) firstRowView;
        this.mFirstTextWidget = firstRow;
        this.mFirstText = firstRow != null ? (TextView) firstRow.findViewById(R.id.text) : null;
        View secondRowView = childView.findViewById(R.id.image_layout_main_second_text_widget);
        TextWidget secondRow = (TextWidget) secondRowView;
        this.mSecondTextWidget = secondRow;
        this.mSecondText = secondRow != null ? (TextView) secondRow.findViewById(R.id.text) : null;
        View thirdRowView = childView.findViewById(R.id.image_layout_main_third_text_widget);
        TextWidget thirdRow = (TextWidget) thirdRowView;
        this.mThirdTextWidget = thirdRow;
        this.mThirdText = thirdRow != null ? (TextView) thirdRow.findViewById(R.id.text) : null;
        View fourthRowView = childView.findViewById(R.id.image_layout_main_fourth_text_widget);
        TextWidget fourthRow = (TextWidget) fourthRowView;
        this.mFourthTextWidget = fourthRow;
        this.mFourthText = fourthRow != null ? (TextView) fourthRow.findViewById(R.id.text) : null;
        if (firstContentLayout != null) {
            TextWidget rowToTransform = this.mFirstTextWidget;
            if (rowToTransform != null) {
                rowToTransform.transformLayout(firstContentLayout, container);
            }
            TextWidget rowForText = this.mFirstTextWidget;
            if (rowForText != null) {
                TextView textView = (TextView) rowForText.findViewById(R.id.text);
            }
            // The height change runs only for a positive height. The margin is passed as read, and
            // it is 0 when its key is absent.
            if (firstContentHeight > 0.0f) {
                TextWidget rowToResize = this.mFirstTextWidget;
                if (rowToResize != null) {
                    rowToResize.changeHeight(firstContentHeight, firstContentMarginTop);
                }
            }
        }
        if (secondContentLayout != null) {
            TextWidget rowToShow = this.mSecondTextWidget;
            if (rowToShow != null) {
                // Rows two to four are made visible only when their layout
                // bundle is present; otherwise they keep the visibility given in the inflated
                // layout. The first row's visibility is never touched here.
                rowToShow.setVisibility(View.VISIBLE);
            }
            TextWidget rowToTransform = this.mSecondTextWidget;
            if (rowToTransform != null) {
                rowToTransform.transformLayout(secondContentLayout, container);
            }
        }
        if (thirdContentLayout != null) {
            TextWidget rowToShow = this.mThirdTextWidget;
            if (rowToShow != null) {
                rowToShow.setVisibility(View.VISIBLE);
            }
            TextWidget rowToTransform = this.mThirdTextWidget;
            if (rowToTransform != null) {
                rowToTransform.transformLayout(thirdContentLayout, container);
            }
        }
        if (fourthContentLayout != null) {
            TextWidget rowToShow = this.mFourthTextWidget;
            if (rowToShow != null) {
                rowToShow.setVisibility(View.VISIBLE);
            }
            TextWidget rowToTransform = this.mFourthTextWidget;
            if (rowToTransform != null) {
                rowToTransform.transformLayout(fourthContentLayout, container);
            }
        }
        // Only types 1, 2 and 3 reach this point, because any other type returned at the layoutId
        // check.
        int layoutType = this.mType;
        if (layoutType != 1) {
            if (layoutType == 2) {
                View cardBgView = childView.findViewById(R.id.lv_service_image_card_bg);
                ImageView imageView = (ImageView) cardBgView;
                this.mImageView = imageView;
                // The listener is registered before childView is added. It fires at a later global
                // layout pass, once the image has a measured height.
                ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        // Makes the image square: width follows the measured height.
                        @Override
                        public void onGlobalLayout() {
                            View imageView;
                            ViewTreeObserver viewTreeObserver = FourXTwoImageLayout.this.getViewTreeObserver();
                            if (viewTreeObserver != null) {
                                // The listener removes itself first so it runs once. Otherwise the
                                // layout pass caused by its own setLayoutParams call would fire it
                                // again.
                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                            }
                            View view = FourXTwoImageLayout.this.mImageView;
                            ViewGroup.LayoutParams layoutParam = view != null ? view.getLayoutParams() : null;
                            if (layoutParam != null) {
                                imageView = FourXTwoImageLayout.this.mImageView;
                                // For example, a measured height of 96 px sets the width to 96 px,
                                // giving a square image.
                                layoutParam.width = imageView != null ? imageView.getHeight() : 0;
                            }
                            imageView = FourXTwoImageLayout.this.mImageView;
                            if (imageView != null) {
                                imageView.setLayoutParams(layoutParam);
                            }
                        }
                    });
                }
            } else if (layoutType != 3) {
                VivoLog.e(this.TAG, this.logFlag + "transformLayout error type " + this.mType);
            } else {
                View cardBgView = childView.findViewById(R.id.lv_service_image_card_bg);
                ImageView imageView = (ImageView) cardBgView;
                this.mImageView = imageView;
                ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        // Width follows the measured height times the given aspect ratio.
                        @Override
                        public void onGlobalLayout() {
                            View imageView;
                            ViewTreeObserver viewTreeObserver = FourXTwoImageLayout.this.getViewTreeObserver();
                            if (viewTreeObserver != null) {
                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                            }
                            // aspectRatio is the value read when transformLayout ran. A zero or
                            // negative ratio leaves the image at its inflated size.
                            if (aspectRatio > 0.0f) {
                                View view = FourXTwoImageLayout.this.mImageView;
                                ViewGroup.LayoutParams layoutParam = view != null ? view.getLayoutParams() : null;
                                if (layoutParam != null) {
                                    View imageForHeight = FourXTwoImageLayout.this.mImageView;
                                    // For example, a height of 100 px with ratio 1.5 gives a width
                                    // of 150. With ratio 0.755 the product is 75.5, which the int
                                    // cast truncates to 75.
                                    layoutParam.width = imageForHeight != null ? (int) (((float) imageForHeight.getHeight()) * aspectRatio) : 0;
                                }
                                imageView = FourXTwoImageLayout.this.mImageView;
                                if (imageView != null) {
                                    imageView.setLayoutParams(layoutParam);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            // Type 1 never assigns the image view. Only the first two text views go through these
            // two calls, applyShadow before applyWhiteText.
            TextView firstText = this.mFirstText;
            if (firstText != null) {
                TextOverImageStyle.applyShadow(firstText);
                TextOverImageStyle.applyWhiteText(firstText);
            }
            TextView secondText = this.mSecondText;
            if (secondText != null) {
                TextOverImageStyle.applyShadow(secondText);
                TextOverImageStyle.applyWhiteText(secondText);
            }
        }
        // The child is attached only after every row is configured and the listeners are
        // registered.
        addView(childView);
    }

    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        // Rows are filled whatever the type. A missing data bundle only logs, and the remaining
        // rows are still filled.
        Bundle firstContent = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.firstContent");
        VivoLog.d(this.TAG, this.logFlag + "firstContent=" + firstContent + ",mFirstText:" + this.mFirstTextWidget);
        if (firstContent != null) {
            TextWidget textWidget = this.mFirstTextWidget;
            if (textWidget != null) {
                textWidget.fillData(firstContent);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData firstContent is null");
        }
        Bundle secondContent = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.secondContent");
        VivoLog.d(this.TAG, this.logFlag + "secondContent=" + secondContent);
        if (secondContent != null) {
            TextWidget textWidget = this.mSecondTextWidget;
            if (textWidget != null) {
                textWidget.fillData(secondContent);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData secondContent is null");
        }
        Bundle thirdContent = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.thirdContent");
        VivoLog.d(this.TAG, this.logFlag + "thirdContent=" + thirdContent);
        if (thirdContent != null) {
            TextWidget textWidget = this.mThirdTextWidget;
            if (textWidget != null) {
                textWidget.fillData(thirdContent);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData thirdContent is null");
        }
        Bundle fourthContent = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.fourthContent");
        VivoLog.d(this.TAG, this.logFlag + "fourthContent=" + fourthContent);
        if (fourthContent != null) {
            TextWidget textWidget = this.mFourthTextWidget;
            if (textWidget != null) {
                textWidget.fillData(fourthContent);
            }
        } else {
            VivoLog.i(this.TAG, this.logFlag + "fillData fourthContent is null");
        }
        VivoLog.d(this.TAG, this.logFlag + "mType=" + this.mType);
        int type = this.mType;
        // Image data applies only to types 2 and 3. For type 1 the imageData bundle is ignored.
        if (type == 2 || type == 3) {
            Bundle imageBundle = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.imageData");
            VivoLog.d(this.TAG, this.logFlag + "imageBundle=" + imageBundle);
            // This return is the last step, so it only skips the image. The text rows above are
            // already filled.
            if (imageBundle == null || this.mImageView == null) {
                VivoLog.w(this.TAG, this.logFlag + "imageBundle or mImageView is null");
                return;
            }
            ImageHelper imageHelper = ImageHelper.INSTANCE;
            Context context = getContext();
            // The image bundle is handed to ImageHelper together with the image view, which is set
            // up as that view's background.
            imageHelper.setViewBackground(context, this.mImageView, imageBundle);
        }
    }

    @Override
    public void fillBackground(Bundle dataBundle) {
        ITransform.DefaultImpls.fillBackground(this, dataBundle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void stateChange(int state, Bundle dataBundle) {
        // Only states 1 and 2 are forwarded, with the same bundle, to each of the four rows that
        // exist. Any other state is ignored.
        if (state == 1 || state == 2) {
            TextWidget firstWidget = this.mFirstTextWidget;
            if (firstWidget != null) {
                firstWidget.stateChange(state, dataBundle);
            }
            TextWidget secondWidget = this.mSecondTextWidget;
            if (secondWidget != null) {
                secondWidget.stateChange(state, dataBundle);
            }
            TextWidget thirdWidget = this.mThirdTextWidget;
            if (thirdWidget != null) {
                thirdWidget.stateChange(state, dataBundle);
            }
            TextWidget fourthWidget = this.mFourthTextWidget;
            if (fourthWidget != null) {
                fourthWidget.stateChange(state, dataBundle);
            }
        }
    }

    @Override
    public void setFlag(String flag) {
        // Only the first two rows get derived flags. For example, "card_" becomes
        // "card_imageTextFirst_" and "card_imageTextSecond_". Before transformLayout no rows
        // exist, so only logFlag changes. When a row exists, flag must be non-null, since concat
        // is called on it.
        this.logFlag = flag;
        TextWidget firstWidget = this.mFirstTextWidget;
        if (firstWidget != null) {
            firstWidget.setFlag(flag.concat("imageTextFirst_"));
        }
        TextWidget secondWidget = this.mSecondTextWidget;
        if (secondWidget != null) {
            secondWidget.setFlag(flag.concat("imageTextSecond_"));
        }
    }
}
