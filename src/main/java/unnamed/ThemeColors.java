/*
 * Declares one shared, mutable static VectorIcon field named surfaceColor.
 */
package unnamed;

public abstract class ThemeColors {
    public static VectorIcon surfaceColor;
}
