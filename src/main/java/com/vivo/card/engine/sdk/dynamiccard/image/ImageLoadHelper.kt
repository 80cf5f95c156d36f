package com.vivo.card.engine.sdk.dynamiccard.image

import android.graphics.drawable.Drawable
import com.vivo.framework.themeicon.ThemeIconManager

/** Image helpers for the colour mode, in which card images take the theme's icon foreground colour. */
object ImageLoadHelper {
    /** A copy of [drawable] tinted with the icon foreground colour. */
    fun getColorDrawable(drawable: Drawable): Drawable {
        val tinted = drawable.constantState?.newDrawable()?.mutate() ?: drawable.mutate()
        tinted.setTint(ThemeIconManager.getInstance().iconForeColor)
        return tinted
    }
}
