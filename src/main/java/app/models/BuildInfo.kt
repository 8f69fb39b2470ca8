/*
 * Pairs an environment name with its product URL configuration for serialization.
 */
package app.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.elrilio.shared.models.BuildInfo")
data class BuildInfo(
    val environment: String,
    val productUrls: UrlConfig
)
