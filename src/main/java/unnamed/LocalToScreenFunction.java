/*
 * Applies the current layout transform of a text input node to the given matrix, changing the
 * array in place.
 */
package unnamed;

import kotlin.Unit;

public final class LocalToScreenFunction extends FunctionReferenceImpl implements Mapper {
    public final PlatformInputNode node;
    public LocalToScreenFunction(PlatformInputNode node) {
        super(1, InputAdapter.class, "localToScreen", "startInput$localToScreen(Landroidx/compose/foundation/text/input/internal/LegacyPlatformTextInputServiceAdapter$LegacyPlatformTextInputNode;[F)V", 0);
        this.node = node;
    }

    @Override
    public final Object invoke(Object p1) {
        float[] p = ((MatrixHolder) p1).matrix;
        TransformNode layoutCoordinates = (TransformNode) node.coordinatesState.getValue();
        // A missing or no longer valid layout leaves the matrix as it was; only a valid layout
        // transforms it.
        if (layoutCoordinates != null) {
            if (!(layoutCoordinates.isValid()))
                layoutCoordinates = null;
            if (layoutCoordinates != null) {
                layoutCoordinates.transform(p);
            }
        }
        return Unit.INSTANCE;
    }
}
