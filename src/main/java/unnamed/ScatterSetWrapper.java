/*
 * Presents a MutableScatterSet through the java.util.Set and Kotlin mutable set interfaces.
 * Single-element calls forward directly. The bulk mutators compare _size before and after to
 * report whether anything changed. retainAll walks the metadata words and the element array
 * itself. Iteration and toArray go through ScatterSetIterator.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableSet;

/**
 * backing and set point to the same MutableScatterSet. Reads go through backing and writes through set, so both
 * always see the same contents.
 */
public final class ScatterSetWrapper implements KMappedMarker, Set, KMutableSet {
    public final MutableScatterSet backing;
    public final MutableScatterSet set;

    public ScatterSetWrapper(MutableScatterSet backing) {
        this.backing = backing;
        this.set = backing;
    }

    @Override
    public final boolean add(Object element) {
        return this.set.add(element);
    }

    @Override
    public final boolean addAll(Collection elements) {
        // getClass() throws NullPointerException on a null argument before the set is touched.
        // Example: for set {a} and elements [a, b], _size goes from 1 to 2, so the result is true;
        // adding [a] alone leaves 1 and returns false.
        elements.getClass();
        Collection collection = (Collection) elements;
        MutableScatterSet target = this.set;
        int sizeBefore = target._size;
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            target.plusAssign(it.next());
        }
        return sizeBefore != target._size;
    }

    @Override
    public final void clear() {
        this.set.clear();
    }

    @Override
    public final boolean contains(Object element) {
        return this.backing.contains(element);
    }

    @Override
    public final boolean containsAll(Collection elements) {
        elements.getClass();
        // An empty collection never enters the loop and returns true.
        Iterator it = elements.iterator();
        while (it.hasNext()) {
            if (!this.backing.contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only another ScatterSetWrapper can be equal; a different Set implementation holding the
        // same elements returns false here.
        if (other != null && ScatterSetWrapper.class == other.getClass()) {
            return this.backing.equals(((ScatterSetWrapper) other).backing);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.backing.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new ScatterSetIterator(this);
    }

    @Override
    public final boolean remove(Object element) {
        return this.set.remove(element);
    }

    @Override
    public final boolean removeAll(Collection elements) {
        elements.getClass();
        Iterable iterable = (Iterable) elements;
        MutableScatterSet target = this.set;
        int sizeBefore = target._size;
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            target.minusAssign(it.next());
        }
        return sizeBefore != target._size;
    }

    @Override
    public final boolean retainAll(Collection elements) {
        elements.getClass();
        MutableScatterSet target = this.set;
        Object[] slots = target.elements;
        long[] metadata = target.metadata;
        int sizeBefore = target._size;
        // Each long in metadata holds eight control bytes, one per slot, and the loop scans words
        // 0 through metadata.length - 2. With a length of 1, lastGroup is -1 and nothing is
        // scanned.
        int lastGroup = metadata.length - 2;
        if (lastGroup >= 0) {
            int group = 0;
            // Walk the control-byte groups and drop every occupied slot not found in elements
            while (true) {
                long word = metadata[group];
                // The mask keeps a byte's high bit only when that byte's low bit is clear. A word
                // is therefore skipped only when all eight bytes have the high bit set and the low
                // bit clear, such as 0x80 in every byte.
                if (((~word << 7) & word & 0x8080808080808080L) != 0x8080808080808080L) {
                    // This gives 8 for every word before the last and 7 for the last. With
                    // lastGroup 3, group 1 gives 8 - (~(-2) >>> 31) = 8 - 0 = 8, and group 3 gives
                    // 8 - (~0 >>> 31) = 8 - 1 = 7.
                    int slotsInGroup = 8 - ((~(group - lastGroup)) >>> 31);
                    for (int slot = 0; slot < slotsInGroup; slot++) {
                        // A low byte under 128 marks a slot whose element is read and tested.
                        // Shifting word by 8 afterwards brings the next slot's byte down.
                        if ((255 & word) < 128) {
                            int index = (group << 3) + slot;
                            if (!CollectionsKt.contains((Iterable) elements, slots[index])) {
                                target.removeElementAt(index);
                            }
                        }
                        word >>= 8;
                    }
                    if (slotsInGroup != 8) {
                        break;
                    }
                }
                if (group == lastGroup) {
                    break;
                }
                group++;
            }
        }
        return sizeBefore != target._size;
    }

    @Override
    public final int size() {
        return this.backing._size;
    }

    @Override
    public final String toString() {
        return this.backing.toString();
    }

    @Override
    public final Object[] toArray(Object[] array) {
        array.getClass();
        return CollectionToArray.toArray(this, array);
    }

    @Override
    public final Object[] toArray() {
        return CollectionToArray.toArray(this);
    }
}
