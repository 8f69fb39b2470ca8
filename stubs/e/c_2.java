package e;

import com.google.common.base.Strings;

/**
 * Stand-in for Guava's Strings.lenientFormat (minified e.c_2).
 * Used by the library copy app.capture.processing.TransportHelper, which nothing calls.
 */
public final class c_2 {
    private c_2() {
    }

    public static String h(String template, Object... args) {
        return Strings.lenientFormat(template, args);
    }
}
