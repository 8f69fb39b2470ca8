/*
 * Holds mutable username and password strings for a single login.
 */
package auth

class Login(
    var username: String,
    var password: String
)
