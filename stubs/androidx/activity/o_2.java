package androidx.activity;

import android.content.Context;

import kotlin.text.CharsKt;

/**
 * Stand-in for a merged helper class under a minified name (androidx.activity.o_2). D is called
 * right after the biometric key and its stored blob are deleted; what the original did there is
 * not in the code, and no caller reads a result, so it does nothing. n and i are Kotlin's char
 * comparison and Duration's millisecond clamp, used by the library copy
 * app.capture.processing.TransportHelper.
 */
public final class o_2 {
    private o_2() {
    }

    public static void D(Context context) {
    }

    public static boolean n(char first, char second, boolean ignoreCase) {
        return CharsKt.equals(first, second, ignoreCase);
    }

    /** millis within the range Duration keeps in milliseconds. */
    public static long i(long millis) {
        return Math.max(-Long.MAX_VALUE / 2, Math.min(Long.MAX_VALUE / 2, millis));
    }
}
