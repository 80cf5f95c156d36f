package com.vivo.card.engine.sdk.dynamiccard.config

import android.content.Context
import com.vivo.card.engine.core.ICardParams
import org.json.JSONObject

/** Request for one dynamic card: its JSON, the context its views are made with, and options. */
class DynamicCardParams @JvmOverloads constructor(
    private val mContext: Context,
    val jsonObject: JSONObject,
    val createAsync: Boolean = false,
    val enableColorChange: Boolean = true
) : ICardParams {
    override fun getCardType(): Int = 30

    override fun getContext(): Context = mContext
}
