package e;

/**
 * Stand-in for an outlined string concatenation (minified e.a_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class a_2 {
    private a_2() {
    }

    public static String a(String first, String second) {
        return first + second;
    }
}
