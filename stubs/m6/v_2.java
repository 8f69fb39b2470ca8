package m6;

/**
 * Stand-in for a Play Core function (minified m6.v_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface v_2 {
    Object b(Object input);
}
