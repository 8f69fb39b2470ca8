/*
 * The caller sets saveFileData and onComplete, then launches saveFileLauncher with a save-dialog
 * intent. When the result arrives, saveFile writes the bytes to the chosen document and reports
 * any write failure. It then drops the bytes and calls onComplete, whatever the outcome.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import core.ErrorHandler

/**
 * The activity results the PIN component waits for: the save dialog of a downloaded file, whose
 * chosen document gets [saveFileData]. Registered on creation, so it must be made in onCreate.
 */
class ActivityResultHandlers private constructor(
    caller: ActivityResultCaller,
    private val context: () -> Context,
    val errorHandler: ErrorHandler,
) {
    /**
     * The context is read lazily through a function, because a fragment has no context until it is
     * attached.
     */
    constructor(activity: FragmentActivity, errorHandler: ErrorHandler) : this(activity, { activity }, errorHandler)
    constructor(fragment: Fragment, errorHandler: ErrorHandler) : this(fragment, { fragment.requireContext() }, errorHandler)

    var onComplete: () -> Unit = {}
    var saveFileData: ByteArray? = null

    val saveFileLauncher = caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::saveFile)

    private fun saveFile(result: ActivityResult) {
        val uri = result.data?.data
        // A cancelled dialog, or a result without a uri, writes nothing but still clears the bytes
        // and completes.
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            try {
                // A null stream or null saveFileData throws here, and that exception is captured
                // below like any other failure.
                context().contentResolver.openOutputStream(uri)!!.use { it.write(saveFileData) }
            } catch (e: Exception) {
                errorHandler.captureException(e)
            }
        }
        clear()
        handleResult()
    }

    /** A result came back: the component returns to the web app. */
    fun handleResult() = onComplete()

    fun clear() {
        saveFileData = null
    }
}
