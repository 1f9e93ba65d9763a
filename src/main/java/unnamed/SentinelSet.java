/*
 * Twelve distinct instances of a class with no fields or methods are declared. The static
 * initializer creates each one once, starting with twelve and ending with one. Because the
 * instances carry no state, they can only be told apart by reference identity, so compare them
 * with == and not by content.
 */
package unnamed;

public final class SentinelSet {
  public static final SentinelSet twelve;

  public static final SentinelSet eleven;

  public static final SentinelSet ten;

  public static final SentinelSet nine;

  public static final SentinelSet eight;

  public static final SentinelSet seven;

  public static final SentinelSet six;

  public static final SentinelSet five;

  public static final SentinelSet four;

  public static final SentinelSet three;

  public static final SentinelSet two;

  public static final SentinelSet one;

  static {
    twelve = new SentinelSet();
    eleven = new SentinelSet();
    ten = new SentinelSet();
    nine = new SentinelSet();
    eight = new SentinelSet();
    seven = new SentinelSet();
    six = new SentinelSet();
    five = new SentinelSet();
    four = new SentinelSet();
    three = new SentinelSet();
    two = new SentinelSet();
    one = new SentinelSet();
  }
}
