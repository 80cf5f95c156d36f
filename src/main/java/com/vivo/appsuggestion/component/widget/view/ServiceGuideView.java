/*
 * Guide card built on FrameLayout, with a title, icon, tip text and one button that prompts the
 * user to enable a missing setting. Construction inflates the layout and binds the views. The
 * button's click handler checks three AuthTipsManager flags in a fixed order and opens the
 * matching settings screen or sends a broadcast. Blur, night-mode and refresh requests all go
 * through onIconColorChange, which recolours the text, button and icon colour targets. updateHint
 * swaps the tip and button text depending on whether the engine is enabled.
 */
package com.vivo.appsuggestion.component.widget.view;

import common.AppLog;
import common.FontUtils;
import util.NightModeUtils;
import common.ScreenUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.icons.ThemeIconColors;
import app.suggestion.widget.AuthTipsManager;
import app.vibrancy.VibrancyEffectUtil;
import com.vivo.appsuggestion.R;
import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.framework.themeicon.ThemeIconManager;

import java.util.HashMap;

import debug.DebugLog;
import vectorcolor.ColorTargetHelper;
import vectorcolor.ThemeColorSet;

public class ServiceGuideView extends FrameLayout {

    private static final String TAG = "ServiceGuideView";
    TextView title;
    ImageView icon;

    private TextView mTipsView;
    private TextView mBtn;
    private int currentWidgetId = -1;
    private FrameLayout mCardBgView;
    private Context context;

    public ServiceGuideView(Context context) {
        this(context, null);
    }

    public ServiceGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServiceGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so initViews runs once per instance. The context
     * field must be set before initViews, which inflates and colours through that field.
     */
    public ServiceGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the ids looked up below are found among this frame's
        // own children.
        LayoutInflater.from(context).inflate(R.layout.suggestion_service_guide_layout, this);
        title = findViewById(R.id.title);
        icon = findViewById(R.id.icon);
        mTipsView = findViewById(R.id.tips);
        mBtn = findViewById(R.id.btn);
        HashMap<String, Typeface> typefaceCache = FontUtils.typefaceCache;
        FontUtils.applyTypeface(title);
        FontUtils.applyTypeface(mTipsView);
        FontUtils.applyTypeface(mBtn);
        // The button is forced visible whatever the layout declares.
        mBtn.setVisibility(View.VISIBLE);
        // The initial colouring passes the night-mode state as the blur-switch argument, the same
        // call that refreshBg makes.
        onIconColorChange(NightModeUtils.isNightMode(context), ThemeIconManager.getInstance().getIconColorMode());
        // Only the first disabled flag, in the order engine, authorization, status-bar switch,
        // gets an action on each click. If all three flags are enabled, the click does nothing.
        mBtn.setOnClickListener(view -> {
            // getInstance is called before the static flags are read, and its returned instance is
            // not kept.
            AuthTipsManager.getInstance(ServiceGuideView.this.getContext());
            if (!AuthTipsManager.aieEnabled) {
                onAieJumpAction();
            } else if (!AuthTipsManager.joviAuthEnabled) {
                onLvAuthOpenAction();
            } else if (!AuthTipsManager.statusBarAiEnabled) {
                onLvSwitchOpenAction();
            }
        });
        // The tip text size is 14 dip on large screens and 10 dip otherwise, overriding whatever
        // the layout sets.
        if (ScreenUtils.isLargeScreen()) {
            mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
    }

    private void onAieJumpAction() {
        AppLog.debug(TAG, "onAieJumpAction");
        // Any failure to start the activity, such as no matching component, is caught and logged,
        // so the click does not crash this view.
        try {
            Intent intent = new Intent();
            intent.setPackage("com.vivo.aiengine");
            intent.setAction("com.vivo.aiengine.action.AIE_SETTINGS_ACTIVITY");
            intent.putExtra("path", "com.vivo.suggestion");
            // NEW_TASK is required when startActivity is called from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            AppLog.warn(TAG, "onAieJumpAction e:" + e.getMessage());
        }
    }

    private void onLvAuthOpenAction() {
        try {
            AppLog.debug(TAG, "onLvAuthOpenAction");
            Intent intent = new Intent();
            // The explicit package below limits resolution of this URI to that one app.
            Uri uri = Uri.parse("assistant://assistant.example/guide?to=permission&from=");
            intent.setPackage("com.vivo.assistant");
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            AppLog.warn(TAG, "onLvAuthOpenAction e:" + e.getMessage());
        }
    }

    private void onLvSwitchOpenAction() {
        AppLog.debug(TAG, "onLvSwitchOpenAction");
        // Sends an explicit broadcast with action extra 2 to the suggestion package instead of
        // opening a screen. Unlike the two activity launches, it has no try/catch around it.
        Intent intent = new Intent("com.vivo.appsuggestion.action.WIDGET_UPDATE");
        intent.setPackage("com.vivo.appsuggestion");
        intent.putExtra("action", 2);
        getContext().sendBroadcast(intent);
    }

    public void setCurrentWidgetId(int id) {
        currentWidgetId = id;
    }

    /**
     * onBlurSwitch and onNightModeChange are thin aliases: both pass their flag straight through
     * as the blur-switch argument.
     */
    public void onBlurSwitch(boolean blurSwitch, int iconColorMode) {
        onIconColorChange(blurSwitch, iconColorMode);
    }

    public void onNightModeChange(boolean isNightMode, int iconColorMode) {
        onIconColorChange(isNightMode, iconColorMode);
    }

