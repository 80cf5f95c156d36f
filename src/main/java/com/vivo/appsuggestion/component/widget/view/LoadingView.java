package com.vivo.appsuggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.appsuggestion.R;

import app.icons.ThemeIconColors;

/**
 * Shown over the grid until the first suggestions are bound. Its text follows night mode and the
 * theme icon colours like the other widget texts.
 */
public class LoadingView extends TextView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onBlurSwitch(boolean night, int iconMode) {
        onIconColorChange(night, iconMode);
    }

    public void onNightModeChange(boolean night, int iconMode) {
        onIconColorChange(night, iconMode);
    }

    public void onIconColorChange(boolean night, int iconMode) {
        if (night && (iconMode == 0 || iconMode == -1)) {
            setTextColor(getContext().getColor(R.color.custom_blank_title_color_night));
        } else {
            setTextColor(ThemeIconColors.getIconForegroundColor(getContext().getColor(R.color.custom_blank_title_color)));
        }
    }
}
