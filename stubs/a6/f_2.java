package a6;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Stand-in for Material's MaterialShapeDrawable (minified a6.f_2).
 * Used by the library copy app.dialog.MaterialAlertDialogBuilder, which nothing calls.
 */
public class f_2 extends MaterialShapeDrawable {
    /** The drawable's state; its a.f(size) gives the shape with that corner size. */
    public final State h = new State();

    public f_2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void m(Context context) {
        initializeElevationOverlay(context);
    }

    public void n(float elevation) {
        setElevation(elevation);
    }

    public void o(ColorStateList color) {
        setFillColor(color);
    }

    public final class State {
        public final Shape a = new Shape();
    }

    public final class Shape {
        public ShapeAppearanceModel f(float cornerSize) {
            return getShapeAppearanceModel().withCornerSize(cornerSize);
        }
    }
}
