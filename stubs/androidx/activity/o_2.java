package androidx.activity;

import android.content.Context;

/**
 * Stand-in for a merged helper class under a minified name (androidx.activity.o_2). D is called
 * right after the biometric key and its stored blob are deleted; what the original did there is
 * not in the code, and no caller reads a result, so it does nothing.
 */
public final class o_2 {
    private o_2() {
    }

    public static void D(Context context) {
    }
}
