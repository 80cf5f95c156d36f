package com.vivo.card.engine.sdk.tempcard.normal.helper

import android.graphics.Typeface
import android.widget.TextView

/**
 * Applies the font family named in the card data (the `*.familyName` keys) to a text view.
 */
object TypefaceHelper {

    fun applyTypeface(familyName: String?, view: TextView?) {
        if (familyName.isNullOrEmpty() || view == null) {
            return
        }
        // The current style (bold, italic) is kept; only the family changes.
        val style = view.typeface?.style ?: Typeface.NORMAL
        view.typeface = Typeface.create(familyName, style)
    }
}
