package com.vivo.card.engine.sdk.dynamiccard.image

import android.graphics.drawable.Drawable
import com.vivo.framework.themeicon.ThemeIconManager

/**
 * Image helpers shared by the card SDKs.
 */
object ImageLoadHelper {

    /**
     * The colour-mode ("minimalist") form of an image: a copy tinted with the theme's icon
     * colour, so the original drawable and its other users keep their colours.
     */
    fun getColorDrawable(drawable: Drawable): Drawable {
        val copy = drawable.constantState?.newDrawable()?.mutate() ?: drawable.mutate()
        copy.setTint(ThemeIconManager.getInstance().iconForeColor)
        return copy
    }
}
