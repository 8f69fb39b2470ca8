package ea;

/**
 * Stand-in for a kotlinx-serialization JSON helper (minified ea.n0_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class n0_2 {
}
