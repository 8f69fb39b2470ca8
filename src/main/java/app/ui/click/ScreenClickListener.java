/*
 * Dispatches a click on the kind code to one of five actions on target, which must be the type
 * that kind expects. Kind 0 completes an in-app update through the updater's appUpdateManager, and
 * 1 shows screen 2 of the PIN component. Kind 2 clears the autofill search text, 3 runs the
 * not-logged-in screen's open-app listener, and any other kind runs the PIN screen's settings
 * listener.
 */
package app.ui.click;

import android.view.View;

import com.byepass.android.databinding.AutofillComponentBinding;

import kotlin.Unit;

import com.elrilio.android.sdk.PasswordManagerComponentWithPin;
import com.elrilio.android.sdk.autofill.PasswordManagerAutoFillComponent;
import com.elrilio.android.sdk.ui.views.NotLoggedInScreen;
import com.elrilio.android.sdk.ui.views.PinScreen;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

public final class ScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // A target of the wrong type throws ClassCastException, while a null one passes
                // the cast and fails the checkNotNullParameter call.
                InAppUpdater updater = (InAppUpdater) target;
                Intrinsics.checkNotNullParameter(updater, "this$0");
                updater.appUpdateManager.completeUpdate();
                return;
            }
            case 1: {
                PasswordManagerComponentWithPin component =
                        (PasswordManagerComponentWithPin) target;
                int defaultValue = PasswordManagerComponentWithPin.defaultValue;
                Intrinsics.checkNotNullParameter(component, "this$0");
                component.showScreen(2);
                return;
            }
            case 2: {
                PasswordManagerAutoFillComponent component =
                        (PasswordManagerAutoFillComponent) target;
                int defaultIndex = PasswordManagerAutoFillComponent.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(component, "this$0");
                AutofillComponentBinding binding = component.viewBinding;
                // A binding that was never assigned throws UninitializedPropertyAccessException
                // instead of clearing anything.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewBinding");
                    throw null;
                }
                binding.getSearchEditText().setText("");
                return;
            }
            case 3: {
                NotLoggedInScreen screen = (NotLoggedInScreen) target;
                Intrinsics.checkNotNullParameter(screen, "this$0");
                // Both screen listeners are optional, and with none set the click does nothing.
                Function0<Unit> openAppListener = screen.openAppListener;
                if (openAppListener != null) {
                    openAppListener.invoke();
                }
                return;
            }
            // Every kind outside 0 to 3, negatives included, lands here.
            default: {
                PinScreen screen = (PinScreen) target;
                Intrinsics.checkNotNullParameter(screen, "this$0");
                Function0<Unit> settingsButtonListener = screen.settingsButtonListener;
                if (settingsButtonListener != null) {
                    settingsButtonListener.invoke();
                }
                return;
            }
        }
    }

    /**
     * Takes target before kind, the reverse of the field order.
     */
    public ScreenClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
