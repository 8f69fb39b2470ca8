package app.pin;

import android.app.Dialog;
import android.view.View;

import com.elrilio.android.sdk.PasswordManagerComponent;
import com.elrilio.android.sdk.ui.views.EnableAutoFillView;
import com.elrilio.android.sdk.ui.views.PinScreen;

import g6.d_2;

import h6.q0_2;

import c9.s_2;

import l9.a_2;

/**
 * caseId picks the action; target must be the type that case casts to, or the click throws
 * ClassCastException.
 */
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
                q0_2.f(overlay, "this$0");
                // The text is read at tap time and passed on as is, including when empty.
                String pairingId = overlay.viewBinding.pairingIdInput.getText().toString();
                d_2.m(d_2.g(), null, new PairingIdCoroutine(overlay, pairingId, null), 3);
                break;
            case 1:
                PasswordManagerComponent component = (PasswordManagerComponent) target;
                q0_2.f(component, "$component");
                component.notifyResume();
                break;
            case 2:
                EnableAutoFillView enableAutoFillView = (EnableAutoFillView) target;
                int initialValue = EnableAutoFillView.INITIAL_VALUE;
                q0_2.f(enableAutoFillView, "this$0");
                // enableListener is optional; with none set the click does nothing.
                a_2<s_2> callback = enableAutoFillView.enableListener;
                if (callback != null) {
                    callback.b();
                }
                break;
            case 3:
                int i = PinScreen.INITIAL_VALUE;
                PinScreen pinScreenFrame = (PinScreen) target;
                q0_2.f(pinScreenFrame, "this$0");
                // logoutListener is optional; with none set the click does nothing.
                a_2<s_2> logoutCallback = pinScreenFrame.logoutListener;
                if (logoutCallback != null) {
                    logoutCallback.b();
                }
                break;
            // caseId 4 and any other unlisted value land here and treat target as a
            // PinSettingsDialog.
            default:
                PinSettingsDialog fragment = (PinSettingsDialog) target;
                int defaultValue = PinSettingsDialog.DEFAULT_VALUE;
                q0_2.f(fragment, "this$0");
                Dialog dialog = fragment.m0;
                // m0 is null when no dialog is showing; cancel also runs any cancel listener.
                if (dialog != null) {
                    dialog.cancel();
                }
        }

    }
}
