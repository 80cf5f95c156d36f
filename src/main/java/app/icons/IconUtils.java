/*
 * Builds app icon bitmaps and loads them into image views off the main thread: loadIconAsync
 * queues an IconLoadTask, which calls createIcon and posts the result through mainHandler.
 * createIcon returns the plain icon unless the desktop type setting is 1; then it trims the edge
 * and, below OS 14 with a mask from IconMaskManager, clips it to the mask outline. The source
 * bitmap is recycled only when a different bitmap is returned.
 */
package app.icons;

import common.AppContextHolder;

import util.AppLabelUtils;
import common.AppLog;
import app.utils.BitmapUtils;
import util.DeviceCheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.vivo.appsuggestion.common.thread.ThreadImpl;

import java.lang.reflect.Method;

public final class IconUtils {
    private static final String TAG = "IconUtils";
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Cuts the centred region covering scale of each side: a 100x100 bitmap at 0.84 gives 84x84
     * starting at (8, 8). Offsets and size are truncated to ints.
     */
    public static Bitmap cropCenter(Bitmap bmp, float scale) {
        float w = bmp.getWidth() * scale;
        float h = (float) bmp.getHeight() * scale;
        float lp = (float) bmp.getWidth() - w;
        float tp = (float) bmp.getHeight() - h;
        Bitmap cropped = Bitmap.createBitmap(bmp, (int) (lp / 2F), (int) (tp / 2F), (int) w, (int) h);
        return cropped;
    }

    public static Bitmap createIcon(Context context, String pkg, boolean useTheme, boolean useF, int size) {
        Bitmap pkgIcon = BitmapUtils.drawableToBitmap(AppLabelUtils.getIconDrawable(context, pkg, useTheme, useF, size));
        if (pkgIcon == null) return null;
        if (pkgIcon.isRecycled()) return null;
        int currentDesktop = Settings.System.getInt(context.getContentResolver(), "current_desktop_type", 0);
        // Any desktop type other than 1, including the default 0, gets the plain icon.
        if (currentDesktop != 1) return pkgIcon;
        if (DeviceCheck.getOsVersion() >= 14.0F) {
            try {
                // OS 14 and later only trims the outer 16 percent and skips masking; if cropping
                // throws, the untouched source is returned.
                Bitmap cropBmp = cropCenter(pkgIcon, 0.84F);
                pkgIcon.recycle();
                return cropBmp;
            } catch (Exception e) {
                AppLog.warn(TAG, "crop bmp error");
                return pkgIcon;
            }
        }
        // The centred square keeps 6/7 of the width on both axes: a 112 px wide icon gives 96 px,
        // offset 8 px on each side.
        int cropSize = pkgIcon.getWidth() * 6 / 7;
        int width = pkgIcon.getWidth();
        int height = pkgIcon.getHeight();
        Bitmap cropped = Bitmap.createBitmap(pkgIcon, (width - cropSize) / 2, (height - cropSize) / 2, cropSize, cropSize);
        if (cropped == null) return pkgIcon;
        if (cropped.isRecycled()) return pkgIcon;
        try {
            TitleLayoutParams mask = IconMaskManager.getCurrentIconMask();
            // Without a mask for the current settings the trimmed square is the result.
            if (mask == null) {
                pkgIcon.recycle();
                return cropped;
            }
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            float density = metric.density;
            int scaledWidth = (int) ((float) (mask.w * density));
            float m = context.getResources().getDisplayMetrics().density;

            // The icon is scaled to 98 percent of the mask's pixel size and drawn at the cover's
            // top-left: mask width 60 dp at density 3 gives a 180 px cover and a 176 px icon.
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, (int) ((float) (scaledWidth) * 0.98F),
                    (int) ((float) ((int) ((float) (mask.h * m))) * 0.98F), true);
            cropped.recycle();
            int coverWidth = (int) (mask.w * context.getResources().getDisplayMetrics().density);
            int coverHeight = (int) (mask.h * context.getResources().getDisplayMetrics().density);
            Bitmap cover = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cover);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setMaskFilter(new BlurMaskFilter(1F, BlurMaskFilter.Blur.SOLID));
            Path path = new Path();
            float scale = AppContextHolder.appContext.getApplicationContext().getResources().getDisplayMetrics().density;
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // The mask path data is in dp, so it is scaled by density to line up with the
            // pixel-sized cover.
            matrix.setScale(scale, scale);
            path.addPath(androidx.core.graphics.PathParser.createPathFromPathData(mask.path), matrix);
            canvas.drawPath(path, paint);
            // SRC_IN keeps the icon's pixels only where the path was painted, clipping it to the
            // mask shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaled, 0F, 0F, paint);
            paint.setXfermode(null);
            // The outer 12 percent is trimmed: a 180 px cover yields a 158 px result offset by 10
            // px.
            Bitmap result = cropCenter(cover, 0.88F);
            cover.recycle();
            // The source is recycled only now, since the catch returns it.
            pkgIcon.recycle();
            return result;
        } catch (Exception e) {
            AppLog.info(TAG, "create cover bmp error: " + e);
            return pkgIcon;
        }
    }

    public static void loadIconAsync(int iconSize, Context context, ImageView imgView, String pkg, boolean withTheme) {
        Object func = null;
        try {
            func = Class.forName("android.view.View").getMethod("setNightMode", Integer.TYPE);
        } catch (Exception e) {
            AppLog.error("NightModeSettings", "setNightMode Exception:", e);
        }
        if (func != null) {
            try {
                ((Method) func).invoke(imgView, 0);
            } catch (Exception e) {
                AppLog.error("NightModeSettings", "setNightMode Exception:", e);
            }
        }

        ThreadImpl.getInstance().postIoTask(new IconLoadTask(iconSize, context, imgView, pkg, withTheme));
    }

}
