/*
 * Single-method test on an fz5 value, plus a shared vt0 constant named DEFAULT.
 */
package unnamed;

public interface MessageFilter {
    boolean matches(fz5 message);

    public static final vt0 DEFAULT = new vt0(15);
}
