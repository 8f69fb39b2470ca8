/*
 * Classifies the fields of an autofill AssistStructure and maps each hint (username, password,
 * email, personName) to the view node that should receive it. buildFieldMap walks every window's
 * root, and collectHints recurses depth-first, visiting each node before its children. For each
 * node it derives a hint from a chain of sources, records input nodes in visit order, and
 * remembers the first web domain it sees. When the walk finds nothing, or only one field,
 * buildFieldMap falls back to the recorded input nodes. collectHints fills inputNodes, so it must
 * run before the fallback reads it.
 */
package app.autofill

import android.app.assist.AssistStructure
import android.app.assist.AssistStructure.ViewNode
import android.content.ContentValues.TAG
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.collection.ArrayMap
import com.google.common.base.Strings
import com.google.common.net.InternetDomainName

class AutofillHintFinder(val structure: AssistStructure) {

    /**
     * Holds only the first non-empty webDomain met in traversal order; later domains never replace
     * it.
     */
    var lastWebDomain: String? = null
    /**
     * Compared through matchesIgnored against the lowercased view hint and resource id entry, so a
     * matching field is never put in the map.
     */
    val ignoredHints: HashSet<String> = hashSetOf("search", "restaurant name", "odkia\u013e", "ssid", "type a name or group")
    /**
     * EditText nodes and HTML input nodes in depth-first visit order; the fallback in
     * buildFieldMap uses this order to pair a username with the node just before the password.
     */
    val inputNodes = arrayListOf<ViewNode>()

