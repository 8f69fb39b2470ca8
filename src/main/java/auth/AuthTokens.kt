/*
 * Groups access, refresh and ID token strings, each of which may be null.
 */
package auth

class AuthTokens(
    val accessToken: String?,
    val refreshToken: String?,
    val idToken: String?
)
