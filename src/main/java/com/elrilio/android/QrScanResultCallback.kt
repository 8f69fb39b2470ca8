/*
 * Turns an Activity Result into the resumption of a suspended coroutine: RESULT_OK resumes it with
 * the returned data string, which may be null, and any other result code, including cancel,
 * resumes it with an exception.
 */
package com.elrilio.android

import android.app.Activity
import androidx.activity.result.ActivityResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class QrScanResultCallback(private val continuation: Continuation<String?>) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            continuation.resume(result.data?.dataString)
        } else {
            val exception = Exception("QR Scanner exception")
            continuation.resumeWithException(exception)
        }
    }
}
