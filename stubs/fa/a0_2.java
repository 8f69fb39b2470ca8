package fa;

/**
 * Stand-in for kotlinx-serialization's JsonPrimitive (minified fa.a0_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class a0_2 extends g_2 {
    private final String content;

    public a0_2(String content) {
        this.content = content;
    }

    public String u() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
