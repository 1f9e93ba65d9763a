package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class IntListParcelable extends n2 {
    public static final Parcelable.Creator<IntListParcelable> CREATOR = new s19(13);
    public final int version;
    public final List items;

    public IntListParcelable(int i, ArrayList arrayList) {
        this.version = i;
        this.items = arrayList;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The value returned by y must be passed back to z to close this block. Field 1 is
        // declared 4 bytes long, matching the single writeInt that follows.
        int header = c13.y(parcel, 20293);
        c13.A(parcel, 1, 4);
        parcel.writeInt(this.version);
        c13.x(parcel, 2, this.items);
        c13.z(parcel, header);
    }
}
