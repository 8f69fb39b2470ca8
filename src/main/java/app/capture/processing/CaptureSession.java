/*
 * Groups a set of active surfaces with the processing request they serve, and declares image
 * handling.
 */
package app.capture.processing;

import java.util.HashSet;

public final class CaptureSession {
    public HashSet activeSurfaces;
    public ProcessingRequest request;

    public final void handleImage(androidx.camera.core.j_2 imageProxy) {
        throw null;
    }

    public abstract static class BatchBase {
    }
}
