/*
 * Holds one shared atomic reference, which starts at the EMPTY sentinel.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AtomicStateHolder {
    public static final AtomicReference stateRef = new AtomicReference(Sentinels.EMPTY);
}
