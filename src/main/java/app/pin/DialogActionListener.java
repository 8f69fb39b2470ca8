/*
 * Routes clicks to one of four actions chosen by caseId, with target cast to the type that case
 * expects. Case 0 logs a PasswordManagerComponent out, case 1 resets the review_count preference
 * to 0, case 2 cancels an EnableBiometryDialogFragment's dialog, and any other id runs a
 * PinScreen's logo click callback. A target of the wrong type throws ClassCastException when the
 * view is clicked.
 */
package app.pin;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.elrilio.android.sdk.PasswordManagerComponent;
import com.elrilio.android.sdk.ui.views.PinScreen;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class DialogActionListener implements View.OnClickListener {

    public final int caseId;
    public final Object target;

    public DialogActionListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }


    @Override
    public void onClick(View view) {
        switch (caseId) {
            case 0:
                PasswordManagerComponent component = (PasswordManagerComponent) target;
                Intrinsics.checkNotNullParameter(component, "$component");
                component.logout();
                break;
            case 1:
                DebugOverlay debugOverlay = (DebugOverlay) target;
                Intrinsics.checkNotNullParameter(debugOverlay, "this$0");
                Context context = debugOverlay.getContext();
                // Reset the stored review counter.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, without reporting a write failure.
                editor.putInt("review_count", 0);
                editor.apply();
                break;
            case 2:
                EnableBiometryDialogFragment fragment = (EnableBiometryDialogFragment) target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Dialog dialog = fragment.getDialog();
                // getDialog() is null when the fragment holds no dialog; cancel also runs any cancel
                // listener before dismissing.
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            // Any caseId from 3 upward, or a negative one, reaches this branch; a null
            // logoClickListener makes the click do nothing.
            default:
                PinScreen pinScreenFrame = (PinScreen) target;

                Intrinsics.checkNotNullParameter(pinScreenFrame, "this$0");
                Function0<Unit> callback = pinScreenFrame.logoClickListener;
                if (callback != null) {
                    callback.invoke();
                }
        }
    }
}
