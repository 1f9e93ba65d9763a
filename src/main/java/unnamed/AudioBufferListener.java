/*
 * Relays a buffer provider's state changes and errors into the AudioSource that owns it.
 * Notifications are dropped unless they come from the provider the source holds right now. A new
 * state is stored and updateSendingAudio is called only when the state differs from the recorded
 * one. Errors go to the source's callback on its executor when both are set.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class AudioBufferListener implements StateObserver {
    public final AudioSource audioInput;
    public final BufferProvider source;

    public AudioBufferListener(AudioSource audioInput, BufferProvider source) {
        this.audioInput = audioInput;
        this.source = source;
    }

    @Override
    public final void onChanged(Object obj) {
        BufferState bufferState = (BufferState) obj;
        Objects.requireNonNull(bufferState);
        AudioSource input = this.audioInput;
        // Reference comparison drops late notifications from a provider the source has since
        // replaced.
        if (input.bufferProvider == this.source) {
            DebugLog.d("AudioSource", "Receive BufferProvider state change: " + this.audioInput.bufferProviderState + "" + bufferState);
            AudioSource owner = this.audioInput;
            if (owner.bufferProviderState != bufferState) {
                owner.bufferProviderState = bufferState;
                owner.updateSendingAudio();
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        AudioSource input = this.audioInput;
        if (input.bufferProvider == this.source) {
            Executor executor = input.callbackExecutor;
            AudioSourceCallback callback = input.callback;
            // With no executor or no callback registered, the error is dropped.
            if (executor == null || callback == null) {
                return;
            }
            executor.execute(new TaggedRunnable(8, callback, th));
        }
    }
}
