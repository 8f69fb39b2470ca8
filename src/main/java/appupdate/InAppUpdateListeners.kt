/*
 * Handles the two outcomes of Play's update check for an InAppUpdater: on success it either offers
 * a restart or starts a flexible download, and on failure it passes the exception to the app's
 * error handler.
 */
package appupdate

import app.ui.click.InAppUpdater
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * The update check's answer: a downloaded update is offered for restart, an available one is
 * downloaded in the background. [kind] is the caller's tag and changes nothing.
 */
class InAppUpdateCompleteListener(private val updater: InAppUpdater, private val kind: Int) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(info: AppUpdateInfo) {
        // This is checked first, so an update that has already downloaded is offered for restart
        // instead of being requested again.
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            updater.promptRestart()
        } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            // Progress of the started download then reaches the updater through its install state
            // listener.
            updater.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, updater.activity, InAppUpdater.REQUEST_CODE)
        }
    }
}

/** A failed update check is reported. [kind] is the caller's tag and changes nothing. */
class InAppUpdateFailureListener(private val updater: InAppUpdater, private val kind: Int) : OnFailureListener {
    /**
     * The exception is only passed to captureException; nothing is retried.
     */
    override fun onFailure(e: Exception) = updater.options.errorHandler().captureException(e)
}
