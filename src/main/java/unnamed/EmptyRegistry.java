/*
 * Registry with no content: each call returns a new empty key set or entry list, whatever key is
 * passed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class EmptyRegistry implements Registry {
    @Override
    public final Set keys() {
        return new HashSet();
    }

    @Override
    public final List entriesFor(RegistryKey badge) {
        return new ArrayList();
    }
}
