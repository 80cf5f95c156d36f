/*
 * Holds one tracking request as a set of string fields plus a list of ApkInfo entries, and moves
 * it through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order; CREATOR rebuilds instances from that layout.
 */
package com.vivo.appsuggestion.component.widget.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TrackRequestData(var apk_name: String ,
                            var apk_pos : String,
                            var apk : String,
                            var apk_type: String,
                            var page : String,
                            var request_id :String,
                            var widget_version :String = "2.0.5.0",
                            var apk_info : List<ApkInfo>) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them. A null apk_pos or page throws here
     * because of !!, while the other nulls become "". A null widget_version also becomes "" rather
     * than the declared default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString()!!,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString()!!,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        ArrayList<ApkInfo>().apply {
                // The list is filled in place through ApkInfo.CREATOR, matching writeTypedList
                // below.
                parcel.readTypedList(this, ApkInfo.CREATOR)
            }

    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apk_name)
        parcel.writeString(apk_pos)
        parcel.writeString(apk)
        parcel.writeString(apk_type)
        parcel.writeString(page)
        parcel.writeString(request_id)
        parcel.writeString(widget_version)
        parcel.writeTypedList(apk_info)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrackRequestData> {
        override fun createFromParcel(parcel: Parcel): TrackRequestData {
            return TrackRequestData(parcel)
        }

        override fun newArray(size: Int): Array<TrackRequestData?> {
            return arrayOfNulls(size)
        }
    }


}
