package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class IntListParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntListParcelable> CREATOR = new IntListParcelableCreator(13);
    public final int version;
    public final List items;

    public IntListParcelable(int i, ArrayList arrayList) {
        this.version = i;
        this.items = arrayList;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // beginVariableData's result must go back to finishVariableData to close this block. Field 1 is
        // declared 4 bytes long, matching the single writeInt that follows.
        int header = SafeParcelWriter.beginVariableData(parcel, 20293);
        SafeParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        SafeParcelWriter.writeIntegerList(parcel, 2, this.items);
        SafeParcelWriter.finishVariableData(parcel, header);
    }
}
