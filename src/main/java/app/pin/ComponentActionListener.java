/*
 * Routes clicks to one of three actions chosen by caseId, with target cast to the type that case
 * expects, so a mismatched pair throws ClassCastException on click. Case 0 opens an SSO window on
 * a PasswordManagerComponent with a fixed script, case 1 runs an EnableBiometryDialogFragment's
 * enable callback, and any other id runs a PinScreen's reset listener.
 */
package app.pin;

import android.view.View;

import com.elrilio.android.sdk.PasswordManagerComponent;
import com.elrilio.android.sdk.ui.views.PinScreen;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ComponentActionListener implements View.OnClickListener {

    public final int caseId;
    public final Object target;

    public ComponentActionListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }


    @Override
    public void onClick(View view) {
        switch (caseId) {
            case 0:
                PasswordManagerComponent component = (PasswordManagerComponent) target;
                // Throws on a null target, using the given parameter name, before any action runs.
                Intrinsics.checkNotNullParameter(component, "$component");
                // The script calls the native handleSSOWindow bridge with a login URL and a
                // redirect prefix, then shows the resolved value or "Rejected" in an alert.
                component.openSsoWindow(
                        "window.Services[\"default\"].MobileService.executeNativeCall('handleSSOWindow', {\n  url: 'https://sso-login.example',\n  redirectUrlPrefix: 'https://webapp.example/personal'\n}).then((v) => {\n  alert(JSON.stringify(v))\n}).catch(() => {\n  alert(\"Rejected\")\n})",
                        null);
                break;
            case 1:
                EnableBiometryDialogFragment dialog = (EnableBiometryDialogFragment) target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                Function0<Unit> callback = dialog.getOnEnableCallback();
                // A null callback means none is registered, so the click does nothing.
                if (callback != null) {
                    callback.invoke();
                }
                break;
            // Any caseId other than 0 or 1, including a negative one, lands here.
            default:
                PinScreen pinScreen = (PinScreen) target;

                Intrinsics.checkNotNullParameter(pinScreen, "this$0");
                Function0<Unit> resetCallback = pinScreen.resetListener;
                if (resetCallback != null) {
                    resetCallback.invoke();
                }
        }
    }
}
