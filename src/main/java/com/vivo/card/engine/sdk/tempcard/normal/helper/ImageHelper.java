/*
 * Fills an ImageView from a Bundle of image data, picking the source by an integer type: an Icon
 * held in the bundle, a drawable or an asset from another package's resources, a remote URL, or
 * another app's launcher icon. Night mode and a minimalist color mode, read from
 * StateChangedObserver on every call, decide which name or URL key is used. When the corner type
 * is nonzero the picture goes through the shared online image loader for processing; otherwise it
 * is set on the view directly. The loader and the widget context are static and shared by every
 * caller of the singleton, so they should be set before URL images, images with corners or app
 * icons are loaded. Smaller helpers trim transparent borders from redrawn app icons, route image
 * clicks to JumpHelper, and draw a gradient mask layer.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper;

import util.IconExtractor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.image.ImageLoadHelper;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITemplateOnlineImageLoader;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * StaticFieldLeak is suppressed because the context field below is static; setMWidgetContext
 * reduces an Activity to its application context before storing it.
 */
@SuppressLint({"StaticFieldLeak"})
public final class ImageHelper {
    public static final String TAG = "ImageHelper";
    // Single shared instance; the constructor is private, so every caller goes through this field.
    public static final ImageHelper INSTANCE = new ImageHelper();
    // Context preferred for the app-icon redraw; until setMWidgetContext is called it is null and
    // the caller's context is used instead.
    private static Context mWidgetContext;
    // Performs URL loading and corner processing; while it is null, URL images and any image with
    // a nonzero corner type are only logged and never shown.
    private static ITemplateOnlineImageLoader mImageLoader;

    private ImageHelper() {
    }

    public final Context getMWidgetContext() {
        return mWidgetContext;
    }

    public final void setMWidgetContext(Context context) {
        // Storing the application context rather than the Activity keeps this static field from
        // holding on to the Activity after it is gone.
        if (context instanceof Activity) {
            context = ((Activity) context).getApplicationContext();
        }

        mWidgetContext = context;
    }

    // Replaces the loader for every user of the singleton; passing null turns off URL images and
    // corner processing.
    public final void setImageLoader(ITemplateOnlineImageLoader loader) {
        mImageLoader = loader;
    }

    // Static entry for image clicks; it logs and forwards the context, bundle and view unchanged
    // to JumpHelper.
    public static void onImageClick(Context context, Bundle bundle, View it) {
        handleImageClick(context, bundle, it);
    }

    private static final void handleImageClick(Context context, Bundle bundle, View view) {
        VivoLog.d("ImageHelper", "clicked");
        JumpHelper.INSTANCE.handleJump(context, bundle, view);
    }

    // Redraws the app icon through the system IconRedrawManger via reflection and trims its transparent border.
    private final Drawable processAppIcon(Context context, Drawable icon, String packageName, boolean needCricle) {
        Bitmap bitmap = null;
        // A missing package name or icon yields null, so the caller falls back to the unprocessed
        // icon; a context with no application context returns the icon as given.
        if (TextUtils.isEmpty(packageName)) {
            VivoLog.e("ImageHelper", "packageName is null");
            return null;
        } else if (icon == null) {
            VivoLog.e("ImageHelper", "do not get original app icon");
            return null;
        } else if (context.getApplicationContext() == null) {
            VivoLog.e("ImageHelper", "context is not right context: " + context);
            return icon;
        } else {
            // The redraw manager is reached by reflection, so where the class or its methods are
            // absent the exception is caught, bitmap stays null and the method returns null.
            try {
                Class<?> managerClass = Class.forName("com.vivo.content.IconRedrawManger");
                Method method1 = managerClass.getMethod("getInstance", new Class[]{Context.class});
                method1.setAccessible(true);
                Object manager = method1.invoke(null, new Object[]{context});
                Method method2 = managerClass.getMethod("createIconBitmap", new Class[]{Context.class, Drawable.class, String.class, String.class, Boolean.TYPE});
                method2.setAccessible(true);
                // Arguments in order: the context, the source icon, the package name, a null
                // fourth string and the circle flag boxed for the primitive boolean parameter.
                Object ditheredBitmap = method2.invoke(manager, new Object[]{context, icon, packageName, null, Boolean.valueOf(needCricle)});
                if (ditheredBitmap != null) {
                    bitmap = (Bitmap) ditheredBitmap;
                }
            } catch (Exception e) {
                VivoLog.d("ImageHelper", "processIcon fail", e);
            }
            // The redrawn bitmap is cropped to its opaque bounds; for a 192 by 192 result whose
            // content spans columns and rows 12 to 179, the crop is a 168 by 168 bitmap starting
            // at (12, 12).
            if (bitmap != null) {
                Rect foregroundRect = new Rect();
                computeOutlineRect(bitmap, foregroundRect);
                bitmap = Bitmap.createBitmap(bitmap, foregroundRect.left, foregroundRect.top, foregroundRect.width(), foregroundRect.height());
            }
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        }
    }

