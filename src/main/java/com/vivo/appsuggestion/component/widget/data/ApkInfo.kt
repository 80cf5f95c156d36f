/*
 * Holds four string fields of an APK entry and makes them Parcelable so they can travel in a
 * Parcel. writeToParcel and the parcel constructor, reached through CREATOR, must agree on field
 * order. @Keep stops shrinking tools from removing or renaming the class.
 */
package com.vivo.appsuggestion.component.widget.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ApkInfo(
    var apk_name: String,
    var apk: String,
    var apk_pos: String,
    var apk_type: String
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes. apk_name, apk, apk_pos and apk_type fall back
     * to empty when the parcel holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Reordering these writes without reordering the reads in the parcel constructor would swap
     * field values on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apk_name)
        parcel.writeString(apk)
        parcel.writeString(apk_pos)
        parcel.writeString(apk_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up that static field to rebuild an ApkInfo from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<ApkInfo> {
        override fun createFromParcel(parcel: Parcel): ApkInfo {
            return ApkInfo(parcel)
        }

        override fun newArray(size: Int): Array<ApkInfo?> {
            return arrayOfNulls(size)
        }
    }

}
