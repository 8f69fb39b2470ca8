package q9;

/**
 * Stand-in for Kotlin's IntProgression (minified q9.d_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public class d_2 {
    public final int first;
    public final int last;

    public d_2(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public d9.v_2 iterator() {
        return new e_2(first, last);
    }
}