    // Public wrapper that swallows every Throwable from loadImageDataReal, so a bad bundle only
    // logs and leaves the view as far as loading got.
    public final void loadImageData(Context context, ImageView view, Bundle bundle) {
        try {
            loadImageDataReal(context, view, bundle);
        } catch (Throwable e) {
            VivoLog.e("ImageHelper", "loadImageDataReal error:" + e.getMessage());
        }
    }


    // Loads the image by type, then wires the click listener from the bundle's click data, unless
    // an exception escapes the switch first.
    @SuppressLint({"NewApi"})
    private final void loadImageDataReal(Context context, ImageView view, Bundle imageData) throws Exception {
        if (view == null || imageData == null) {
            VivoLog.d("ImageHelper", "view or imageData is null");
        } else {
            int type = imageData.getInt("lv.service.card.imageData.type");
            // Both mode flags are read fresh on each call, so a call made after a theme change
            // picks different keys.
            boolean nightMode = StateChangedObserver.getInstance().isNightMode();
            boolean checkColorMode = StateChangedObserver.getInstance().checkColorMode();
            int cornerType = imageData.getInt("lv.service.card.imageData.cornerType");
            float cornerVal = imageData.getFloat("lv.service.card.imageData.cornerVal");
            VivoLog.d("ImageHelper", "loadImageDataReal cornerType:" + cornerType + ",cornerVal:" + cornerVal);
            Icon icon;
            int identifier;
            PackageManager packageManager;
            Drawable processedIcon;
            // Type 1 is a bundled Icon, 2 a named drawable in another package, 3 and 6 a URL, 4
            // another app's launcher icon, 5 an asset file in another package; any other value
            // only logs.
            switch(type) {
                case 1:
                    icon = (Icon) IconExtractor.extractIcon(imageData);
                    // Type 1 ignores the corner settings and sets the Icon on the view directly.
                    if (icon != null) {
                        view.setImageIcon(icon);
                    } else {
                        VivoLog.e("ImageHelper", "icon is null");
                    }
                    break;
                case 2:
                    packageManager = context.getPackageManager();
                    String drawablePkg = imageData.getString("lv.service.card.imageData.drawablePkg");
                    String drawableName = imageData.getString("lv.service.card.imageData.drawableName");
                    String drawableNameNight = imageData.getString("lv.service.card.imageData.drawableName.night");
                    String drawableNameMin = imageData.getString("lv.service.card.imageData.drawableName.minimalist");
                    if (drawablePkg != null) {
                        // Throws for an unknown package; that exception is not caught in this
                        // case, so it skips the click wiring at the end.
                        Resources resources = packageManager.getResourcesForApplication(drawablePkg);
                        identifier = 0;
                        // Drawable names are tried in this order: minimalist when color mode is on
                        // and a minimalist name exists, then night, then the plain name. The
                        // minimalist branch draws at once and leaves identifier at 0, so the block
                        // after the chain is skipped; if the minimalist name does not resolve,
                        // nothing is drawn and the night or plain name is never tried.
                        if (checkColorMode && drawableNameMin != null) {
                            int minIdentifier = resources.getIdentifier(drawableNameMin, "drawable", drawablePkg);
                            if (minIdentifier != 0) {
                                Drawable minDrawable = resources.getDrawable(minIdentifier);
                                // Only the minimalist drawable goes through
                                // ImageLoadHelper.getColorDrawable before display; the night and
                                // plain drawables are shown as loaded.
                                setViewBgReal("", cornerType, cornerVal, view, ImageLoadHelper.INSTANCE.getColorDrawable(minDrawable));
                                VivoLog.d("ImageHelper", "drawableNameMin " + drawableNameMin + " identifier " + minIdentifier + " view: " + view);
                            } else {
                                VivoLog.e("ImageHelper", "drawableNameMin drawableIcon is null");
                            }
                        } else if (nightMode && drawableNameNight != null) {
                            identifier = resources.getIdentifier(drawableNameNight, "drawable", drawablePkg);
                        } else if (drawableName != null) {
                            identifier = resources.getIdentifier(drawableName, "drawable", drawablePkg);
                        }

                        VivoLog.d("ImageHelper", "drawable identifier is " + identifier);
                        // getIdentifier returns 0 when no drawable of that name exists, so an
                        // unresolved name leaves the view unchanged.
                        if (identifier != 0) {
                            Icon drawableIcon = Icon.createWithResource(drawablePkg, identifier);
                            VivoLog.d("ImageHelper", "drawableIcon is " + drawableIcon + " drawableIcon.loadDrawable(context) is " + drawableIcon.loadDrawable(context));
                            setViewBgReal("", cornerType, cornerVal, view, drawableIcon.loadDrawable(context));
                        }
                    } else {
                        VivoLog.e("ImageHelper", "drawable res is null");
                    }
                    break;
                case 3:
                case 6:
                    String url;
                    // URL choice differs from the drawable order: night mode wins over minimalist,
                    // and the minimalist URL is used only when non-empty. In night mode there is
                    // no fallback, so a bundle without a night URL shows nothing.
                    if (nightMode) {
                        url = imageData.getString("lv.service.card.imageData.imgUrl.night");
                    } else if (checkColorMode && !TextUtils.isEmpty(imageData.getString("lv.service.card.imageData.imgUrl.minimalist"))) {
                        url = imageData.getString("lv.service.card.imageData.imgUrl.minimalist");
                    } else {
                        url = imageData.getString("lv.service.card.imageData.imgUrl");
                    }

                    if (mImageLoader != null) {
                        ITemplateOnlineImageLoader imageLoader = mImageLoader;
                        if (url != null) {
                            // URL images always go to the loader with the corner settings and with
                            // neither a drawable nor a bitmap.
                            imageLoader.loadImageIfNeedProcess(url, cornerType, cornerVal, null, null, view);
                        } else {
                            VivoLog.e("ImageHelper", "online image loader is null");
                        }
                    } else {
                        VivoLog.e("ImageHelper", "online image loader is null");
                    }
                    break;
                case 4:
                    try {
                        packageManager = context.getPackageManager();
                        String appIconPkg = imageData.getString("lv.service.card.imageData.appIconPkg");
                        if (appIconPkg != null && packageManager != null) {
                            VivoLog.i("jdoe", "process app icon, pkg: " + appIconPkg);
                            // getApplicationIcon throws for an unknown package; this case catches
                            // its own exceptions, so the click wiring below still runs.
                            Drawable appIcon = packageManager.getApplicationIcon(appIconPkg);

                            // The stored widget context, when set, is used for the redraw in place
                            // of the caller's context.
                            Context iconContext = mWidgetContext != null? mWidgetContext: context;
                            processedIcon = this.processAppIcon(iconContext, appIcon, appIconPkg, true);
                            // Falls back to the plain launcher icon whenever the reflective redraw
                            // yields null.
                            setViewBgReal("", cornerType, cornerVal, view, processedIcon != null ? processedIcon : appIcon);
                        } else {
                            VivoLog.e("ImageHelper", "app icon pkg is null");
                        }
                    } catch (Exception e) {
                        VivoLog.e("ImageHelper", "process fail", e);
                    }
                    break;
                case 5:
                    packageManager = context.getPackageManager();
                    String assetPkg = imageData.getString("lv.service.card.imageData.drawablePkg");
                    String assetName;
                    // Same key order as the URL case: night first, then a non-empty minimalist
                    // name, then the plain name.
                    if (nightMode) {
                        assetName = imageData.getString("lv.service.card.imageData.drawableName.night");
                    } else if (checkColorMode && !TextUtils.isEmpty(imageData.getString("lv.service.card.imageData.drawableName.minimalist"))) {
                        assetName = imageData.getString("lv.service.card.imageData.drawableName.minimalist");
                    } else {
                        assetName = imageData.getString("lv.service.card.imageData.drawableName");
                    }

                    // The chosen name must be non-empty, which in night mode means the night name,
                    // since no other key is consulted then.
                    if (assetPkg != null && !TextUtils.isEmpty(assetName)) {
                        InputStream stream = null;
                        try {
                            Resources assetResources = packageManager.getResourcesForApplication(assetPkg);
                            AssetManager assets = assetResources.getAssets();
                            stream = assets.open(assetName);
                            // decodeStream returns null for data it cannot decode; setViewBgReal
                            // then only logs and sets nothing.
                            setViewBgReal("", cornerType, cornerVal, view, BitmapFactory.decodeStream(stream));
                        } catch (Throwable t) {
                            VivoLog.e("ImageHelper", "load asset res error " + t);
                        } finally {
                            // The stream is closed whether or not loading failed; an exception
                            // from close itself is not caught here and ends the method before the
                            // click wiring.
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    } else {
                        VivoLog.e("ImageHelper", "asset res is null");
                    }
                    break;
                default:
                    VivoLog.e("ImageHelper", "loadImageData type error " + type);
            }

            Bundle clickData = imageData.getBundle("lv.service.card.clickData");
            // Without click data the listener is removed and the view made non-clickable, which
            // clears any handler set by an earlier call on the same view.
            if (clickData != null) {
                view.setOnClickListener(new ClickRouter(1, context, clickData));
            } else {
                VivoLog.e("ImageHelper", "no click data");
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
    }

    // Same type dispatch as loadImageDataReal, except that it logs the whole bundle, applies the
    // corner rule for type 5 inline and sets no click listener.
    @SuppressLint({"NewApi"})
    private final void setViewBackgroundReal(Context context, ImageView view, Bundle imageData) throws Exception {
        if (view == null || imageData == null) {
            VivoLog.d("ImageHelper", "view or imageData is null");
        } else {
            int type = imageData.getInt("lv.service.card.imageData.type");
            boolean nightMode = StateChangedObserver.getInstance().isNightMode();
            boolean checkColorMode = StateChangedObserver.getInstance().checkColorMode();
            int cornerType = imageData.getInt("lv.service.card.imageData.cornerType");
            float cornerVal = imageData.getFloat("lv.service.card.imageData.cornerVal");
            VivoLog.i("ImageHelper", "type: " + type + " view:" + view + " data: " + imageData + " cornerType:" + cornerType + " cornerVal:" + cornerVal);
            Icon icon;
            int identifier;
            PackageManager packageManager;
            Bitmap bitmap;
            Drawable processedIcon;
            InputStream stream;
            switch(type) {
                case 1:
                    icon = (Icon) IconExtractor.extractIcon(imageData);
                    if (icon != null) {
                        view.setImageIcon(icon);
                    } else {
                        VivoLog.e("ImageHelper", "icon is null");
                    }
                    break;
                case 2:
                    packageManager = context.getPackageManager();
                    String drawablePkg = imageData.getString("lv.service.card.imageData.drawablePkg");
                    String drawableName = imageData.getString("lv.service.card.imageData.drawableName");
                    String drawableNameNight = imageData.getString("lv.service.card.imageData.drawableName.night");
                    String drawableNameMin = imageData.getString("lv.service.card.imageData.drawableName.minimalist");
                    if (drawablePkg != null) {
                        Resources resources = packageManager.getResourcesForApplication(drawablePkg);
                        identifier = 0;
                        // Same drawable key order as in loadImageDataReal: minimalist, then night,
                        // then the plain name.
                        if (checkColorMode && drawableNameMin != null) {
                            int minIdentifier = resources.getIdentifier(drawableNameMin, "drawable", drawablePkg);
                            if (minIdentifier != 0) {
                                Drawable minDrawable = resources.getDrawable(minIdentifier);
                                setViewBgReal("", cornerType, cornerVal, view, ImageLoadHelper.INSTANCE.getColorDrawable(minDrawable));
                                VivoLog.d("ImageHelper", "drawableNameMin " + drawableNameMin + " identifier " + minIdentifier + " view: " + view);
                            } else {
                                VivoLog.e("ImageHelper", "drawableNameMin drawableIcon is null");
                            }
                        } else if (nightMode && drawableNameNight != null) {
                            identifier = resources.getIdentifier(drawableNameNight, "drawable", drawablePkg);
                        } else if (drawableName != null) {
                            identifier = resources.getIdentifier(drawableName, "drawable", drawablePkg);
                        }

                        VivoLog.d("ImageHelper", "drawable identifier is " + identifier);
                        if (identifier != 0) {
                            Icon drawableIcon = Icon.createWithResource(drawablePkg, identifier);
                            VivoLog.d("ImageHelper", "drawableIcon is " + drawableIcon + " drawableIcon.loadDrawable(context) is " + drawableIcon.loadDrawable(context));
                            setViewBgReal("", cornerType, cornerVal, view, drawableIcon.loadDrawable(context));
                        }
                    } else {
                        VivoLog.e("ImageHelper", "drawable res is null");
                    }
                    break;
                case 3:
                case 6:
                    String url;
                    if (nightMode) {
                        url = imageData.getString("lv.service.card.imageData.imgUrl.night");
                    } else if (checkColorMode && !TextUtils.isEmpty(imageData.getString("lv.service.card.imageData.imgUrl.minimalist"))) {
                        url = imageData.getString("lv.service.card.imageData.imgUrl.minimalist");
                    } else {
                        url = imageData.getString("lv.service.card.imageData.imgUrl");
                    }

                    if (mImageLoader != null) {
                        ITemplateOnlineImageLoader imageLoader = mImageLoader;
                        if (url != null) {
                            imageLoader.loadImageIfNeedProcess(url, cornerType, cornerVal, null, null, view);
                        } else {
                            VivoLog.e("ImageHelper", "online image loader is null");
                        }
                    } else {
                        VivoLog.e("ImageHelper", "online image loader is null");
                    }
                    break;
                case 4:
                    try {
                        packageManager = context.getPackageManager();
                        String appIconPkg = imageData.getString("lv.service.card.imageData.appIconPkg");
                        if (appIconPkg != null && packageManager != null) {
                            Drawable appIcon = packageManager.getApplicationIcon(appIconPkg);
                            Context iconContext = mWidgetContext != null? mWidgetContext: context;
                            // Same app-icon path as loadImageDataReal: the widget context when
                            // set, and the raw icon whenever the redraw gives null.
                            processedIcon = this.processAppIcon(iconContext, appIcon, appIconPkg, true);
                            setViewBgReal("", cornerType, cornerVal, view, processedIcon != null ? processedIcon : appIcon);
                        } else {
                            VivoLog.e("ImageHelper", "app icon pkg is null");
                        }
                    } catch (Exception e) {
                        VivoLog.e("ImageHelper", "process fail", e);
                    }
                    break;
                case 5:
                    packageManager = context.getPackageManager();
                    String assetPkg = imageData.getString("lv.service.card.imageData.drawablePkg");
                    String assetName;
                    if (nightMode) {
                        assetName = imageData.getString("lv.service.card.imageData.drawableName.night");
                    } else if (checkColorMode && !TextUtils.isEmpty(imageData.getString("lv.service.card.imageData.drawableName.minimalist"))) {
                        assetName = imageData.getString("lv.service.card.imageData.drawableName.minimalist");
                    } else {
                        assetName = imageData.getString("lv.service.card.imageData.drawableName");
                    }

                    if (assetPkg != null && !TextUtils.isEmpty(assetName)) {
                        stream = null;
                        try {
                            Resources assetResources = packageManager.getResourcesForApplication(assetPkg);
                            AssetManager assets = assetResources.getAssets();
                            stream = assets.open(assetName);
                            bitmap = BitmapFactory.decodeStream(stream);
                            // Nonzero corner types send the decoded bitmap to the loader with an
                            // empty URL; zero sets it on the view directly, so a null decode
                            // clears the view's image here.
                            if (cornerType != 0) {
                                if (mImageLoader != null) {
                                    mImageLoader.loadImageIfNeedProcess("", cornerType, cornerVal, null, bitmap, view);
                                } else {
                                    VivoLog.e("ImageHelper", "online image loader is null");
                                }
                            } else {
                                view.setImageBitmap(bitmap);
                            }
                        } catch (Throwable t) {
                            VivoLog.e("ImageHelper", "load asset res error " + t);
                        } finally {
                            if (stream != null) {
                                stream.close();
                            }
                        }
                    } else {
                        VivoLog.e("ImageHelper", "asset res is null");
                    }
                    break;
                default:
                    VivoLog.e("ImageHelper", "setViewBackground type error ---- " + type);
            }
        }
    }

    // Public wrapper that logs and swallows any Throwable from setViewBackgroundReal.
    public final void setViewBackground(Context context, ImageView view, Bundle bundle) {
        try {
            setViewBackgroundReal(context, view, bundle);
        } catch (Throwable e) {
            VivoLog.d("ImageHelper", "setViewBackground error " + e);
        }
    }

    // Display rule for local images: a nonzero corner type hands the drawable or bitmap, in its
    // matching parameter slot, to the loader with the given URL, while zero sets it on the view
    // directly. A null bg or any other type only logs, since instanceof is false for null.
    private final void setViewBgReal(String url, int cornerType, float cornerVal, ImageView view, Object bg) {
        if (cornerType != 0) {
            if (mImageLoader != null) {
                if (bg instanceof Drawable) {
                    mImageLoader.loadImageIfNeedProcess(url, cornerType, cornerVal, (Drawable)bg, null, view);
                } else if (bg instanceof Bitmap) {
                    mImageLoader.loadImageIfNeedProcess(url, cornerType, cornerVal, null, (Bitmap)bg, view);
                } else {
                    VivoLog.e("ImageHelper", "setViewBackgroundReal bg error");
                }
            } else {
                VivoLog.e("ImageHelper", "online image loader is null");
            }
        } else if (bg instanceof Drawable) {
            view.setImageDrawable((Drawable)bg);
        } else if (bg instanceof Bitmap) {
            view.setImageBitmap((Bitmap)bg);
        } else {
            VivoLog.e("ImageHelper", "setViewBackgroundReal1 bg error");
        }
    }

    // Finds, from each side, the first row or column holding a pixel with alpha above 100.
    public final void computeOutlineRect(Bitmap bitmap, Rect outRect) {
        // A null bitmap or rect leaves outRect untouched.
        if (bitmap != null && outRect != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // All pixels are copied into one array of width times height entries, with pixel (x,
            // y) at index width * y + x.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            width = bitmap.getWidth();
            height = bitmap.getHeight();

            boolean searchBottom = true;
            boolean searchTop = true;
            // Each side starts at the full extent, so an all-transparent bitmap yields (0, 0,
            // width, height) and the crop in processAppIcon keeps the whole image.
            int top = 0;
            for (int y = 0; y < height && searchTop; y++) {
                for (int x = 0; x < width && searchTop; x++) {
                    // Alpha runs from 0 to 255; only pixels above 100 count as content, so faint
                    // edge pixels are trimmed along with fully clear ones.
                    if (Color.alpha(pixels[width * y + x]) > 100) {
                        searchTop = false;
                        top = y;
                    }
                }
            }

            boolean searchLeft = true;
            int left = 0;
            // Left scans columns from x = 0, each column top to bottom, and stops at the first
            // column that holds content.
            for (int x = 0; x < width && searchLeft; x++) {
                for (int y = 0; y < height && searchLeft; y++) {
                    if (Color.alpha(pixels[width * y + x]) > 100) {
                        searchLeft = false;
                        left = x;
                    }
                }
            }

            int lastColumn = width - 1;
            int right = width;
            boolean searchRight = true;
            for (int x = lastColumn; x >= 0 && searchRight; x--) {
                for (int y = 0; y < height && searchRight; y++) {
                    if (Color.alpha(pixels[width * y + x]) > 100) {
                        searchRight = false;
                        // right and bottom are exclusive, as Rect wants: a 10-wide bitmap with
                        // content in columns 2 to 7 gives left 2 and right 8.
                        right = x + 1;
                    }
                }
            }

            int bottom = height;
            // Bottom scans rows upward from the last one, each row left to right.
            for (int y = height - 1; y >= 0 && searchBottom; y--) {
                for (int x = 0; x <= lastColumn && searchBottom; x++) {
                    if (Color.alpha(pixels[width * y + x]) > 100) {
                        searchBottom = false;
                        bottom = y + 1;
                    }
                }
            }

            outRect.set(left, top, right, bottom);
        }

    }

    // Draws a vertical dark gradient into a new bitmap scaleHeight pixels wide and width pixels
    // tall, then sets it as the view's foreground over the title_mask_bg drawable as background;
    // non-positive sizes only log.
    public final void createMaskLayer(Context context, int scaleHeight, int width, ImageView _bg) {
        if (scaleHeight > 0 && width > 0) {
            VivoLog.w("ImageHelper", "createMaskLayer,height:" + width + " width:" + scaleHeight);
            float _width = (float)scaleHeight;
            // The fade starts halfway down the bitmap: with width 200 and dip2px giving 30 for 10
            // dp, the first gradient runs from y 100 to 130 between the start and middle colors,
            // and the second from 130 to 200 between the start and end colors.
            float vStart = (float)width / 2;
            float vEnd = vStart + (float) PropertyHelper.dip2px(context, 10.0F);
            float _startColor = (float)width;
            int startColor = ContextCompat.getColor(context, R.color.color_00000000);
            int middleColor = ContextCompat.getColor(context, R.color.color_05000000);
            int endColor = ContextCompat.getColor(context, R.color.color_4D000000);
            // CLAMP extends each gradient's edge colors beyond its range, so above vStart the
            // first gradient keeps the start color and below vEnd it keeps the middle color.
            LinearGradient topGradient = new LinearGradient(0.0F, vStart, 0.0F, vEnd, startColor, middleColor, Shader.TileMode.CLAMP);
            LinearGradient bottomGradient = new LinearGradient(0.0F, vEnd, 0.0F, _startColor, startColor, endColor, Shader.TileMode.CLAMP);
            // With DST_OVER the first gradient is composited over the second at every point.
            ComposeShader shader = new ComposeShader(topGradient, bottomGradient, PorterDuff.Mode.DST_OVER);
            Bitmap maskBitmap = Bitmap.createBitmap(scaleHeight, width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);
            Paint paint = new Paint();
            paint.setShader(shader);
            // The rectangle spans the whole bitmap, scaleHeight by width, so every pixel takes the
            // composed shader.
            canvas.drawRect(0.0F, 0.0F, _width, _startColor, paint);
            _bg.setBackground(context.getDrawable(R.drawable.title_mask_bg));
            _bg.setForeground(new BitmapDrawable(context.getResources(), maskBitmap));
        } else {
            VivoLog.w("ImageHelper", "createMaskLayer width or height less than 0");
        }

    }
}
