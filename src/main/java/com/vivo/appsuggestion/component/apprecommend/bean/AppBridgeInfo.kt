package com.vivo.appsuggestion.component.apprecommend.bean

import annotation.KeepAnnotation

/**
 * The badge shown on one grid item: switch state, style and message count.
 */
@KeepAnnotation
data class AppBridgeInfo(var isOpen: Boolean, val style: Int = 0, var msgNum: Int)
