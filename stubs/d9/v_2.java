package d9;

/**
 * Stand-in for Kotlin's IntIterator (minified d9.v_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface v_2 {
    int a();
}
