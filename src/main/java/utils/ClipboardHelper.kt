/*
 * Changes the given clip in place. On releases below API 33 it leaves the clip untouched.
 */
package utils

import android.content.ClipData
import android.content.ClipDescription
import android.os.Build
import android.os.PersistableBundle

object ClipboardHelper {
    /** Marks the clip as sensitive, so the system does not show its text (API 33 and above). */
    fun prepareClip(clip: ClipData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This replaces any extras the description already had.
            clip.description.extras = PersistableBundle().apply {
                putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
            }
        }
    }
}
