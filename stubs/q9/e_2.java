package q9;

/**
 * Stand-in for Kotlin's IntProgressionIterator (minified q9.e_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class e_2 implements d9.v_2 {
    /** Whether a() has another value. */
    public boolean j;
    private final int last;
    private int next;

    public e_2(int first, int last) {
        this.last = last;
        this.next = first;
        this.j = first <= last;
    }

    @Override
    public int a() {
        int value = next;
        if (value == last) {
            j = false;
        } else {
            next++;
        }
        return value;
    }
}
