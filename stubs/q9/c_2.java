package q9;

import kotlin.ranges.CharRange;

/**
 * Stand-in for Kotlin's CharRange (minified q9.c_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class c_2 {
    private final CharRange range;

    public c_2(char first, char last) {
        range = new CharRange(first, last);
    }

    public boolean u(char value) {
        return range.contains(value);
    }
}
