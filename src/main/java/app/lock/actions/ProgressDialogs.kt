package app.lock.actions

import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog

/** The progress dialog's title, under the name the PIN flow uses. */
fun MaterialDialog.Builder.setTitle(@StringRes title: Int): MaterialDialog.Builder = title(title)
