/*
 * Loads one app's icon bitmap on a worker thread and shows it in an ImageView: run builds the
 * bitmap through IconUtils.createIcon, then posts the view update through IconUtils.mainHandler so
 * the view is only touched on the main thread.
 */
package app.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;


/**
 * 子线程加载图标任务
 */
public final class IconLoadTask implements Runnable {

    public final Context context;
    public final String packageName;
    public final boolean isThemed;
    public final boolean isCropped;
    public final int iconSize;
    public final ImageView iconView;

    public IconLoadTask(int size, Context context, ImageView imageView, String pkg, boolean useTheme) {
        this.iconSize = size;
        this.context = context;
        this.iconView = imageView;
        this.packageName = pkg;
        this.isThemed = useTheme;
        this.isCropped = false;
    }

    @Override
    public void run() {
        Bitmap bmp = IconUtils.createIcon(context, packageName, isThemed, isCropped, iconSize);
        IconUtils.mainHandler.post(() -> iconView.setImageBitmap(bmp));
    }
}
