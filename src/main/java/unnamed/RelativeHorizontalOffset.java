/*
 * A PathCommand built with code 3 that carries a single relative horizontal distance. Equality,
 * hash and text all depend on dx alone.
 */
package unnamed;

public final class RelativeHorizontalOffset extends PathCommand {
    public final float dx;

    public RelativeHorizontalOffset(float dx) {
        super(3);
        this.dx = dx;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RelativeHorizontalOffset)) {
            return false;
        }
        RelativeHorizontalOffset relativeHorizontalOffset = (RelativeHorizontalOffset) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. Float.hashCode
        // agrees with both rules, so equal objects always share a hash.
        return Float.compare(this.dx, relativeHorizontalOffset.dx) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.dx);
    }

    @Override
    public final String toString() {
        return StringHelpers.appendWithSuffix(new StringBuilder("RelativeHorizontalTo(dx="), this.dx, ')');
    }
}
