package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

// Forwards touches that land outside the inset dialog content to the dialog, so it can react to outside taps.
public final class OutsideTouchListener implements View.OnTouchListener {
    /**
     * Only the left and top insets are kept; the content box is shifted by them, and its size
     * comes from the content view itself.
     */
    public final int insetLeft;
    public final int insetTop;
    public final Dialog dialog;
    public final int touchSlop;

    public OutsideTouchListener(@NonNull Dialog dialog, @NonNull Rect insets) {
        this.dialog = dialog;
        this.insetLeft = insets.left;
        this.insetTop = insets.top;
        this.touchSlop =
                ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    /**
     * True when the event lies inside the content view's bounds shifted by the left/top insets, in
     * decor view coordinates. Example: content left 0, width 300, insetLeft 24 gives an x range of
     * 24 to 324.
     */
    private static boolean isDialogContentTouchingEvent(
            @NonNull View dialogDecorView,
            int insetLeft,
            int insetTop,
            @NonNull MotionEvent event
    ) {
        var content = dialogDecorView.findViewById(android.R.id.content);
        var left = content.getLeft() + insetLeft;
        var right = left + content.getWidth();
        var top = content.getTop() + insetTop;
        var bottom = top + content.getHeight();
        var touchArea = new RectF(left, top, right, bottom);
        return touchArea.contains(event.getX(), event.getY());
    }

    @Override
    public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
        if (isDialogContentTouchingEvent(v, insetLeft, insetTop, event)) {
            // Ignore any touch events that are inside the dialog content touch area.
            return false;
        }

        // Report a finished tap outside the dialog content as an outside touch.
        var outsideEvent = MotionEvent.obtain(event);
        // Only ACTION_UP becomes ACTION_OUTSIDE; every other action is forwarded unchanged.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // On these versions the action set above is overwritten, so every outside event arrives as
        // a down one pixel past the slop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Before Pie, fake a down event placed beyond the window touch slop.
            outsideEvent.setAction(MotionEvent.ACTION_DOWN);
            outsideEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        // Keeps accessibility click handling in step with this touch listener.
        v.performClick();
        return dialog.onTouchEvent(outsideEvent);
    }
}
