package com.vivo.appsuggestion.component.apprecommend.bean

import androidx.annotation.Keep

/**
 * One app's badge state as AppBadgeHelper hands it to its listeners.
 */
@Keep
data class AppBadgeInfo(val itemInfo: ItemInfo, var isOpen: Boolean, val style: Int = 0, var msgNum: Int)
