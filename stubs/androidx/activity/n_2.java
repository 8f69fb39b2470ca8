package androidx.activity;

/**
 * Stand-in for an outlined string builder (minified androidx.activity.n_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class n_2 {
    private n_2() {
    }

    /** text followed by number, with room for capacity characters. */
    public static String a(int capacity, String text, int number) {
        return new StringBuilder(capacity).append(text).append(number).toString();
    }
}
