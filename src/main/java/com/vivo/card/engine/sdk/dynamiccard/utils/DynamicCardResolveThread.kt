package com.vivo.card.engine.sdk.dynamiccard.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/** The UI handler cards are handed out on, and the worker thread async cards are resolved on. */
object DynamicCardResolveThread {
    private val mUiHandler by lazy { Handler(Looper.getMainLooper()) }
    private val mWorkHandler by lazy {
        val thread = HandlerThread("DynamicCardResolve")
        thread.start()
        Handler(thread.looper)
    }

    @JvmStatic
    fun getUIhandler(): Handler = mUiHandler

    @JvmStatic
    fun getWorkHandler(): Handler = mWorkHandler
}
