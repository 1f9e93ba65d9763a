/*
 * An Okio Sink whose flush and close do nothing and which applies no timeout.
 */
package unnamed;

import java.io.EOFException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

// Discards everything written to it.
public final class NullSink implements Sink {
    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public final void write(Buffer chain, long j) throws EOFException {
        // skip consumes j bytes from the source buffer and throws EOFException if it holds fewer.
        chain.skip(j);
    }
}
