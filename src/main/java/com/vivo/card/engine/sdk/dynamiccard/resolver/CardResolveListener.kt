package com.vivo.card.engine.sdk.dynamiccard.resolver

/** Result of one resolve of a card's layout protocol. */
interface CardResolveListener {
    fun onFail(errorCode: Int, errorMsg: String?)

    fun onSuccess(resolveResult: CardResolveResult)
}
