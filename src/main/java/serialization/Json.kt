/*
 * One lenient Json instance, reached through JsonProvider.json or JsonParser. Making a JsonFormat
 * touches it, so the instance is built early.
 */
package serialization

import kotlinx.serialization.json.Json

/**
 * The app's one configured Json. The page's account objects may carry fields the models lack.
 */
object JsonProvider {
    val json = Json { ignoreUnknownKeys = true }
}

val JsonParser: Json get() = JsonProvider.json

/**
 * Made when the bridge starts, so the configured Json is ready before the first command.
 */
class JsonFormat {
    init {
        JsonProvider.json
    }
}
