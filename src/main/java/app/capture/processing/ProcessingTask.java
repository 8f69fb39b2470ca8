/*
 * Request callback that holds a future completer, a cancelled flag and the processing config, and
 * exposes image delivery, start and cancel operations.
 */
package app.capture.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import b0.l0_2;

public final class ProcessingTask implements RequestCallback {
    public CallbackToFutureAdapter.Completer<Void> completer;
    public boolean cancelled;
    public ProcessingConfig config;

    public final void onImage(l0_2 image) {
        throw null;
    }

    public final void start() {
        throw null;
    }

    public final void cancel() {
        throw null;
    }
}
