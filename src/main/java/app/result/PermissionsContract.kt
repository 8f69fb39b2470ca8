/*
 * Requests a set of runtime permissions through the androidx request-permissions action and
 * returns a map from each name to whether it was granted. getSynchronousResult is consulted first
 * and skips the launch when nothing is asked or everything is already granted. Otherwise
 * createIntent builds the request, and parseResult reads the grant arrays that come back.
 */
package app.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionsContract : ResultContract<Array<String>, Map<String, Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(context: Context, input: Array<String>):
            SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        // Stops at the first permission not granted; for example [CAMERA, RECORD_AUDIO] with only
        // CAMERA granted returns null, so the request is launched for both.
        var allGranted = true
        for (p in input) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    p
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                allGranted = false
                break
            }
        }
        if (allGranted) {
            // Short-circuit if we have all of the requested permissions
            return SynchronousResult(input.associate { it to true })
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            // Not granted
            return emptyMap()
        }

        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (grantResults == null || permissions == null) {
            return emptyMap()
        }

        // Names and results pair by position and zip stops at the shorter array, so [A, B] with
        // [GRANTED, DENIED] gives {A=true, B=false}; a repeated name keeps its last state.
        val grantStates = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        return permissions.filterNotNull().zip(grantStates).toMap()
    }
}
