/*
 * Builds an AlertDialog whose window background is a Material shape drawable set in from the
 * window edges. The constructor wraps the context in the Material alert dialog theme overlay,
 * reads four background insets from the theme, swaps start and end under right-to-left layout, and
 * prepares a surface-coloured drawable that takes the platform dialog corner radius on Android P
 * and later. create() then gives that drawable the decor view's elevation, installs it inside an
 * InsetDrawable and attaches an OutsideTouchListener with the same insets. Both fields are read
 * only in create(), so changes made to them after construction apply to dialogs created
 * afterwards.
 */
package app.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;

import com.byepass.android.R;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public final class MaterialAlertDialogBuilder extends AlertDialog.Builder {
    /**
     * create() gives this drawable an elevation only when it is non-null, but it always passes it
     * to the InsetDrawable.
     */
    @Nullable
    public MaterialShapeDrawable background;
    /**
     * Left and right already follow the layout direction; create() uses these pixel values both
     * for the InsetDrawable and for the touch listener's hit area.
     */
    @NonNull
    public final Rect insets;


    /**
     * Always applies the Material alert dialog overlay first, then, if the theme names a
     * materialAlertDialogTheme, layers that theme on top so its values take precedence.
     */
    @NonNull
    private static Context themedContext(@NonNull Context context) {
        int themeRes = dialogThemeResource(context);
        context = MaterialThemeOverlay.wrap(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);

        // Presence of theme attribute means wrap the context.
        if (themeRes != 0) {
            context = new ContextThemeWrapper(context, themeRes);
        }
        return context;
    }

    /**
     * Returns the resolved value's data as a theme resource id, or 0 when the attribute is absent;
     * 0 both skips the extra wrapper and goes to the superclass constructor.
     */
    private static int dialogThemeResource(@NonNull Context context) {
        TypedValue value = MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
        return value == null ? 0 : value.data;
    }

    public MaterialAlertDialogBuilder(@NonNull Context context) {
        // The theme id is resolved against the caller's context, not the wrapped one that
        // themedContext returns.
        super(themedContext(context), dialogThemeResource(context));

        Resources.Theme theme = getContext().getTheme();

        var materialMaterialAlertDialogTheme =
            ThemeEnforcement.obtainStyledAttributes(getContext(), null, R.styleable.MaterialAlertDialog,
                R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
        // Each inset falls back to the library dimension when unset.
        var backgroundInsetStart =
                materialMaterialAlertDialogTheme.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetStart,
                    getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        var backgroundInsetTop =
                materialMaterialAlertDialogTheme.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetTop,
                    getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        var backgroundInsetEnd =
                materialMaterialAlertDialogTheme.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetEnd,
                    getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        var backgroundInsetBottom =
                materialMaterialAlertDialogTheme.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetBottom,
                    getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // All four insets are read before the TypedArray is recycled; reading from it afterwards
        // is not allowed.
        materialMaterialAlertDialogTheme.recycle();
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Swap start and end so the left/right insets follow the RTL layout.
            var temporaryRect = backgroundInsetStart;
            backgroundInsetStart = backgroundInsetEnd;
            backgroundInsetEnd = temporaryRect;
        }
        // For example, a start of 24 and an end of 16 give left 16 and right 24 under RTL, and
        // left 24 and right 16 otherwise.
        this.insets =
            new Rect(backgroundInsetStart, backgroundInsetTop, backgroundInsetEnd, backgroundInsetBottom);

        // resolveOrThrow fails when the theme has no colorSurface, naming this class in the error.
        var colorSurface =
            MaterialAttributes.resolveOrThrow(
                getContext(),
                R.attr.colorSurface,
                MaterialAlertDialogBuilder.class.getCanonicalName());
        var defaultMaterialAlertDialogBackground =
            new MaterialShapeDrawable(
                getContext(),
                null,
                R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);

        // Prepares the drawable to tint its surface colour by elevation, which create() later
        // copies from the decor view.
        defaultMaterialAlertDialogBackground.initializeElevationOverlay(getContext());
        defaultMaterialAlertDialogBackground.setFillColor(ColorStateList.valueOf(colorSurface));
        // dialogCornerRadius exists only from API 28; below that, the drawable keeps the corner
        // shape from the Material style.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var cornerRadiusTypedValue = new TypedValue();
            theme.resolveAttribute(
                android.R.attr.dialogCornerRadius, cornerRadiusTypedValue, /* resolveRefs= */ true);
            var dimension = cornerRadiusTypedValue.getDimension(getContext().getResources().getDisplayMetrics());
            // Only a dimension-typed value of zero or more replaces the corner size; a missing or
            // non-dimension attribute leaves the style's corners unchanged.
            if (cornerRadiusTypedValue.type == TypedValue.TYPE_DIMENSION && dimension >= 0) {
                defaultMaterialAlertDialogBackground.setShapeAppearanceModel(
                    defaultMaterialAlertDialogBackground.getShapeAppearanceModel().withCornerSize(dimension));
            }
        }
        this.background = defaultMaterialAlertDialogBackground;
    }

    @NonNull
    @Override
    public final AlertDialog create() {
        // The decor view's elevation can be read only once super.create() has built the dialog and
        // its window.
        var dialog = super.create();
        Window window = dialog.getWindow();
        var dialogView = window.getDecorView();
        // A cleared background skips this step.
        if (this.background != null) {
            this.background.setElevation(
                ViewCompat.getElevation(dialogView));
        }
        // The drawn background is inset by the same pixels that the touch listener adds to the
        // content bounds, so the transparent margin around it is what counts as outside.
        window.setBackgroundDrawable(
            new InsetDrawable(
                this.background,
                this.insets.left,
                this.insets.top,
                this.insets.right,
                this.insets.bottom));
        dialogView.setOnTouchListener(new OutsideTouchListener(dialog, this.insets));

        return dialog;
    }
}
