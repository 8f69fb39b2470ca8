package h6;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stand-in for Kotlin's Intrinsics null checks (minified h6.q0_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class q0_2 {
    private q0_2() {
    }

    public static void f(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void e(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
