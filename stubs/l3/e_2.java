package l3;

/**
 * Stand-in for datatransport's Transformer (minified l3.e_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface e_2 {
    Object b(Object input);
}
