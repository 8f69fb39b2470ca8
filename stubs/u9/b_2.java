package u9;

/**
 * Stand-in for a kotlin.time constant (minified u9.b_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class b_2 {
    public static final int a = 0;

    private b_2() {
    }
}
