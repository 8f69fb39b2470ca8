package t9;

import kotlin.text.StringsKt;

/**
 * Stand-in for Kotlin's StringsKt (minified t9.p_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class p_2 {
    private p_2() {
    }

    /** Drops the first n characters. */
    public static String u0(String text, int n) {
        return StringsKt.drop(text, n);
    }
}
