package p7;

/**
 * Stand-in for an ML Kit component made from its context (minified p7.a_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class a_2 {
    public final r7.h_2 context;

    public a_2(r7.h_2 context) {
        this.context = context;
    }
}
