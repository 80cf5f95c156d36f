/*
 * Declares the single callback that TemplateCardConfig carries for loading an online image into an
 * ImageView.
 */
package com.vivo.card.engine.sdk.tempcard.normal.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ITemplateOnlineImageLoader {
    void loadImageIfNeedProcess(String str, int i, float f, Drawable drawable, Bitmap bitmap, ImageView imageView);
}
