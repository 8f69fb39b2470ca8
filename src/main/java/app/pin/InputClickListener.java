package app.pin;

import android.view.View;

import g6.d_2;

import h6.q0_2;

/**
 * Every case acts on the same DebugOverlay; caseId only picks the action.
 */
public final class InputClickListener implements View.OnClickListener {

    public final int caseId;
    public final DebugOverlay fragment;

    public InputClickListener(DebugOverlay fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        switch (caseId) {
            case 0:
                DebugOverlay overlay = fragment;
                q0_2.f(overlay, "this$0");
                // Read at tap time and passed on as is, including when empty.
                String input = overlay.viewBinding.vaultPasswordInput.getText().toString();
                d_2.m(d_2.g(), null, new UnlockVaultCoroutine(overlay, input, null), 3);
                break;
            // Any caseId other than 0 lands here.
            default:
                DebugOverlay debugOverlay = fragment;
                q0_2.f(debugOverlay, "this$0");
                d_2.m(d_2.g(), null, new IsLoggedInCoroutine(debugOverlay, null), 3);
        }
    }
}
