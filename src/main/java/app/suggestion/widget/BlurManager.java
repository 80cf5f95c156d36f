/*
 * Builds a lazily created singleton that holds a RenderScript context and a blur intrinsic, and
 * relays wallpaper and configuration broadcasts to registered BlurCallbacks. It also captures a
 * rectangle of the screen through reflective calls into the window-capture API. updateWidgetBitmap
 * uses the launcher type to choose between capturing the display with a named window excluded and
 * capturing all of it, then stores the copied result in widgetBitmap. WallpaperReceiver shares the
 * manager's main-thread handler and callback list: wallpaper changes are coalesced and delivered
 * after one second, and configuration changes are delivered at once. Static helpers draw a view
 * into a bitmap and scale a bitmap.
 */
package app.suggestion.widget;

import common.AppContextHolder;
import common.AppLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import com.vivo.appsuggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.appsuggestion.component.widget.view.MessageBridgeView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BlurManager {
    private static final String TAG = "BlurManager";
    private static final String LAUNCHER_WINDOW = "com.bbk.launcher2/com.bbk.launcher2.Launcher";
    private static final String HI_BOARD_WINDOW = "HiBoard";

    /**
     * Uses only the manager's handler and callback list, never its RenderScript objects.
     */
    public static final class WallpaperReceiver extends BroadcastReceiver {

        public final BlurManager blurManager;

        public WallpaperReceiver(BlurManager blurManager) {
            this.blurManager = blurManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.d(TAG, "onReceive intent: " + intent.getAction());
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_WALLPAPER_CHANGED)) {
                // Clearing all pending callbacks and messages on this handler first means a burst
                // of wallpaper broadcasts produces one delivery round, one second after the last
                // broadcast.
                blurManager.mainHandler.removeCallbacksAndMessages(null);
                blurManager.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Iterating a CopyOnWriteArrayList walks a snapshot, so callbacks added or
                        // removed during delivery don't disturb the loop; null entries are
                        // skipped.
                        for (BlurCallback listener : (CopyOnWriteArrayList<BlurCallback>) blurManager.listeners) {
                            if (listener != null) {
                                listener.onWallpaperChanged();
                            }
                        }
                    }
                }, 1000);
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_CONFIGURATION_CHANGED)) {
                // Delivered synchronously inside onReceive, without the delay or coalescing used
                // for wallpaper changes.
                for (BlurCallback listener : (CopyOnWriteArrayList<BlurCallback>) blurManager.listeners) {
                    if (listener != null) {
                        listener.onConfigurationChanged();
                    }
                }
            }
        }
    }

    public static BlurManager instance;

    public Context appContext;
    /**
     * Raw-typed list; the receiver casts it to CopyOnWriteArrayList<BlurCallback> when iterating.
     */
    public CopyOnWriteArrayList listeners; // BlurCallback
    public Handler mainHandler;

    /**
     * Latest capture from updateWidgetBitmap, replaced on every call with a non-null rect and set
     * to null when the capture fails.
     */
    public Bitmap widgetBitmap;
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurIntrinsic;
    public WallpaperReceiver wallpaperReceiver;

    /**
     * Only the first call's context matters, and only its application context is kept.
     */
    public static BlurManager getInstance(Context context) {
        if (instance == null) {
            BlurManager manager = new BlurManager();
            manager.listeners = new CopyOnWriteArrayList();
            manager.mainHandler = new Handler(Looper.getMainLooper());
            manager.wallpaperReceiver = new WallpaperReceiver(manager);

            manager.appContext = context.getApplicationContext();
            if (manager.renderScript == null) {
                try {
                    // Reflectively points the RenderScript disk cache at the code cache directory
                    // before the context is created; any failure, such as the class being absent,
                    // is swallowed and creation goes on.
                    Method method = Class.forName("android.renderscript.RenderScriptCacheDir")
                            .getMethod("setupDiskCache", File.class);
                    method.invoke(null, context.getCodeCacheDir());
                } catch (Exception ignored) {
                }

                manager.renderScript = RenderScript.create(manager.appContext);
                // If creation yields null, the manager is still published but with no blur
                // intrinsic, so blurIntrinsic stays null for every later caller.
                if (manager.renderScript == null) {
                    instance = manager;
                    return instance;
                }
                manager.renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
            }
            if (manager.blurIntrinsic == null) {
                // A U8_4 element makes the intrinsic work on four 8-bit channels, the layout of
                // ARGB_8888 bitmaps.
                manager.blurIntrinsic = ScriptIntrinsicBlur.create(manager.renderScript, Element.U8_4(manager.renderScript));
            }
            instance = manager;
        }
        return instance;
    }

    /**
     * Filled on first use in takeScreenShot, so each Class.forName lookup runs only once.
     */
    public static Class<?> listenerClass;
    public static Class<?> captureArgsClass;

    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the view's size; a zero
     * width or height makes Bitmap.createBitmap throw.
     */
    public static Bitmap captureView(MessageBridgeView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Gets the window manager service, builds CaptureArgs with the crop rect and with secure and
     * protected layers allowed, creates a capture listener, asks the service to capture display 0,
     * then reads the buffer as a bitmap. Any exception on the way is logged and leaves screenshot
     * null, so the method returns null.
     */
    public static Bitmap takeScreenShot(Rect rect, boolean excludeLauncher, String windowName) {
        AppLog.d(TAG, "takeScreenShot start ,rect:" + rect.toString() + ",layerName:" + windowName);
        // Thread CPU time, so the logged duration leaves out time this thread spends waiting.
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Bitmap screenshot = null;
        try {
            Object windowManagerService = AppLog.invokeStatic("android.view.WindowManagerGlobal",
                    "getWindowManagerService");
            Object captureArgs;
            try {
                Constructor<?> constructor = Class.forName("android.window.ScreenCapture$CaptureArgs$Builder")
                        .getDeclaredConstructor();
                constructor.setAccessible(true);
                captureArgs = constructor.newInstance();
            } catch (Exception e) {
                AppLog.w("ReflectUtils", "createObject: " + e);
                captureArgs = null;
            }
            AppLog.invokeMethod(captureArgs, "setSourceCrop", new Class[]{Rect.class}, rect);
            AppLog.invokeMethod(captureArgs, "setCaptureSecureLayers",
                    new Class[]{boolean.class}, true);
            AppLog.invokeMethod(captureArgs, "setAllowProtected",
                    new Class[]{boolean.class}, true);
            // build() swaps the builder for the finished CaptureArgs that is passed to the
            // service.
            captureArgs = AppLog.invokeMethod(captureArgs, "build", null);
            Object captureListener = AppLog.invokeStatic("android.window.ScreenCapture", "createSyncCaptureListener");
            if (captureArgsClass == null) {
                captureArgsClass = Class.forName("android.window.ScreenCapture$CaptureArgs");
            }
            if (listenerClass == null) {
                listenerClass = Class.forName("android.window.ScreenCapture$ScreenCaptureListener");
            }
            if (excludeLauncher) {
                // Both branches pass display id 0; the exclude variant also passes a string array
                // made of a fixed tag followed by windowName.
                AppLog.invokeMethod(windowManagerService, "captureDisplayExcludeLayers",
                        new Class[]{int.class, captureArgsClass,
                                listenerClass, String[].class},
                        0, captureArgs, captureListener, new String[]{"captureExcludeOnly", windowName});
            } else {
                // windowName is not passed on this path; it only appears in the start log.
                AppLog.invokeMethod(windowManagerService, "captureDisplay",
                        new Class[]{int.class, captureArgsClass,
                                listenerClass},
                        0, captureArgs, captureListener);
            }
            Object screenCaptureBuffer = AppLog.invokeMethod(captureListener,
                    "getBuffer", null);
            screenshot = (Bitmap) AppLog.invokeMethod(screenCaptureBuffer, "asBitmap", null);
        } catch (Exception exception) {
            AppLog.e(TAG, "screenShotByReflect error", exception);
        }
        AppLog.d(TAG, "screenShotByReflect bitmap is " + screenshot);
        Bitmap destBitmap = null;
        if (screenshot != null) {
            try {
                // A HARDWARE bitmap can't be read by software, so it is copied into an immutable
                // ARGB_8888 bitmap; other configs are copied as mutable bitmaps with the same
                // config.
                if (screenshot.getConfig() == Bitmap.Config.HARDWARE) {
                    destBitmap = screenshot.copy(Bitmap.Config.ARGB_8888, false);
                } else {
                    destBitmap = screenshot.copy(screenshot.getConfig(), true);
                }
            } catch (Exception e) {
                AppLog.logError(TAG, "takeScreenShot error:" + e.getMessage());
            }
            // The source is recycled so that only the copy survives; if copying threw, destBitmap
            // stays null and null is returned.
            if (!screenshot.isRecycled()) {
                screenshot.recycle();
            }
        }
        AppLog.d(TAG, "shot time: " + (SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis)
                + " ms");
        return destBitmap;
    }

    /**
     * Scales both axes by the same factor with filtering; for example, a 1080x400 bitmap with
     * factor 0.25 becomes 270x100.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleFactor) {
        float originalWidth = bitmap.getWidth();
        float originalHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) originalWidth, (int) originalHeight, matrix, true);
    }

    /**
     * 根据rect截取对应区域的屏幕截图
     */
    public final void updateWidgetBitmap(Rect rect) {
        AppLog.d(TAG, "updateWidgetBitmap start " + rect);
        // A null rect leaves widgetBitmap unchanged, and only the two log lines run.
        if (rect != null) {
            int launcherType = SuggestionWidgetUtils.getLauncherType(AppContextHolder.appContext);
            // Launcher-widget types capture with the launcher window excluded; all other types
            // capture the whole display.
            if (SuggestionWidgetUtils.isLauncherWidgetType(launcherType)) {
                widgetBitmap = takeScreenShot(rect, true, LAUNCHER_WINDOW);
            } else {
                widgetBitmap = takeScreenShot(rect, false, HI_BOARD_WINDOW);
            }
        }
        AppLog.d(TAG, "updateWidgetBitmap end " + rect);
    }

    /**
     * Both methods are invoked by WallpaperReceiver, onWallpaperChanged after a one-second delay.
     */
    public interface BlurCallback {

        void onWallpaperChanged();

        void onConfigurationChanged();
    }

}
