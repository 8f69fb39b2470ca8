package androidx.camera.core;

/**
 * Stand-in for a CameraX callback holder (minified androidx.camera.core.d_2).
 * Used by the camera pipeline copy in app.capture.processing, which nothing calls.
 */
public final class d_2 {
    private d_2() {
    }

    /** A callback run once. */
    public interface a_2 {
        void a();
    }
}
