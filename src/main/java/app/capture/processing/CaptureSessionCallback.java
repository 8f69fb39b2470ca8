/*
 * Callback pairing a processing task with the holder of its request batch.
 */
package app.capture.processing;

public final class CaptureSessionCallback implements androidx.camera.core.d_2.a_2 {
    public ProcessingTask job;
    public RequestHolder holder;

    public final void a() {
        throw null;
    }
}
