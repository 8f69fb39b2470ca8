package colors

import android.content.Context
import androidx.core.content.ContextCompat

object ColorResources {
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
