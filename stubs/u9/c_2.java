package u9;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for kotlin.time's DurationUnit (minified u9.c_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public enum c_2 {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MICROSECONDS(TimeUnit.MICROSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS),
    MINUTES(TimeUnit.MINUTES),
    HOURS(TimeUnit.HOURS),
    DAYS(TimeUnit.DAYS);

    /** The same unit as a TimeUnit. */
    public final TimeUnit h;

    c_2(TimeUnit unit) {
        this.h = unit;
    }
}
