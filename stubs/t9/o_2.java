package t9;

import kotlin.text.StringsKt;

/**
 * Stand-in for Kotlin's StringsKt (minified t9.o_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class o_2 {
    private o_2() {
    }

    /** indexOf(char) from startIndex; mask marks the defaulted arguments. */
    public static int d0(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, c, startIndex, ignoreCase);
    }

    /** The last index. */
    public static int a0(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }
}
