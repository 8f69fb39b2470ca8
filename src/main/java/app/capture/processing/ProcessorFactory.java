/*
 * Declares the packet contract, an image proxy plus its processing request, and an empty output
 * base type. It also declares operations that extract an image or metadata from a packet.
 */
package app.capture.processing;

public final class ProcessorFactory {
    public final androidx.camera.core.j_2 extractImage(PacketBase input) {
        throw null;
    }

    public final androidx.camera.core.h_2.l_2 extractMetadata(PacketBase input) {
        throw null;
    }

    public abstract static class OutputBase {
    }

    public abstract static class PacketBase {
        public abstract androidx.camera.core.j_2 imageProxy();

        public abstract ProcessingRequest processingRequest();
    }
}
