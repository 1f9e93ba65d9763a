package unnamed;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class AudioBufferListener implements StateObserver {
    public final AudioInput audioInput;
    public final BufferSource source;

    public AudioBufferListener(AudioInput audioInput, BufferSource source) {
        this.audioInput = audioInput;
        this.source = source;
    }

    @Override
    public final void onChanged(Object obj) {
        BufferState bufferState = (BufferState) obj;
        Objects.requireNonNull(bufferState);
        AudioInput input = this.audioInput;
        if (input.currentSource == this.source) {
            DebugLog.debug("AudioSource", "Receive BufferProvider state change: " + this.audioInput.bufferState + "" + bufferState);
            AudioInput owner = this.audioInput;
            if (owner.bufferState != bufferState) {
                owner.bufferState = bufferState;
                owner.updateState();
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        AudioInput input = this.audioInput;
        if (input.currentSource == this.source) {
            Executor executor = input.callbackExecutor;
            WaypointDaoImpl waypointDaoImpl = input.callback;
            if (executor == null || waypointDaoImpl == null) {
                return;
            }
            executor.execute(new TaggedRunnable(8, waypointDaoImpl, th));
        }
    }
}
