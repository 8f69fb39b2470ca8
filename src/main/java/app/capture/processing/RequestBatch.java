/*
 * Session batch type carrying a generic collection of processing requests.
 */
package app.capture.processing;

import app.capture.processing.CaptureSession.BatchBase;

public final class RequestBatch extends BatchBase {
    public m0.b_2<ProcessingRequest> requests;
}
