/*
 * Wraps a list of accounts as one kotlinx-serializable payload.
 */
package app.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.elrilio.shared.models.AutoFillData")
data class AutoFillData(val accounts: List<AutoFillAccount>)
