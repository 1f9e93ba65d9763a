/*
 * Presents the first length slots of a given array as a fixed list; backingArray, arrayStart and
 * arrayEnd expose that range so callers can read or copy it directly, and EMPTY holds zero
 * elements.
 */
package unnamed;

import java.util.Objects;

public final class ArrayImmutableList extends ImmutableListBase {
    public static final ArrayImmutableList EMPTY = new ArrayImmutableList(0, new Object[0]);
    public final transient Object[] elements;
    public final transient int length;

    public ArrayImmutableList(int length, Object[] elements) {
        super(3);
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final Object get(int i) {
        // With length 2 over a four-slot array, get(2) throws IndexOutOfBoundsException even
        // though the array is longer, and a null slot inside the range throws
        // NullPointerException.
        Objects.checkIndex(i, this.length);
        Object element = this.elements[i];
        Objects.requireNonNull(element);
        return element;
    }

    @Override
    public final int copyInto(Object[] target) {
        Object[] source = this.elements;
        int count = this.length;
        // Copies only the first length slots into target starting at index 0, so target must hold
        // at least length elements.
        System.arraycopy(source, 0, target, 0, count);
        return count;
    }

    @Override
    public final int arrayEnd() {
        return this.length;
    }

    @Override
    public final int arrayStart() {
        return 0;
    }

    @Override
    public final Object[] backingArray() {
        return this.elements;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
