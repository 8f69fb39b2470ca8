package o4;

/**
 * Stand-in for a GMS component (minified o4.v_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface v_2 {
}
