package q9;

import kotlin.ranges.LongRange;

/**
 * Stand-in for Kotlin's LongRange (minified q9.i_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class i_2 {
    private final LongRange range;

    public i_2(long first, long last) {
        range = new LongRange(first, last);
    }

    public boolean u(long value) {
        return range.contains(value);
    }
}
