/*
 * Runs one of three debug-overlay actions chosen by caseId. Case 0 shows or hides the overlay
 * view, case 1 launches a login-token coroutine, and any other id launches a current-screen
 * coroutine, both in CoroutineLauncher's scope.
 */
package app.pin;

import android.view.View;

import concurrency.CoroutineLauncher;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentClickListener implements View.OnClickListener {

    public final int caseId;
    public final DebugOverlay fragment;

    public FragmentClickListener(DebugOverlay fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        switch (caseId) {
            case 0:
                DebugOverlay overlay = fragment;
                Intrinsics.checkNotNullParameter(overlay, "this$0");
                // Hiding uses INVISIBLE, not GONE, so the overlay keeps its layout space; any
                // state other than VISIBLE, GONE included, becomes VISIBLE.
                if (overlay.viewBinding.debugOverlay.getVisibility() == View.VISIBLE) {
                    overlay.viewBinding.debugOverlay.setVisibility(View.INVISIBLE);
                } else {
                    overlay.viewBinding.debugOverlay.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                DebugOverlay debugOverlay = fragment;
                Intrinsics.checkNotNullParameter(debugOverlay, "this$0");
                // A new coroutine object is built on every click, so repeated clicks each pass one
                // to launch.
                CoroutineLauncher.launch(CoroutineLauncher.getScope(), new LoginTokenCoroutine(debugOverlay));
                break;
            default:
                DebugOverlay owner = fragment;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                CoroutineLauncher.launch(CoroutineLauncher.getScope(), new CurrentScreenCoroutine(owner));
        }

    }
}
