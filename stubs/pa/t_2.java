package pa;

/**
 * Stand-in for a byte-range copier (minified pa.t_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface t_2 {
    byte[] c(byte[] source, int fromIndex, int length);
}
