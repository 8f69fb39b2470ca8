package app.dialog;

import a6.f_2;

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

import com.byepass.android.R;

import k.c_2;

import o1.y_2;

import u5.n_2;

import v9.w_2;

/**
 * Builder that draws an inset shape background and sends taps in the inset margin to the dialog as
 * outside touches.
 */
public final class MaterialAlertDialogBuilder extends AlertDialog.Builder {
    @Nullable
    public f_2 background;
    @NonNull
    public final Rect insets;
    /** The builder's parameters, as the library keeps them; a is the themed context. */
    private final Params a = new Params(getContext());

    private static final class Params {
        final Context a;

        Params(Context context) {
            this.a = context;
        }
    }


    /**
     * Applies the alert dialog style, then wraps the context in the overlay theme only when the
     * attribute resolves.
     */
    @NonNull
    private static Context themedContext(@NonNull Context context) {
        int themeRes = dialogThemeResource(context);
        context = e6.a_2.a(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);

        // Presence of theme attribute means wrap the context.
        if (themeRes != 0) {
            context = new c_2(context, themeRes);
        }
        return context;
    }

    /**
     * Returns 0 when the attribute does not resolve, which both themedContext and the super
     * constructor treat as no overlay theme.
     */
    private static int dialogThemeResource(@NonNull Context context) {
        TypedValue value = x5.b_2.a(context, R.attr.materialAlertDialogTheme);
        return value == null ? 0 : value.data;
    }

    public MaterialAlertDialogBuilder(@NonNull Context context) {
        // The theme resource is read from the unwrapped context, giving the same value
        // themedContext used.
        super(themedContext(context), dialogThemeResource(context));

        Resources.Theme theme = this.a.a.getTheme();

        var materialMaterialAlertDialogTheme =
            n_2.d(this.a.a, null, w_2.t,
                R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
        // Indices 2, 3, 1 and 0 into w_2.t give start, top, end and bottom; each falls back to the
        // library dimension when unset.
        var backgroundInsetStart =
                materialMaterialAlertDialogTheme.getDimensionPixelSize(
                    2,
                    this.a.a
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        var backgroundInsetTop =
                materialMaterialAlertDialogTheme.getDimensionPixelSize(
                    3,
                    this.a.a
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        var backgroundInsetEnd =
                materialMaterialAlertDialogTheme.getDimensionPixelSize(
                    1,
                    this.a.a
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        var backgroundInsetBottom =
                materialMaterialAlertDialogTheme.getDimensionPixelSize(
                    0,
                    this.a.a
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // Recycle only after all four reads; the typed array must not be used afterwards.
        materialMaterialAlertDialogTheme.recycle();
        if (this.a.a.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Swap start and end so the left/right insets follow the RTL layout.
            var temporaryRect = backgroundInsetStart;
            backgroundInsetStart = backgroundInsetEnd;
            backgroundInsetEnd = temporaryRect;
        }
        // Holds left, top, right, bottom in screen terms. Example: start 24 and end 16 under RTL
        // give left 16 and right 24.
        this.insets =
            new Rect(backgroundInsetStart, backgroundInsetTop, backgroundInsetEnd, backgroundInsetBottom);

        var colorSurface =
            x5.b_2.b(
                this.a.a,
                R.attr.colorSurface,
                MaterialAlertDialogBuilder.class.getCanonicalName());
        var defaultMaterialAlertDialogBackground =
            new f_2(
                this.a.a,
                null,
                R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);

        defaultMaterialAlertDialogBackground.m(this.a.a);
        defaultMaterialAlertDialogBackground.o(ColorStateList.valueOf(colorSurface));
        // dialogCornerRadius is read only on P and later; older versions keep the style's shape.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var cornerRadiusTypedValue = new TypedValue();
            theme.resolveAttribute(
                android.R.attr.dialogCornerRadius, cornerRadiusTypedValue, /* resolveRefs= */ true);
            var dimension = cornerRadiusTypedValue.getDimension(this.a.a.getResources().getDisplayMetrics());
            // Applied only for a non-negative dimension; any other attribute type leaves the
            // style's shape.
            if (cornerRadiusTypedValue.type == TypedValue.TYPE_DIMENSION && dimension >= 0) {
                defaultMaterialAlertDialogBackground.setShapeAppearanceModel(
                    defaultMaterialAlertDialogBackground.h.a.f(dimension));
            }
        }
        this.background = defaultMaterialAlertDialogBackground;
    }

    @NonNull
    @Override
    public final AlertDialog create() {
        var dialog = super.create();
        Window window = dialog.getWindow();
        var dialogView = window.getDecorView();
        // False for null as well, so a cleared background skips this step.
        if (this.background instanceof f_2) {
            f_2 materialShapeDrawable = (f_2) this.background;
            materialShapeDrawable.n(
                y_2.i_2.i(dialogView));
        }
        // Uses the same rect as the touch listener, so the drawn background and the hit area line
        // up.
        window.setBackgroundDrawable(
            new InsetDrawable(
                this.background,
                this.insets.left,
                this.insets.top,
                this.insets.right,
                this.insets.bottom));
        // Set on the decor view so taps in the inset margin reach the listener.
        dialogView.setOnTouchListener(new OutsideTouchListener(dialog, this.insets));

        return dialog;
    }
}
