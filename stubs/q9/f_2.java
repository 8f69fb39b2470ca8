package q9;

/**
 * Stand-in for Kotlin's IntRange (minified q9.f_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class f_2 extends d_2 {
    public f_2(int first, int last) {
        super(first, last);
    }
}
