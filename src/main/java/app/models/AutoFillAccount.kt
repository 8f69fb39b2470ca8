/*
 * Carries one account's title, credentials, URL and optional key fields, which default to empty
 * strings or false when absent from serialized input.
 */
package app.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.elrilio.shared.models.AutoFillAccount")
data class AutoFillAccount(
    val title: String,
    val id: String,
    val username: String,
    val password: String,
    val url: String,
    val encKey: String = "",
    val encryptedPrivateKey: String = "",
    val publicKey: String = "",
    val isShared: Boolean = false,
) : java.io.Serializable {
    /**
     * Alias that always returns id unchanged.
     */
    val accountId: String get() = id
}