    /**
     * Rebuilds every colour on each call. It looks up named colour targets in the icon's vector
     * drawable and recolours the button shape drawable. It first clears backdrop blur on the tip
     * and title, so a repeat call starts from plain text views before vibrancy may be reapplied.
     */
    public void onIconColorChange(boolean isSwitchBlurOn, int iconColorMode) {
        ColorTargetHelper colorTargetHelper = new ColorTargetHelper(context, R.drawable
                .suggestion_service_guide_layout, this.icon);
        // The findTarget results are used without null checks, so the drawable must define all
        // three names.
        ThemeColorSet.ThemeColorValue maincolorOne = colorTargetHelper.findTarget("maincolorOne");
        ThemeColorSet.ThemeColorValue maincolorTwo = colorTargetHelper.findTarget("maincolorTwo");
        ThemeColorSet.ThemeColorValue bgColor = colorTargetHelper.findTarget("bgcolor");
        // The cast assumes the shape resource is a GradientDrawable. The recoloured drawable
        // becomes the button background in both branches.
        GradientDrawable voiceBtnDrawable = (GradientDrawable) context.getDrawable(R.drawable.suggestion_widget_voice_btn_shape);
        VibrancyEffectUtil.clearBackdropBlur(mTipsView);
        VibrancyEffectUtil.clearBackdropBlur(title);
        // The fixed blur palette applies only when the flag is true and the icon colour mode is 0
        // or -1. For example, flag true with mode 1 takes the themed branch below.
        if (isSwitchBlurOn && (iconColorMode == 0 || iconColorMode == -1)) {
            title.setTextColor(context.getColor(R.color.suggestion_widget_item_name_text_color_blur));
            mTipsView.setTextColor(context.getColor(R.color.tips_blur_text_color));
            voiceBtnDrawable.setColor(context.getColor(R.color.service_btn_text_color));
            mBtn.setBackground(voiceBtnDrawable);
            maincolorOne.setColor(context.getColor(R.color.suggestion_widget_search_view_text_color));
            maincolorTwo.setColor(context.getColor(R.color.suggestion_widget_search_view_text_color));
            bgColor.setColor(context.getColor(R.color.suggestion_widget_item_name_text_color_blur));
            if (VibrancyEffectUtil.isSupportVibrancyEffect(context)) {
                VibrancyEffectUtil.applyVibrancyEffect(context, mTipsView);
                VibrancyEffectUtil.applyVibrancyEffect(context, title);
            }
        } else {
            // In the themed branch, each base colour goes through ThemeIconColors: the foreground
            // variant for text and the two main icon colours, the background variant for the
            // icon's bgcolor target.
            mTipsView.setTextColor(ThemeIconColors.getIconForegroundColor(context.getColor(R.color.tips_text_color)));
            voiceBtnDrawable.setColor(ThemeIconColors.getIconForegroundColor(context.getColor(R.color.service_btn_text_color)));
            mBtn.setBackground(voiceBtnDrawable);
            title.setTextColor(ThemeIconColors.getIconForegroundColor(context.getColor(R.color
                    .suggestion_widget_item_name_text_color)));

            maincolorOne.setColor(ThemeIconColors.getIconForegroundColor(context.getColor(R.color.suggestion_widget_search_view_text_color)));
            maincolorTwo.setColor(ThemeIconColors.getIconForegroundColor(context.getColor(R.color.suggestion_widget_search_view_text_color)));
            bgColor.setColor(ThemeIconColors.getIconBackgroundColor(context.getColor(R.color.suggestion_widget_item_name_text_color_blur)));

            // Vibrancy here depends only on the mode and device support, so flag false with mode
            // -1 still gets the effect.
            if ((iconColorMode == 0 || iconColorMode == -1) && VibrancyEffectUtil.isSupportVibrancyEffect(context)) {
                VibrancyEffectUtil.applyVibrancyEffect(context, mTipsView);
                VibrancyEffectUtil.applyVibrancyEffect(context, title);
            }
        }
    }


    /**
     * Re-reads night mode and the current icon colour mode and reapplies the colours, the same
     * path initViews takes.
     */
    public void refreshBg() {
        onIconColorChange(NightModeUtils.isNightMode(context), ThemeIconManager.getInstance().getIconColorMode());
    }

    public void updateHint(boolean isAieEnable) {
        DebugLog.logFlag("updateHint isAieEnable:", isAieEnable, TAG);
        // When the engine is disabled, the first hint is shown and the button uses a label from
        // this module's own resources.
        if (!isAieEnable) {
            mTipsView.setText(R.string.suggestion_guide_hint1);
            mBtn.setText(R.string.service_guide_btn_text);
        } else {
            mTipsView.setText(R.string.suggestion_guide_hint2);
            // The button text is read from the suggestion app's resources
            String btnText = null;
            try {
                Resources resources = SuggestionWidgetUtils.getAppContext().getPackageManager()
                        .getResourcesForApplication("com.vivo.appsuggestion");
                int identifier = resources.getIdentifier("com.vivo.appsuggestion:string/suggestion_guide_btn",
                        null, null);
                // getIdentifier returns 0 when the name is not found in that package.
                if (identifier != 0) {
                    btnText = resources.getString(identifier);
                }
            } catch (Exception e) {
                // Catches NameNotFoundException when the package is absent, as well as any
                // resource lookup error.
                AppLog.error("SuggestionWidgetUtils", "getStringResourcesFromApk", e);
            }
            mBtn.setText(btnText);
        }
    }

}
