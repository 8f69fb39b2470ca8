/*
 * Reads where an autofill request came from: the requesting activity's package, or the web domain
 * that a hint finder recorded during its walk.
 */
package app.autofill

import android.app.assist.AssistStructure
import android.content.Context

object HintMatcher {
    /** Whether the form belongs to the app [packageName]. */
    fun isSamePackage(packageName: String, structure: AssistStructure) =
        structure.activityComponent.packageName == packageName

    /** The web domain of the form [finder] walked, or "" for an app's own form. */
    fun getDomain(context: Context, finder: AutofillHintFinder, structure: AssistStructure): String =
        finder.lastWebDomain ?: ""
}
