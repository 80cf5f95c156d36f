package app.vibrancy;

import android.appwidget.AppWidgetHostView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.renderscript.Allocation;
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
    /** The largest radius the RenderScript blur takes. */
    private static final float BLUR_RADIUS = 25f;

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

    /**
     * Shows the capture of the screen behind the widget, blurred with the manager's RenderScript
     * blur where it has one; false when there is no capture yet.
     */
    public static boolean applyBlurBackground(View view, AppWidgetHostView host) {
        BlurManager manager = BlurManager.getInstance(view.getContext());
        Bitmap bitmap = manager.widgetBitmap;
        if (bitmap == null) {
            return false;
        }
        if (manager.renderScript != null && manager.blurIntrinsic != null) {
            Bitmap source = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
            Bitmap blurred = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation in = Allocation.createFromBitmap(manager.renderScript, source);
            Allocation out = Allocation.createFromBitmap(manager.renderScript, blurred);
            manager.blurIntrinsic.setRadius(BLUR_RADIUS);
            manager.blurIntrinsic.setInput(in);
            manager.blurIntrinsic.forEach(out);
            out.copyTo(blurred);
            in.destroy();
            out.destroy();
            bitmap = blurred;
        }
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        return true;
    }
}
