/*
 * Provides a ListIterator over a ListWrapper's delegate list. It calls validate before each
 * operation, and on add it raises the owning multimap's total size and registers the list with the
 * map when the list was empty.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

public final class WrappedListIterator extends IteratorWrapper implements ListIterator {
    /**
     * The wrapper that owns this iterator, whose multimap and emptiness add updates.
     */
    public final ListWrapper parent;

    public WrappedListIterator(ListWrapper list, int index) {
        // Starts the delegate list's own iterator at index, so the first call to next returns that
        // element.
        super(list, ((List) list.delegate).listIterator(index), (byte) 0);
        this.parent = list;
    }

    @Override // java.util.ListIterator
    public final void add(Object element) {
        ListWrapper state = this.parent;
        // Emptiness is read before the add, because afterwards the list is never empty. Adding to
        // an empty list therefore triggers addToMap.
        boolean wasEmpty = state.isEmpty();
        validate();
        ((ListIterator) delegateIterator).add(element);
        ((MultimapBase) state.multimap).totalSize++;
        if (wasEmpty) {
            state.addToMap();
        }
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        validate();
        return ((ListIterator) delegateIterator).hasPrevious();
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        validate();
        return ((ListIterator) delegateIterator).nextIndex();
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        validate();
        return ((ListIterator) delegateIterator).previous();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        validate();
        return ((ListIterator) delegateIterator).previousIndex();
    }

    @Override // java.util.ListIterator
    public final void set(Object newValue) {
        validate();
        ((ListIterator) delegateIterator).set(newValue);
    }

    /**
     * Leaves creating the delegate iterator to the superclass, without an explicit start index.
     */
    public WrappedListIterator(ListWrapper list) {
        super(list, (byte) 0);
        this.parent = list;
    }
}
