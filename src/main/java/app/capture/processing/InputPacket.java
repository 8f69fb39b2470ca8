/*
 * Immutable pairing of a processing request with the image proxy it applies to, and both are
 * required at construction. Equality and hashing use both values, and equals accepts any
 * PacketBase, comparing through its accessors.
 */
package app.capture.processing;

import app.capture.processing.ProcessorFactory.PacketBase;

public final class InputPacket extends PacketBase {
    public final ProcessingRequest processingRequest;

    public final androidx.camera.core.j_2 imageProxy;

    public InputPacket(
            ProcessingRequest processingRequest, androidx.camera.core.j_2 imageProxy) {
        // The checks run in field order, so when both are null the request is the one reported.
        if (processingRequest == null) {
            throw new NullPointerException("Null processingRequest");
        }
        this.processingRequest = processingRequest;
        if (imageProxy == null) {
            throw new NullPointerException("Null imageProxy");
        }
        this.imageProxy = imageProxy;
    }

    @Override
    public final ProcessingRequest processingRequest() {
        return this.processingRequest;
    }

    @Override
    public final androidx.camera.core.j_2 imageProxy() {
        return this.imageProxy;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof PacketBase) {
            PacketBase that = (PacketBase) o;
            // Uses the other side's accessors, so a different PacketBase subtype holding equal
            // parts compares equal.
            return this.processingRequest.equals(that.processingRequest())
                    && this.imageProxy.equals(that.imageProxy());
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int h$ = 1;
        // Each field's hash is XORed in after multiplying by 1000003, so swapping the two values
        // generally changes the result.
        h$ *= 1000003;
        h$ ^= this.processingRequest.hashCode();
        h$ *= 1000003;
        h$ ^= this.imageProxy.hashCode();
        return h$;
    }

    @Override
    public final String toString() {
        return "InputPacket{"
                + "processingRequest=" + processingRequest + ", "
                + "imageProxy=" + imageProxy
                + "}";
    }
}
