/*
 * A one-argument function that writes the target's payload and then the stored int into a
 * StructureEncoder, and returns Unit. The mode field picks a branch, but modes 0, 1 and any other
 * value all perform the same two writes, so the output does not depend on mode.
 */
package unnamed;

import kotlin.Unit;

public final class ViewStateWriter extends ArityFunction implements UnaryFunction {
    public final int mode;
    public final RouteStateUpdate target;
    public final int value;

    public ViewStateWriter(RouteStateUpdate target, int value, int mode) {
        // The arity of 1 matches invoke's single encoder argument.
        super(1);
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        int value = this.value;
        RouteStateUpdate target = this.target;
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0: {
                StructureEncoder encoder = (StructureEncoder) obj;
                // The payload is written before the int, and anything decoding this structure must
                // read the two in that same order.
                encoder.encodeValue(target.payload);
                encoder.encodeInt(value);
                return unit;
            }
            case 1: {
                StructureEncoder encoder = (StructureEncoder) obj;
                encoder.encodeValue(target.payload);
                encoder.encodeInt(value);
                return unit;
            }
            default: {
                StructureEncoder encoder = (StructureEncoder) obj;
                encoder.encodeValue(target.payload);
                encoder.encodeInt(value);
                return unit;
            }
        }
    }
}
