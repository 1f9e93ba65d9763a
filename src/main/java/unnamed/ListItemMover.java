/*
 * Moves an item one slot within a mutable list when invoked, in the direction chosen by flag, and
 * does nothing at the list's edge.
 */
package unnamed;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ListItemMover implements Function0 {
    public final int flag;
    public final int index;
    public final List list;
    public final String value;

    public ListItemMover(String value, int index, int flag, List list) {
        this.flag = flag;
        this.index = index;
        this.list = list;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Flag 0 moves the value one slot towards the start, any other flag one slot towards the end.
        switch (flag) {
            case 0: {
                // At index 0 there is no earlier slot, and at the last index there is no later
                // one, so nothing changes there.
                if (index > 0) {
                    list.remove(index);
                    list.add(index - 1, value);
                }
                break;
            }
            default: {
                if (index < Lists.lastIndex(list)) {
                    // Removing before inserting keeps the size the same. The new slot gets value
                    // rather than the removed element, so [a,b,c] with index 1 and value b becomes
                    // [a,c,b].
                    list.remove(index);
                    list.add(index + 1, value);
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
