/*
 * Wraps Guava's InternetDomainName, which validates the host on creation and throws
 * IllegalArgumentException when the host is invalid.
 */
package domains

import com.google.common.net.InternetDomainName

/**
 * A host name split at its registry suffix: [suffixIndex] is the index in [parts] where the
 * suffix starts (-1 when there is none), and [suffix] is the whole name.
 */
class DomainName private constructor(private val name: InternetDomainName) {
    val parts: List<String> get() = name.parts()
    val suffix: String get() = name.toString()
    val suffixIndex: Int get() = name.registrySuffix()?.let { parts.size - it.parts().size } ?: -1

    /** The name without its first [levels] parts. */
    fun parent(levels: Int) = from(parts.drop(levels).joinToString("."))

    companion object {
        fun from(host: String) = DomainName(InternetDomainName.from(host))
    }
}
