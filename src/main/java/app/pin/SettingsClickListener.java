/*
 * Runs one of three debug-settings actions on a DebugOverlay, chosen by caseId. Case 0 launches a
 * region-set coroutine, case 1 steps the stored root mock value through three states and refreshes
 * the overlay, and any other id logs the overlay's component in with the debug email and password.
 */
package app.pin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import auth.Login;

import concurrency.CoroutineLauncher;

import kotlin.jvm.internal.Intrinsics;

import rootmock.RootMockPrefs;

public final class SettingsClickListener implements View.OnClickListener {

    public final int caseId;
    public final DebugOverlay fragment;

    public SettingsClickListener(DebugOverlay fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        switch (caseId) {
            case 0:
                DebugOverlay debugOverlay = fragment;
                Intrinsics.checkNotNullParameter(debugOverlay, "this$0");
                CoroutineLauncher.launch(CoroutineLauncher.getScope(), new RegionSetCoroutine(debugOverlay));
                break;
            case 1:
                DebugOverlay overlay = fragment;
                Intrinsics.checkNotNullParameter(overlay, "this$0");
                Context context = overlay.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                // Cycle the mocked value: unset -> false -> true -> unset.
                Boolean rootMock = RootMockPrefs.get(context);
                // For example, a stored false becomes true, true becomes null (unset), and null
                // becomes false.
                if (rootMock == null) {
                    Context context2 = overlay.getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "context");
                    RootMockPrefs.set(context2, Boolean.FALSE);
                } else if (Intrinsics.areEqual(rootMock, Boolean.FALSE)) {
                    Context context3 = overlay.getContext();
                    Intrinsics.checkNotNullExpressionValue(context3, "context");
                    RootMockPrefs.set(context3, Boolean.TRUE);
                } else {
                    Context context4 = overlay.getContext();
                    Intrinsics.checkNotNullExpressionValue(context4, "context");
                    RootMockPrefs.set(context4, null);
                }
                // Runs after the new value is stored, so the overlay reads the updated setting.
                overlay.updateRootMock();
                break;
            // Any caseId other than 0 or 1 logs in with the test account kept in the debug
            // settings, so no credential ships in the app.
            default:
                DebugOverlay owner = fragment;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Missing keys fall back to empty strings, so a login is still attempted with a
                // blank email and password.
                SharedPreferences debugSettings = PreferenceManager.getDefaultSharedPreferences(owner.getContext());
                owner.getPwmComponent()
                        .login(new Login(debugSettings.getString("DEBUG_loginEmail", ""),
                                debugSettings.getString("DEBUG_loginPassword", "")));
        }

    }
}
