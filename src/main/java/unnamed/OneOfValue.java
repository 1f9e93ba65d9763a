/*
 * The kind field tags the value: 0 for a PrimaryOption, which is checked for null, and 1 for a
 * SecondaryOption.
 */
package unnamed;

public final class OneOfValue {
    public final int kind;
    public final Object value;

    public OneOfValue(PrimaryOption primary) {
        this.kind = 0;
        primary.getClass();
        this.value = primary;
    }

    public OneOfValue(SecondaryOption secondary) {
        this.kind = 1;
        this.value = secondary;
    }
}
