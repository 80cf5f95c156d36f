/*
 * Fills its bounds with one colour as a rounded rectangle and reports the same shape as its
 * outline, so elevation shadows and outline clipping match the drawn corners. Alpha and colour
 * filter go straight into the shared paint, followed by a redraw.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A rounded rectangle of one colour, [radius] in pixels. */
class RoundedDrawable(private val radius: Int, color: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // Bounds are read on every draw, so a resize needs no extra callback.
        rect.set(bounds)
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
    }

    override fun getOutline(outline: Outline) {
        outline.setRoundRect(bounds, radius.toFloat())
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
