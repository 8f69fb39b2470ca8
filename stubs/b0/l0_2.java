package b0;

/**
 * Stand-in for the image CameraX hands a capture request (minified b0.l0_2).
 * Used by the camera pipeline copy in app.capture.processing, which nothing calls.
 */
public interface l0_2 {
}
