/*
 * Holds one report and moves it between Android components through hand-written Parcelable code.
 * writeToParcel writes the seven fields in declaration order, and ReportJstrBeanCreator reads them
 * back in that same order through CREATOR. Any field added or reordered must change both sides
 * together.
 */
package com.telvario.chat.my.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/*** 举报 */
@Keep
data class ReportJstrBean(
    var custmsg: String = "",
    var imgs: String = "",
    var dynamic_id: String = "",
    var content: String = "",
    var type: Int = -1,
    var room_id: String = "",
    var time: Long = 0
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ReportJstrBean> = ReportJstrBeanCreator()

    }

    class ReportJstrBeanCreator :
        Parcelable.Creator<ReportJstrBean> {
        override fun createFromParcel(source: Parcel): ReportJstrBean {
            // Reads must match writeToParcel exactly: four strings, an int, a string, then a long;
            // readString()!! throws if a null string was written.
            val data = ReportJstrBean(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readLong()
            )
            return data
        }

        override fun newArray(size: Int): Array<ReportJstrBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(custmsg)
        dest.writeString(imgs)
        dest.writeString(dynamic_id)
        dest.writeString(content)
        // Defaults such as type -1 and time 0 are written like any other value, so they survive a
        // round trip unchanged.
        dest.writeInt(type)
        dest.writeString(room_id)
        dest.writeLong(time)
    }
}
