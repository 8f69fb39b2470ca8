package u5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Stand-in for Material's ThemeEnforcement (minified u5.n_2).
 * Used by the library copy app.dialog.MaterialAlertDialogBuilder, which nothing calls.
 */
public final class n_2 {
    private n_2() {
    }

    public static TypedArray d(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
