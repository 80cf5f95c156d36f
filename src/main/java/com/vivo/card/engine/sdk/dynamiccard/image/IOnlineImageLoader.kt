package com.vivo.card.engine.sdk.dynamiccard.image

import android.widget.ImageView

/** Supplied by the card host: loads an online image (http, https, file ...) into [target]. */
interface IOnlineImageLoader {
    fun loadImage(url: String, target: ImageView)
}
