/*
 * Attaches one throwable to another as suppressed, using addSuppressed or the a_2 path depending
 * on an Android SDK level that is read once.
 */
package suppression

import i9.a_2

open class SuppressingStrategy : a_2() {
    override fun a(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed is only used when the SDK level is unknown or at least 19
        val sdkInt = AndroidVersion.sdkInt
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }

    object AndroidVersion {
        /**
         * Computed on first access only; later calls reuse the cached result.
         */
        val sdkInt: Int? by lazy {
            // A missing class or field, as off Android, yields null, as does any non-Int value.
            val sdkIntValue = runCatching {
                val clazz = Class.forName("android.os.Build\$VERSION")
                clazz.getField("SDK_INT").get(null)
            }.getOrNull() as? Int

            sdkIntValue?.takeIf { it > 0 }
        }
    }
}
