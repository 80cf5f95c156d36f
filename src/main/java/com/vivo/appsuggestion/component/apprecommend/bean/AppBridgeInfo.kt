package com.vivo.appsuggestion.component.apprecommend.bean

import androidx.annotation.Keep

/**
 * The badge shown on one grid item: switch state, style and message count.
 */
@Keep
data class AppBridgeInfo(var isOpen: Boolean, val style: Int = 0, var msgNum: Int)
