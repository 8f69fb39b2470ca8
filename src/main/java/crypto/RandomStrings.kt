/*
 * Builds random strings from a caller's character set with one shared SecureRandom. An empty
 * charset throws unless length is 0.
 */
package crypto

import java.security.SecureRandom

object RandomStrings {
    private val random = SecureRandom()

    /** [length] characters, each drawn from [charset] with a secure random source. */
    fun generate(length: Int, charset: String): String =
        String(CharArray(length) { charset[random.nextInt(charset.length)] })
}
