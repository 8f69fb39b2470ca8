package e;

/**
 * Stand-in for kotlin.time's duration unit conversion (minified e.d_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class d_2 {
    private d_2() {
    }

    /** value in sourceUnit, expressed in targetUnit. */
    public static double g(double value, u9.c_2 sourceUnit, u9.c_2 targetUnit) {
        long targetsPerSource = targetUnit.h.convert(1, sourceUnit.h);
        if (targetsPerSource > 0) {
            return value * targetsPerSource;
        }
        return value / sourceUnit.h.convert(1, targetUnit.h);
    }
}
