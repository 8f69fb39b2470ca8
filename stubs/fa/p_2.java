package fa;

import java.util.Objects;

/**
 * Stand-in for a null check (minified fa.p_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class p_2 {
    private p_2() {
    }

    public static void p(Object value) {
        Objects.requireNonNull(value);
    }
}
