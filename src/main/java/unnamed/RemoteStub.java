package unnamed;

import android.os.Binder;
import android.os.IInterface;

/**
 * Abstract base that joins Binder with IInterface and adds only the constant below.
 */
public abstract class RemoteStub extends Binder implements IInterface {
    public static final int ZERO = 0;
}
