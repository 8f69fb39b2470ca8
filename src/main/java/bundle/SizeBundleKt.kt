/*
 * Puts nullable Size or SizeF values into a Bundle by delegating to Bundle's own methods.
 */
package bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

fun putSize(bundle: Bundle, key: String, size: Size?) = bundle.putSize(key, size)

fun putSizeF(bundle: Bundle, key: String, sizeF: SizeF?) = bundle.putSizeF(key, sizeF)
