package unnamed;

/**
 * Abstract base that joins BinderBase with RemoteInterface and adds only the constant below.
 */
public abstract class RemoteStub extends BinderBase implements RemoteInterface {
    public static final int ZERO = 0;
}
