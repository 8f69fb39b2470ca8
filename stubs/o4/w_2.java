package o4;

/**
 * Stand-in for a GMS supplier (minified o4.w_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface w_2 {
    Object a();
}
