package screens

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

/**
 * View binding of layout not_logged_in.
 */
class NotLoggedInBinding(
    val root: ConstraintLayout,
    val mainLayout: ConstraintLayout,
    val guideline2: Guideline,
    val imageView6: ImageView,
    val notLoggedInText: TextView,
    val openAppButton: Button,
    val pleaseLogInText: TextView,
)
