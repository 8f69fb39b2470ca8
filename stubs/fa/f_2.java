package fa;

/**
 * Stand-in for kotlinx-serialization's JsonDecoder (minified fa.f_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface f_2 {
    /** The Json in use. */
    a_2 b();

    /** The next element as a tree. */
    g_2 N();
}
