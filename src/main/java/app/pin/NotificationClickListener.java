/*
 * On click, saves the stored local notification through the overlay's notification scheduler,
 * along with the options' notification config; all three values are fixed at construction and
 * checked for null on each click.
 */
package app.pin;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import notifications.LocalNotification;

import options.AutoFillOptions;

public final class NotificationClickListener implements View.OnClickListener {

    public final DebugOverlay fragment;
    public final LocalNotification notification;
    public final AutoFillOptions sdkOptions;

    public NotificationClickListener(DebugOverlay fragment, LocalNotification notification, AutoFillOptions sdkOptions) {
        this.fragment = fragment;
        this.notification = notification;
        this.sdkOptions = sdkOptions;
    }


    @Override
    public void onClick(View v) {
                DebugOverlay debugOverlay = fragment;
                LocalNotification localNotification = notification;
                AutoFillOptions options = sdkOptions;
                Intrinsics.checkNotNullParameter(debugOverlay, "this$0");
                Intrinsics.checkNotNullParameter(localNotification, "$localNotification");
                Intrinsics.checkNotNullParameter(options, "$sdkOptions");
                // notificationConfig() is evaluated at click time, so it reflects the options as
                // they stand then.
                debugOverlay.notificationScheduler.save(localNotification, options.notificationConfig());
        }

}
