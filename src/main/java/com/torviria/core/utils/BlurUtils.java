package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

import blur.BlurCallback;
import blur.BlurParams;

/**
 * Background blur of a panel and the rounded outline that clips it. Only a window can blur what
 * lies behind it (the platform's cross-window blur, Android 12 and later, where the device has it
 * on); a view that is not a window, or a device without cross-window blur, reports failure to the
 * callback so the caller draws a solid background.
 */
public final class BlurUtils {
    /** Views with the blur parameters last applied to them; a view that is gone drops out. */
    public static final Map<View, BlurParams> sBlurCache = new WeakHashMap<>();
    /** Blur radius per blur level, in dp. */
    public static final int BLUR_RADIUS_STEP_DP = 10;

    private BlurUtils() {
    }

    /**
     * @param level     blur strength level (radius level * 10 dp, times blurType when set)
     * @param nightMode 0 follows the system, 1 night blur, 2 day blur
     */
    public static void applyBlur(View view, int level, BlurParams params, boolean isWindow, boolean enable,
            boolean globalTheme, int nightMode, BlurCallback callback) {
        boolean applied = false;
        if (view != null && enable && isWindow && params != null) {
            Window window = findWindow(view.getContext());
            if (window != null && crossWindowBlurEnabled(view.getContext())) {
                int multiplier = params.blurType > 0 ? params.blurType : 1;
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        level * BLUR_RADIUS_STEP_DP * multiplier, view.getResources().getDisplayMetrics());
                window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                window.getAttributes().setBlurBehindRadius(Math.round(radius));
                window.setAttributes(window.getAttributes());
                applied = true;
            }
        } else if (view != null && !enable && isWindow) {
            Window window = findWindow(view.getContext());
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    window.getAttributes().setBlurBehindRadius(0);
                }
                window.setAttributes(window.getAttributes());
            }
        }
        if (view != null) {
            if (applied) {
                sBlurCache.put(view, params);
                if (params.cornerRadii != null && params.useCornerRadius) {
                    setClipOutlineRadii(view, params.cornerRadii.topLeft, params.cornerRadii.topRight,
                            params.cornerRadii.bottomLeft, params.cornerRadii.bottomRight);
                }
                setAutoClipToOutline(view, params.autoClipToOutline);
            } else {
                sBlurCache.remove(view);
            }
        }
        DebugLog.debug("VBlurUtils", "applyBlur window=" + isWindow + " enable=" + enable + " globalTheme="
                + globalTheme + " night=" + nightMode + " content=" + (params != null ? params.contentType : -1)
                + " -> " + applied);
        if (callback != null) {
            callback.onBlurResult(applied);
        }
    }

    public static void setAutoClipToOutline(View view, boolean clip) {
        if (view != null) {
            view.setClipToOutline(clip);
        }
    }

    public static void setCornerRadius(View view, int radius) {
        setClipOutlineRadii(view, radius, radius, radius, radius);
    }

    /** Gives the view an outline with these corner radii (px). */
    public static void setClipOutlineRadii(View view, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int w = v.getWidth();
                int h = v.getHeight();
                if (topLeft == topRight && topRight == bottomLeft && bottomLeft == bottomRight) {
                    outline.setRoundRect(0, 0, w, h, topLeft);
                } else if (topLeft == topRight && bottomLeft == 0 && bottomRight == 0) {
                    // Square bottom: the rounded rectangle reaches past the bottom edge.
                    outline.setRoundRect(0, 0, w, h + topLeft, topLeft);
                } else {
                    Path path = new Path();
                    path.addRoundRect(new RectF(0, 0, w, h), new float[]{topLeft, topLeft, topRight, topRight,
                            bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
                    outline.setPath(path);
                }
            }
        });
        view.invalidateOutline();
    }

    private static boolean crossWindowBlurEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm != null && wm.isCrossWindowBlurEnabled();
    }

    private static Window findWindow(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
