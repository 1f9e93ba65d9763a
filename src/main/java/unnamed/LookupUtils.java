/*
 * Two static helpers: a lookup of a key in a set that keeps parallel arrays of sorted hashes and
 * keys, and a test of whether an alert entry's mode counts as active.
 */
package unnamed;
import kotlin.jvm.internal.Intrinsics;


public abstract class LookupUtils {
    // Finds the key among entries sharing its hash; a miss returns the complement of the insertion point.
    public static final int indexOf(HashIndexedSet set, Object obj, int i) {
        int i2 = set.size;
        if (i2 == 0) {
            return -1;
        }
        int index;
        try {
            // If the arrays change size during the search, the resulting IndexOutOfBoundsException
            // is reported as a concurrent modification; if that report returns, the method returns
            // 0.
            index = ArraySearch.binarySearch(i2, i, set.hashes);
        } catch (IndexOutOfBoundsException ignored) {
            ModificationErrors.concurrentModification();
            return 0;
        }
        if (index >= 0 && !Intrinsics.areEqual(obj, set.keys[index])) {
            int i3 = index + 1;
            while (i3 < i2 && set.hashes[i3] == i) {
                if (Intrinsics.areEqual(obj, set.keys[i3])) {
                    return i3;
                }
                i3++;
            }
            for (int i4 = index - 1; i4 >= 0 && set.hashes[i4] == i; i4--) {
                if (Intrinsics.areEqual(obj, set.keys[i4])) {
                    return i4;
                }
            }
            // Example: with hashes [3, 5, 5, 7], a search for hash 5 whose key matches neither
            // entry leaves i3 at 3 and returns ~3, which is -4.
            return ~i3;
        }
        return index;
    }

    /**
     * Silent is inactive and the three listed modes are active; any other mode is reported through
     * Branches.noMatch and then treated as inactive.
     */
    public static final boolean isActive(AlertEntry entry) {
        entry.getClass();
        boolean active = true;
        AlertMode mode = entry.mode;
        switch (mode) {
            case Regular:
            case EvChargingUser:
            case EvChargingServer:
                break;
            case Silent:
                active = false;
                break;
            default:
                Branches.noMatch();
                active = false;
                break;
        }
        return active;
    }
}
