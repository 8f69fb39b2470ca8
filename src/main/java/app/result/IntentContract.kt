/*
 * Passes a caller-built Intent through unchanged to be launched, then wraps the returned result
 * code and data in an ActivityResult.
 */
package app.result

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class IntentContract : ResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?) = ActivityResult(resultCode, intent)
}
