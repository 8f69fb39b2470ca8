/*
 * Routes clicks to one of five actions chosen by caseId, with target cast to the type that case
 * expects. Case 0 launches a pairing-id coroutine with the typed id, case 1 tells a
 * PasswordManagerComponent to resume, and cases 2 and 3 run an EnableAutoFillView's enable
 * callback and a PinScreen's logout callback. Any other id cancels a PinSettingsDialog's dialog. A
 * mismatched target throws ClassCastException on click.
 */
package app.pin;

import android.app.Dialog;
import android.view.View;

import com.elrilio.android.sdk.PasswordManagerComponent;
import com.elrilio.android.sdk.ui.views.EnableAutoFillView;
import com.elrilio.android.sdk.ui.views.PinScreen;

import concurrency.CoroutineLauncher;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ScreenActionListener implements View.OnClickListener {

    public final int caseId;
    public final Object target;

    public ScreenActionListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }


    @Override
    public void onClick(View v) {
        switch (caseId) {
            case 0:
                DebugOverlay overlay = (DebugOverlay) target;
                Intrinsics.checkNotNullParameter(overlay, "this$0");
                // The id is read at click time; an empty field is passed on as an empty string.
                String pairingId = overlay.viewBinding.pairingIdInput.getText().toString();
                CoroutineLauncher.launch(CoroutineLauncher.getScope(), new PairingIdCoroutine(overlay, pairingId));
                break;
            case 1:
                PasswordManagerComponent component = (PasswordManagerComponent) target;
                Intrinsics.checkNotNullParameter(component, "$component");
                component.notifyResume();
                break;
            case 2:
                EnableAutoFillView enableAutoFillView = (EnableAutoFillView) target;
                Intrinsics.checkNotNullParameter(enableAutoFillView, "this$0");
                // A null callback means none is registered, so the click does nothing.
                Function0<Unit> callback = enableAutoFillView.enableListener;
                if (callback != null) {
                    callback.invoke();
                }
                break;
            case 3:
                PinScreen pinScreenFrame = (PinScreen) target;
                Intrinsics.checkNotNullParameter(pinScreenFrame, "this$0");
                Function0<Unit> logoutCallback = pinScreenFrame.logoutListener;
                if (logoutCallback != null) {
                    logoutCallback.invoke();
                }
                break;
            default:
                // Any caseId from 4 upward, or a negative one, expects a PinSettingsDialog here.
                PinSettingsDialog fragment = (PinSettingsDialog) target;
                int defaultValue = PinSettingsDialog.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Dialog dialog = fragment.getDialog();
                // getDialog() is null when no dialog is showing; cancel also runs any cancel listener.
                if (dialog != null) {
                    dialog.cancel();
                }
        }

    }
}
