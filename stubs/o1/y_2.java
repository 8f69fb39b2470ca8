package o1;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Stand-in for androidx.core's ViewCompat (minified o1.y_2).
 * Used by the library copy app.dialog.MaterialAlertDialogBuilder, which nothing calls.
 */
public final class y_2 {
    private y_2() {
    }

    /** The API 21 implementation. */
    public static final class i_2 {
        private i_2() {
        }

        public static float i(View view) {
            return ViewCompat.getElevation(view);
        }
    }
}
