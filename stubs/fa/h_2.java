package fa;

/**
 * Stand-in for a kotlinx-serialization JSON helper holder (minified fa.h_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class h_2 {
    public static final ea.n0_2 a = new ea.n0_2();

    private h_2() {
    }
}
