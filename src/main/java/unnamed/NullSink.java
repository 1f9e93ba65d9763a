package unnamed;

// Discards everything written to it.
public final class NullSink implements DataSink {
    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final TimeoutPolicy timeout() {
        // Writes never time out.
        return TimeoutPolicy.NONE;
    }

    @Override
    public final void write(long j, ByteChain chain) {
        // Consumes j bytes from the chain so the caller sees them as written.
        chain.skip(j);
    }
}
