/*
 * Routes clicks to one of three actions chosen by caseId, with the FrameLayout target cast to the
 * type that case expects. Case 0 runs the page's native back-button hook in the component's web
 * view, case 1 runs an EnableAutoFillView's skip callback, and any other id submits a PinScreen's
 * entered PIN.
 */
package app.pin;

import android.view.View;
import android.widget.FrameLayout;

import com.elrilio.android.sdk.PasswordManagerComponent;
import com.elrilio.android.sdk.ui.views.EnableAutoFillView;
import com.elrilio.android.sdk.ui.views.PinScreen;

import kotlin.jvm.internal.Intrinsics;

import webview.bridge.JavascriptResultCallback;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class LayoutClickListener implements View.OnClickListener {

    public final int caseId;
    public final FrameLayout target;

    public LayoutClickListener(FrameLayout target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }


    @Override
    public void onClick(View v) {
        switch (caseId) {
            case 0:
                PasswordManagerComponent component = (PasswordManagerComponent) target;
                Intrinsics.checkNotNullParameter(component, "$component");
                // The script's result goes to the shared JavascriptResultCallback instance rather
                // than to this listener.
                component.getWebInterface().webView.evaluateJavascript("window.callWhenNativeBackButton()", JavascriptResultCallback.INSTANCE);
                break;
            case 1:
                EnableAutoFillView autoFillView = (EnableAutoFillView) target;
                Intrinsics.checkNotNullParameter(autoFillView, "this$0");
                Function0<Unit> callback = autoFillView.skipListener;
                if (callback != null) {
                    callback.invoke();
                }
                break;
            default:
                PinScreen pinScreenFrame = (PinScreen) target;
                Intrinsics.checkNotNullParameter(pinScreenFrame, "this$0");
                // Submits whatever the PinScreen currently holds directly, with no check of its
                // own.
                pinScreenFrame.onPinEntered();
        }

    }
}
