/*
 * Drives Play's flexible update: the manager is created and this listener registered at
 * construction, install state changes arrive in onStateUpdate, and a finished download shows a
 * restart snackbar whose action goes to ScreenClickListener. The update check listeners reuse the
 * manager, activity and REQUEST_CODE exposed here.
 */
package app.ui.click

import android.app.Activity
import android.view.View
import com.byepass.android.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Play's flexible in-app update: once an update has downloaded, a snackbar offers to restart
 * into it.
 */
class InAppUpdater(val activity: Activity, val options: AppInfo) : InstallStateUpdatedListener {
    @JvmField
    val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    init {
        appUpdateManager.registerListener(this)
    }

    override fun onStateUpdate(state: InstallState) {
        // Other states, such as downloading or installing, are ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) promptRestart()
    }

    fun promptRestart() {
        // The indefinite length keeps the offer on screen until its action is tapped or it is
        // dismissed.
        Snackbar.make(activity.findViewById<View>(android.R.id.content), R.string.UPDATE_DOWNLOADED, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.RESTART, ScreenClickListener(this, 0))
            .show()
    }

    companion object {
        const val REQUEST_CODE = 4071
    }
}
