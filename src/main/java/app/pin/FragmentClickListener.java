package app.pin;

import android.view.View;

import g6.d_2;

import h6.q0_2;

/**
 * Every case acts on the same DebugOverlay; caseId only picks the action.
 */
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
                q0_2.f(overlay, "this$0");
                // A GONE panel counts as hidden, so it becomes VISIBLE; hiding uses INVISIBLE,
                // which keeps its layout space.
                if (overlay.viewBinding.contentPanel.getVisibility() == View.VISIBLE) {
                    overlay.viewBinding.contentPanel.setVisibility(View.INVISIBLE);
                } else {
                    overlay.viewBinding.contentPanel.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                DebugOverlay debugOverlay = fragment;
                q0_2.f(debugOverlay, "this$0");
                d_2.m(d_2.g(), null, new LoginTokenCoroutine(debugOverlay, null), 3);
                break;
            // Any caseId other than 0 or 1 lands here.
            default:
                DebugOverlay owner = fragment;
                q0_2.f(owner, "this$0");
                d_2.m(d_2.g(), null, new CurrentScreenCoroutine(owner, null), 3);
        }

    }
}
