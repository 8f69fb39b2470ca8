/*
 * Mutable record of image info, result listener, tag and stage list.
 */
package app.capture.processing;

import java.util.ArrayList;

public final class ProcessingRequest {
    public androidx.camera.core.h_2.k_2 imageInfo;
    public RequestCallback listener;
    public String requestTag;
    public ArrayList stages;
}
