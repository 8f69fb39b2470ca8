/*
 * Launches one of two coroutines on a DebugOverlay, chosen by caseId: case 0 tries to unlock the
 * vault with the typed master password, and any other id runs the logged-in check.
 */
package app.pin;

import android.view.View;

import concurrency.CoroutineLauncher;

import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(overlay, "this$0");
                // The text is read at click time, so the coroutine gets the value at that moment
                // and not later edits, an empty field included.
                String input = overlay.viewBinding.masterPasswordInput.getText().toString();
                CoroutineLauncher.launch(CoroutineLauncher.getScope(), new UnlockVaultCoroutine(overlay, input));
                break;
            default:
                DebugOverlay debugOverlay = fragment;
                Intrinsics.checkNotNullParameter(debugOverlay, "this$0");
                CoroutineLauncher.launch(CoroutineLauncher.getScope(), new IsLoggedInCoroutine(debugOverlay));
        }
    }
}
