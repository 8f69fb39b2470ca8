package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageProxy (minified androidx.camera.core.j_2).
 * Used by the camera pipeline copy in app.capture.processing, which nothing calls.
 */
public interface j_2 {
}
