package d1

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Stand-in for androidx.core's ContextCompat permission check (minified d1.a_2) of the library copy
 * app.result.PermissionsContract.
 */
object a_2 {
    fun a(context: Context, permission: String) = ContextCompat.checkSelfPermission(context, permission)
}
