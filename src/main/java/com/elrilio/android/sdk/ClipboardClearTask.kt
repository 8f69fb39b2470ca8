package com.elrilio.android.sdk

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import java.util.TimerTask

/**
 * Runs on the main looper. Clears the clip on API 28 and above, and on older versions replaces it
 * with empty text under the same label.
 */
internal class ClipboardClearTask constructor(
    private val manager: ClipboardManager,
    private val label: String
) : TimerTask() {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
            } else {
            manager.setPrimaryClip(
                ClipData.newPlainText(label, "")
            )
        }
    }
}
