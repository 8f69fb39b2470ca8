/*
 * On click, calls prepare() on the given options, opens the encrypted "cryptor_prefs" store with
 * the overlay's context and shows its key names in a long toast.
 */
package app.pin;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import options.AutoFillOptions;
import options.SdkOptions;

import securestore.EncryptedPrefsKt;

import java.util.Set;

public final class PrefsDumpClickListener implements View.OnClickListener {

    public final DebugOverlay fragment;
    public final AutoFillOptions sdkOptions;

    public PrefsDumpClickListener(DebugOverlay fragment, AutoFillOptions sdkOptions) {
        this.fragment = fragment;
        this.sdkOptions = sdkOptions;
    }


    @Override
    public void onClick(View v) {
                        DebugOverlay debugOverlay = fragment;
                        // The AutoFillOptions value is used only through its SdkOptions type here.
                        SdkOptions options = sdkOptions;
                        Intrinsics.checkNotNullParameter(debugOverlay, "this$0");
                        Intrinsics.checkNotNullParameter(options, "$sdkOptions");
                        Context context = debugOverlay.getContext();
                        // Throws if the fragment has no context, such as when it is not attached.
                        Intrinsics.checkNotNullExpressionValue(context, "context");
                        options.prepare();
                        // Shows the stored key names only.
                        Set<String> keySet = EncryptedPrefsKt.openEncryptedPrefs(context, "cryptor_prefs").getAll().keySet();
                        // The toast shows the set's toString form, for example "[a, b]"; an empty
                        // store shows "[]".
                        Toast.makeText(debugOverlay.getContext(), keySet.toString(), Toast.LENGTH_LONG).show();

        }

}
