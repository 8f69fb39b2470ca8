package e;

import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

/**
 * Stand-in for kotlin.time's duration unit conversion (minified e.d_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class d_2 {
    private d_2() {
    }

    /** value in sourceUnit, expressed in targetUnit. */
    public static double g(double value, DurationUnit sourceUnit, DurationUnit targetUnit) {
        long targetsPerSource = DurationUnitKt.toTimeUnit(targetUnit).convert(1, DurationUnitKt.toTimeUnit(sourceUnit));
        if (targetsPerSource > 0) {
            return value * targetsPerSource;
        }
        return value / DurationUnitKt.toTimeUnit(sourceUnit).convert(1, DurationUnitKt.toTimeUnit(targetUnit));
    }
}
