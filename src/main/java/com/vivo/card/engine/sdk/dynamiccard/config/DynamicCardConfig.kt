package com.vivo.card.engine.sdk.dynamiccard.config

import android.content.Context
import com.vivo.card.engine.core.ICardConfig
import com.vivo.card.engine.core.IEngineServerCallback
import com.vivo.card.engine.core.RefreshCategory
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader

/**
 * Engine config for dynamic (JSON) cards, card type 30. [context] starts the jumps of the cards,
 * [originContext] holds the resources that local images are looked up in, and the host's
 * [mOnlineImageLoader] loads online images.
 */
class DynamicCardConfig(
    val context: Context,
    val originContext: Context,
    val mOnlineImageLoader: IOnlineImageLoader?
) : ICardConfig {
    var mRefreshPolicy: RefreshCategory? = null

    override fun getCardType(): Int = 30

    override fun refreshPolicy(refreshCategory: RefreshCategory?) {
        mRefreshPolicy = refreshCategory
    }

    override fun registerServerCallback(callback: IEngineServerCallback?) {
    }
}
