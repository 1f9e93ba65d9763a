/*
 * Pairs a size with a mutable style tag, comparing and hashing by both values.
 */
package unnamed;
import kotlin.jvm.internal.Intrinsics;


public final class SizedTag {
    public final Float size;
    public StyleTag tag;

    public SizedTag(Float size, StyleTag tag) {
        this.size = size;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SizedTag) {
            SizedTag other = (SizedTag) o;
            // other.size is dereferenced here, so a null size throws; tag may be null because
            // areEqual handles it.
            if (other.size.equals(this.size) && Intrinsics.areEqual(other.tag, this.tag)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // hashCode calls tag.hashCode, so it needs a non-null tag, and reassigning tag changes the
        // hash of a stored key.
        int hash = HashHelpers.mix(0, this.size.hashCode() * 31, 31);
        return this.tag.hashCode() + hash;
    }
}
