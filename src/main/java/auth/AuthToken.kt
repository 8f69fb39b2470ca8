/*
 * Wraps a possibly null string value as a core Token.
 */
package auth

import core.Token

class AuthToken(val value: String?) : Token
