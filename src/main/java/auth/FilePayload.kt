/*
 * Carries file content together with its name and type, all as non-null strings.
 */
package auth

class FilePayload(
    val data: String,
    val fileName: String,
    val fileType: String
)
