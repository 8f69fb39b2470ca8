/*
 * Classifies form fields: two case-insensitive patterns spot password and username wording, a
 * helper tests labels against phrases to skip, and an extension reads a field's input type and
 * HTML attributes to tell whether it takes a password.
 */
package app.autofill

import android.app.assist.AssistStructure.ViewNode
import android.text.InputType
import java.util.regex.Pattern

/**
 * Words that mark a web form field as a password or a username, in the languages the app offers.
 */
object AutofillPatterns {
    /**
     * Alternations such as has[lł]o and e-?mail accept both spellings, so "haslo", "hasło",
     * "email" and "e-mail" all match.
     */
    val passwordPattern: Pattern = Pattern.compile(
        "pass|pwd|contrase|senha|passwort|mot de passe|wachtwoord|has[lł]o|парол", Pattern.CASE_INSENSITIVE
    )
    val usernamePattern: Pattern = Pattern.compile(
        "user|login|e-?mail|account|benutzer|usuario|utilisateur|identifiant|correo|usu[aá]rio", Pattern.CASE_INSENSITIVE
    )
}

/** Whether [value] contains one of the [ignored] phrases; false for null. */
fun matchesIgnored(value: String?, ignored: Set<String>) = value != null && ignored.any { value.contains(it) }

/** A text or number field that hides its input, or an HTML password input. */
fun ViewNode.isPasswordInput(): Boolean {
    // Masking keeps only the class and variation bits, so flags such as no-suggestions don't stop
    // a password field from matching.
    val variation = inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)
    return variation == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD ||
        variation == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
        variation == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
        variation == InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD ||
        htmlInfo?.attributes?.any { it.first == "type" && it.second == "password" } == true
}
