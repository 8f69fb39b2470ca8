package x5;

import android.content.Context;
import android.util.TypedValue;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Stand-in for Material's MaterialAttributes (minified x5.b_2).
 * Used by the library copy app.dialog.MaterialAlertDialogBuilder, which nothing calls.
 */
public final class b_2 {
    private b_2() {
    }

    public static TypedValue a(Context context, int attributeResId) {
        return MaterialAttributes.resolve(context, attributeResId);
    }

    public static int b(Context context, int attributeResId, String errorMessageComponent) {
        return MaterialAttributes.resolveOrThrow(context, attributeResId, errorMessageComponent);
    }
}
