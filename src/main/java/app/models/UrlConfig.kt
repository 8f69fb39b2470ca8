package app.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wraps the default set of environment URLs.
 */
@Serializable
@SerialName("com.elrilio.shared.models.UrlConfig")
data class UrlConfig(
    @SerialName("default") val default: EnvironmentUrls
) {
    /** The URLs the app's services use. */
    val serviceUrl: EnvironmentUrls get() = default
}
