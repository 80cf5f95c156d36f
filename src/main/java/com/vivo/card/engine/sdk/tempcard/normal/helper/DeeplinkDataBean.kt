package com.vivo.card.engine.sdk.tempcard.normal.helper

/**
 * @Description: deelink跳转所需数据
 */
data class DeeplinkDataBean(
    val deeplinkUrl: String,  //完整的深链接url
    val pkgName: String? = null, //包名
    val newTask: Boolean = true, //是否需要标记为新的task
    val clearTask: Boolean = false //是否清空原task
)
