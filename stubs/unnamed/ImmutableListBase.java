// Stands in for Guava's ImmutableList: a read-only java.util.List over an array range.
package unnamed;

import java.util.AbstractList;

public abstract class ImmutableListBase extends AbstractList<Object> {
    ImmutableListBase(int flags) {
    }

    public int copyInto(Object[] target) {
        int n = size();
        for (int i = 0; i < n; i++) target[i] = get(i);
        return n;
    }

    public abstract int arrayStart();

    public abstract int arrayEnd();

    public abstract Object[] backingArray();
}
