package app.vibrancy;

import android.appwidget.AppWidgetHostView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;

import app.suggestion.widget.BlurManager;
import common.AppContextHolder;
import helper.BlurTypeHelper;

/**
 * The widget's blurred background: whether the launcher setting allows it, the background type
 * in force (helper.BlurTypeHelper.blurType, 1 = blurred capture) and the listener told when that
 * type changes.
 */
public final class BlurSettings {
    private static final String KEY_WIDGET_BLUR = "launcher_widget_support_blur";

    public interface BlurTypeChangeListener {
        void onBlurTypeChange(int type);
    }

    public static volatile BlurTypeChangeListener blurTypeChangeListener;

    private BlurSettings() {
    }

    public static boolean isBlurEnabled() {
        return Settings.Secure.getInt(AppContextHolder.appContext.getContentResolver(), KEY_WIDGET_BLUR, 0) == 1;
    }

    public static void setBlurState(int state) {
        int old = BlurTypeHelper.blurType;
        BlurTypeHelper.blurType = state;
        BlurTypeChangeListener listener = blurTypeChangeListener;
        if (old != state && listener != null) {
            listener.onBlurTypeChange(state);
        }
    }

    public static void resetBackground(View view) {
        view.setBackground(null);
    }

    /** Shows the blurred capture of the screen behind the widget; false when there is none yet. */
    public static boolean applyBlurBackground(View view, AppWidgetHostView host) {
        Bitmap bitmap = BlurManager.getInstance(view.getContext()).widgetBitmap;
        if (bitmap == null) {
            return false;
        }
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        return true;
    }
}
