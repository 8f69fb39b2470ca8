package e6;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Stand-in for Material's MaterialThemeOverlay (minified e6.a_2).
 * Used by the library copy app.dialog.MaterialAlertDialogBuilder, which nothing calls.
 */
public final class a_2 {
    private a_2() {
    }

    public static Context a(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        return MaterialThemeOverlay.wrap(context, set, defStyleAttr, defStyleRes);
    }
}
