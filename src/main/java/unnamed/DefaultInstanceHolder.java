/*
 * Holds the one shared DefaultInstanceHolder instance.
 */
package unnamed;

public final class DefaultInstanceHolder extends SingletonBase {
    public static final DefaultInstanceHolder INSTANCE = new DefaultInstanceHolder();
}
