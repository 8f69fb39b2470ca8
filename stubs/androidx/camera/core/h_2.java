package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageCapture (minified androidx.camera.core.h_2).
 * Used by the camera pipeline copy in app.capture.processing, which nothing calls.
 */
public class h_2 {
    /** The image-captured callback. */
    public abstract static class i_2 {
    }

    /** The image-saved callback. */
    public interface j_2 {
    }

    /** The output file options. */
    public static final class k_2 {
    }

    /** The output file results. */
    public static final class l_2 {
    }
}
