package u9;

/**
 * Stand-in for kotlin.time's Duration (minified u9.a_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * The sum of two durations in Duration's raw form: the value shifted left, with the low bit 0
     * for nanoseconds and 1 for milliseconds.
     */
    public static long s(long first, long second) {
        boolean firstMillis = (first & 1) == 1;
        boolean secondMillis = (second & 1) == 1;
        long firstValue = first >> 1;
        long secondValue = second >> 1;
        if (!firstMillis && !secondMillis) {
            long nanos = firstValue + secondValue;
            if (Math.abs(nanos) <= 4611686018426999999L) {
                return nanos << 1;
            }
            return ((nanos / 1000000) << 1) + 1;
        }
        // Any millisecond operand gives a millisecond result and drops leftover nanoseconds: 1 ms
        // plus 500 ns gives 1 ms here, while Duration.plus gives 1,000,500 ns.
        long millis = (firstMillis ? firstValue : firstValue / 1000000) + (secondMillis ? secondValue : secondValue / 1000000);
        return (millis << 1) + 1;
    }
}
