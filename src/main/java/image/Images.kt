/*
 * Malformed Base64 already throws from Base64.decode, and undecodable bytes throw
 * IllegalArgumentException.
 */
package image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** Decodes a Base64 image; throws when the bytes are no image. */
fun fromBase64(data: String): Bitmap {
    val bytes = Base64.decode(data, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        ?: throw IllegalArgumentException("not an image")
}
