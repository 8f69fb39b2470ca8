package m0;

/**
 * Stand-in for CameraX's processing Edge (minified m0.b_2).
 * Used by the camera pipeline copy in app.capture.processing, which nothing calls.
 */
public final class b_2<T> {
}
