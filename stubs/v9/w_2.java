package v9;

import com.google.android.material.R;

/**
 * Stand-in for Material's styleable MaterialAlertDialog (minified v9.w_2).
 * Used by the library copy app.dialog.MaterialAlertDialogBuilder, which nothing calls.
 */
public final class w_2 {
    public static final int[] t = R.styleable.MaterialAlertDialog;

    private w_2() {
    }
}
