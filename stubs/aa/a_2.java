package aa;

/**
 * Stand-in for kotlinx-serialization's DeserializationStrategy (minified aa.a_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public interface a_2 {
    ca.e_2 a();

    Object e(fa.f_2 decoder);
}
