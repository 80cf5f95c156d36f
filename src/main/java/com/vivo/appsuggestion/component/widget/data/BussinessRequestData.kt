/*
 * Carries the fields of an ad click report, all as strings, plus result and reason, which default
 * to empty. It can be made directly or through Builder: newBuilder returns a Builder whose fields
 * all start empty, the setters fill them, and build passes every field to a private constructor
 * that forwards to the primary one.
 */
package com.vivo.appsuggestion.component.widget.data

import androidx.annotation.Keep

@Keep
data class BussinessRequestData (
    var reportTime: String,          // 点击时间戳(毫秒级)
    var adLeftTopX: String,          // 广告左上X坐标
    var adLeftTopY: String,           // 广告左上Y坐标
    var adRightBottomX: String,       // 广告右下X坐标
    var adRightBottomY: String,       // 广告右下Y坐标
    var realX: String,                // 广告宽度（没有可传）
    var realY:String,                 // 广告高度（没有可传）
    var clickX: String,               // 点击X坐标（接入有则传，没有可不传）
    var clickY: String,               // 点击Y坐标（接入有则传，没有可不传）
    var posid: String,                // 广告位id
    var appBizString: String,          // 创意返回品公字段
    var result:String = "",
    var reason:String = ""
){
    /**
     * Copies the builder's thirteen fields by position, so this argument order must match the
     * primary constructor's parameter order; swapping two of these strings would still compile.
     */
    private constructor(builder: Builder) : this(builder.reportTime, builder.adLeftTopX, builder.adLeftTopY, builder.adRightBottomX, builder.adRightBottomY, builder.realX, builder.realY, builder.clickX, builder.clickY, builder.posid, builder.appBizString, builder.result, builder.reason)

    companion object {
        fun newBuilder(): Builder = Builder()
    }

    class Builder {
        /**
         * Every field starts empty, so any field not set before build stays an empty string rather
         * than null.
         */
        @JvmField var reportTime: String = ""
        @JvmField var adLeftTopX: String = ""
        @JvmField var adLeftTopY: String = ""
        @JvmField var adRightBottomX: String = ""
        @JvmField var adRightBottomY: String = ""
        @JvmField var realX: String = ""
        @JvmField var realY: String = ""
        @JvmField var clickX: String = ""
        @JvmField var clickY: String = ""
        @JvmField var posid: String = ""
        @JvmField var appBizString: String = ""

        /**
         * result and reason have no setter; callers can assign these public fields directly.
         */
        @JvmField var result:String = ""
        @JvmField var reason:String = ""

        fun setReportTime(value: String) { this.reportTime = value }
        fun setAdLeftTopX(value: String) { this.adLeftTopX = value }
        fun setAdLeftTopY(value: String) { this.adLeftTopY = value }
        fun setAdRightBottomX(value: String) { this.adRightBottomX = value }
        fun setAdRightBottomY(value: String) { this.adRightBottomY = value }
        fun setAppBizString(value: String) { this.appBizString = value }
        fun build() = BussinessRequestData(this)

        fun setClickX(value: String) { this.clickX = value }
        fun setClickY(value: String) { this.clickY = value }
        fun setPosid(value: String) { this.posid = value }
        fun setRealX(value: String) { this.realX = value }
        fun setRealY(value: String) { this.realY = value }
    }
}
