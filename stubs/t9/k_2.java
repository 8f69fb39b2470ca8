package t9;

import kotlin.text.StringsKt;

/**
 * Stand-in for Kotlin's StringsKt (minified t9.k_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class k_2 {
    private k_2() {
    }

    public static boolean X(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
