package app.capture.processing;

/**
 * Stand-in for CameraX's TakePictureCallback, which the camera pipeline copy in this package names
 * without defining; nothing calls the copy.
 */
public interface RequestCallback {
}