    fun collectHints(map: MutableMap<String, ViewNode>, viewNode: ViewNode) {
        val autofillHints = viewNode.autofillHints
        val text = viewNode.text

        if(viewNode.className.toString().contains("EditText")) {
            inputNodes.add(viewNode)
        } else if(viewNode.htmlInfo?.tag == "input") {
            inputNodes.add(viewNode)
        }

        // Tries sources in order: the declared autofill hint, the view hint, the resource id, the
        // EditText text, then the HTML attributes. Each elvis moves on when the earlier source
        // gives null. A declared hint other than username or password is still passed through
        // guessHint, so an unmatched one falls through too.
        val hint = autofillHints?.takeIf { it.isNotEmpty() }?.let {
            val hint = it[0]?.lowercase()
            val lowerHints = arrayOf(View.AUTOFILL_HINT_USERNAME, View.AUTOFILL_HINT_PASSWORD)
            if(hint in lowerHints) {
                return@let hint
            }

            guessHint(hint)
        } ?: viewNode.hint.let {
            guessHint(it)?.let { hint ->
                if(viewNode.idPackage != "com.google.android.apps.authenticator2") {
                    Log.d(TAG, "Found hint using view hint($it): $hint")
                    hint
                } else {
                    null
                }
            } ?:  run {
                if (!TextUtils.isEmpty(it)) {
                    Log.v(TAG, "No hint using view hint: $it")
                }

                viewNode.idEntry.let { resourceId ->
                    guessHint(resourceId)?.let { hint ->
                        if(viewNode.idPackage != "com.google.android.apps.authenticator2") {
                            Log.d(TAG, "Found hint using resourceId($resourceId): $hint")
                            hint
                        } else {
                            null
                        }
                    } ?: run {
                        if (!TextUtils.isEmpty(resourceId)) {
                            Log.v(TAG, "No hint using resourceId: $resourceId")
                        }

                        // Text is only consulted for EditText nodes, so labels or buttons showing
                        // "Password" are not classified.
                        if(viewNode.className?.contains("EditText") == true) {
                            if(!text.isNullOrEmpty()) {
                                guessHint("$text")?.let { hint ->
                                    if(viewNode.idPackage != "com.google.android.apps.authenticator2") {
                                        Log.d(TAG, "Found hint using text($text): $hint")
                                        hint
                                    } else {
                                        null
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(text)) {
                                    Log.v(TAG, "No hint using text and class ${viewNode.className}")
                                }
                                null
                            }
                        } else {
                            null
                        }
                    }
                }
            }
        } ?: viewNode.htmlInfo?.let {
            val attributes = it.attributes
            if(attributes != null) {
                if(it.tag == "input") {
                    // The first attribute that can tell decides the result
                    var isPassword = false
                    // Only the first attribute with a listed key settles the result. autocomplete
                    // and type stop the loop only on a match, but id, name, class, label and
                    // placeholder always stop it. Example: [type=text, name=pass] goes past type
                    // and lets name decide, while [id=x, type=password] stops at id and is not a
                    // password.
                    for (attribute in attributes) {
                        val key = attribute.first ?: continue
                        when (key) {
                            "autocomplete" -> if (attribute.second == "current-password") {
                                isPassword = true
                                break
                            }
                            "type" -> if (attribute.second == "password") {
                                isPassword = true
                                break
                            }
                            "id", "name", "class", "label", "placeholder" -> {
                                isPassword = AutofillPatterns.passwordPattern.matcher(attribute.second).find()
                                break
                            }
                        }
                    }
                    if(isPassword) {
                        return@let View.AUTOFILL_HINT_PASSWORD
                    }

                    // Runs only when the password loop found nothing, so password wins over
                    // username for the same input.
                    var isUsername = false
                    for (attribute in attributes) {
                        val key = attribute.first ?: continue
                        when (key) {
                            "aria-label", "id", "name", "class", "label", "placeholder", "ng-model" -> {
                                isUsername = AutofillPatterns.usernamePattern.matcher(attribute.second).find()
                                break
                            }
                        }
                    }
                    if(isUsername) {
                        return@let View.AUTOFILL_HINT_USERNAME
                    }
                }
            }

            null
        }

        val lastWebDomain = viewNode.webDomain
        if (this.lastWebDomain == null && lastWebDomain != null && lastWebDomain.isNotEmpty()) {
            // Valid domains are reduced to their top private domain
            this.lastWebDomain = try {
                val isValid = try {
                    InternetDomainName.from(lastWebDomain)
                    true
                } catch (e: IllegalArgumentException) {
                    false
                }
                if (isValid) {
                    var domain = InternetDomainName.from(lastWebDomain)
                    if (!domain.isTopPrivateDomain) {
                        check(domain.isUnderPublicSuffix) {
                            Strings.lenientFormat("Not under a public suffix: %s", domain)
                        }
                        domain = domain.topPrivateDomain()
                    }
                    domain.toString()
                } else {
                    lastWebDomain
                }
            } catch (e: Exception) {
                lastWebDomain
            }
        }

        // Only focusable views or web nodes can claim a hint.
        if (hint != null && (viewNode.isFocusable || viewNode.htmlInfo != null)) {
            val lastId = viewNode.autofillId
            // The first node reaching a hint keeps it. Because nodes are visited before their
            // children, an ancestor beats its descendants.
            if (!map.containsKey(hint)) {
                val hintLower = viewNode.hint?.lowercase()
                val hintIgnored = matchesIgnored(hintLower, ignoredHints)
                val resourceIdLower = viewNode.idEntry?.lowercase()
                if(!matchesIgnored(resourceIdLower, ignoredHints) && !hintIgnored) {
                    Log.v(TAG, "Setting hint '$hint' on $lastId")
                    map[hint] = viewNode
                }
            } else {
                Log.v(TAG, "Ignoring hint '$hint' on $lastId because it was already set")
            }
        }

        for (i in 0 until viewNode.childCount) {
            val child = viewNode.getChildAt(i)
            collectHints(map, child)
        }
    }

    fun buildFieldMap(): Map<String, ViewNode?> {
        val autofillFields = ArrayMap<String, ViewNode>()
        val windowCount = structure.windowNodeCount

        for (i in 0 until windowCount) {
            val windowNode = structure.getWindowNodeAt(i)
            val viewNode = windowNode.rootViewNode
            collectHints(autofillFields, viewNode)
        }

        if(autofillFields.isEmpty()) {
            // The inputType must equal the text-class and web-password bits exactly; any extra
            // flag makes the match fail.
            val nodePassword = inputNodes.firstOrNull { it.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) }
            if(nodePassword != null) {
                val passwordIndex = inputNodes.indexOf(nodePassword)
                // Index 0 has no preceding node to use as the username, so the fallback gives up.
                if(passwordIndex > 0) {
                    val previousNode = inputNodes[passwordIndex-1]
                    if(previousNode.inputType != 0x00000011) {
                        autofillFields[View.AUTOFILL_HINT_USERNAME] = previousNode
                        autofillFields[View.AUTOFILL_HINT_PASSWORD] = nodePassword
                    }
                }
            }
        } else if(autofillFields.size == 1) {
            // With exactly one classified field, this adds the first input that passes
            // isPasswordInput. If the single field was already the password, this may replace it.
            val passwordNode = inputNodes.firstOrNull {input ->
                input.isPasswordInput()
            }
            if(passwordNode != null) {
                autofillFields[View.AUTOFILL_HINT_PASSWORD] = passwordNode
            }
        }

        return autofillFields
    }

    /**
     * Checks run in a fixed order, so earlier rules win. "passwordLabel" gives null because the
     * label veto comes first. "user_id" gives username. "email_compose" gives null because it is
     * neither email nor a name. "Full Name" gives personName.
     */
    fun guessHint(hint: String?): String? {
        if (hint == null) return null
        val lower = hint.lowercase()
        if (lower.contains("label") || lower.contains("container")) {
            return null
        }
        if (lower.contains("password")) {
            return View.AUTOFILL_HINT_PASSWORD
        }
        // Matching "id" as a substring classifies any text containing those two letters as a
        // username.
        if (lower.contains("username") || lower.contains("login") || lower.contains("id")) {
            return View.AUTOFILL_HINT_USERNAME
        }
        if (lower.contains("email") && !lower.contains("compose", true)) {
            return View.AUTOFILL_HINT_EMAIL_ADDRESS
        }
        if (lower.contains("name")) {
            return "personName"
        }
        return null
    }
}
