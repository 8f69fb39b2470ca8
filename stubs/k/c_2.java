package k;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Stand-in for AppCompat's ContextThemeWrapper (minified k.c_2).
 * Used by the library copy app.dialog.MaterialAlertDialogBuilder, which nothing calls.
 */
public class c_2 extends ContextThemeWrapper {
    public c_2(Context base, int themeResId) {
        super(base, themeResId);
    }
}
