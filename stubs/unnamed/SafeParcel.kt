// Stands in for Play services' AbstractSafeParcelable, SafeParcelWriter and the IntListParcelable creator, over android.os.Parcel.
package unnamed

import android.os.BadParcelableException
import android.os.Parcel
import android.os.Parcelable

abstract class AbstractSafeParcelable : Parcelable {
    override fun describeContents() = 0
}

object SafeParcelWriter {
    private const val LONG_SIZE = 0xFFFF0000.toInt()

    /** Begins a variable-length block for [id]; returns the position that [finishVariableData] back-patches. */
    @JvmStatic fun beginVariableData(parcel: Parcel, id: Int): Int {
        parcel.writeInt(id or LONG_SIZE); parcel.writeInt(0)
        return parcel.dataPosition()
    }
    /** A field header with its size. */
    @JvmStatic fun writeHeader(parcel: Parcel, id: Int, size: Int) {
        if (size >= 0xFFFF) { parcel.writeInt(id or LONG_SIZE); parcel.writeInt(size) } else parcel.writeInt(id or (size shl 16))
    }
    @JvmStatic fun writeIntegerList(parcel: Parcel, id: Int, list: List<*>?) {
        if (list == null) return
        val start = beginVariableData(parcel, id)
        parcel.writeInt(list.size)
        list.forEach { parcel.writeInt(it as Int) }
        finishVariableData(parcel, start)
    }
    /** Ends the block begun at [start]: writes its length into the header. */
    @JvmStatic fun finishVariableData(parcel: Parcel, start: Int) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4); parcel.writeInt(end - start); parcel.setDataPosition(end)
    }
    @JvmStatic fun size(parcel: Parcel, header: Int): Int = if (header and LONG_SIZE == LONG_SIZE) parcel.readInt() else header ushr 16
}


/** The creator of kind 13: reads the object header, field 1 (int) and field 2 (int list), skipping unknown fields. */
class IntListParcelableCreator(private val kind: Int) : Parcelable.Creator<IntListParcelable> {
    override fun createFromParcel(parcel: Parcel): IntListParcelable {
        val header = parcel.readInt()
        if (header and 0xFFFF != 20293) throw BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header))
        val end = SafeParcelWriter.size(parcel, header) + parcel.dataPosition()
        var version = 0
        var items: ArrayList<Int>? = null
        while (parcel.dataPosition() < end) {
            val field = parcel.readInt()
            val size = SafeParcelWriter.size(parcel, field)
            val start = parcel.dataPosition()
            when (field and 0xFFFF) {
                1 -> version = parcel.readInt()
                2 -> items = ArrayList(List(parcel.readInt()) { parcel.readInt() })
            }
            parcel.setDataPosition(start + size)
        }
        return IntListParcelable(version, items)
    }
    override fun newArray(size: Int) = arrayOfNulls<IntListParcelable>(size)
}
