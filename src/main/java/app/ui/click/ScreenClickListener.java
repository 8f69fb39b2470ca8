package app.ui.click;

import android.view.View;

import app.ui.binding.AutofillComponentBinding;

import c9.s_2;

import com.elrilio.android.sdk.PasswordManagerComponentWithPin;
import com.elrilio.android.sdk.autofill.PasswordManagerAutoFillComponent;
import com.elrilio.android.sdk.ui.views.NotLoggedInScreen;
import com.elrilio.android.sdk.ui.views.PinScreen;

import h6.q0_2;

import l9.a_2;

/**
 * One listener class serves several screens. kind picks the action, and target must be of the type
 * that case casts to, or the click throws ClassCastException.
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 to 3 falls to the default branch, which expects a PinScreen.
        switch (kind) {
            case 0: {
                InAppUpdater updater = (InAppUpdater) target;
                q0_2.f(updater, "this$0");
                updater.appUpdateManager.c();
                return;
            }
            case 1: {
                PasswordManagerComponentWithPin component =
                        (PasswordManagerComponentWithPin) target;
                int defaultValue = PasswordManagerComponentWithPin.defaultValue;
                q0_2.f(component, "this$0");
                component.showScreen(2);
                return;
            }
            case 2: {
                PasswordManagerAutoFillComponent component =
                        (PasswordManagerAutoFillComponent) target;
                int defaultIndex = PasswordManagerAutoFillComponent.DEFAULT_INDEX;
                q0_2.f(component, "this$0");
                AutofillComponentBinding binding = component.viewBinding;
                // A click that arrives before the binding is set ends in an exception instead of
                // clearing the field.
                if (binding == null) {
                    q0_2.k("viewBinding");
                    throw null;
                }
                binding.inputField.setText("");
                return;
            }
            case 3: {
                NotLoggedInScreen screen = (NotLoggedInScreen) target;
                int initialValue = NotLoggedInScreen.INITIAL_VALUE;
                q0_2.f(screen, "this$0");
                a_2<s_2> openAppListener = screen.openAppListener;
                // The listener is optional. With none set, the click does nothing.
                if (openAppListener != null) {
                    openAppListener.b();
                }
                return;
            }
            default: {
                PinScreen screen = (PinScreen) target;
                int initialValue = PinScreen.INITIAL_VALUE;
                q0_2.f(screen, "this$0");
                a_2<s_2> settingsButtonListener = screen.settingsButtonListener;
                if (settingsButtonListener != null) {
                    settingsButtonListener.b();
                }
                return;
            }
        }
    }

    /**
     * The argument order is target, then kind, which is the reverse of the field order.
     */
    public ScreenClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
