/*
 * Feeds AutofillHintFinder small view trees, wrapped as another app's AssistStructure. It then
 * checks which node buildFieldMap assigns to the username and password keys, comparing nodes by
 * identity with assertSame.
 */
package app.autofill

import android.text.InputType
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Forms
import testing.Forms.node

/** The form parser's sources for a field's hint, and its fallbacks. */
@RunWith(RobolectricTestRunner::class)
class AutofillHintFinderTest {
    /**
     * Wraps the tree in a structure for com.other.app and returns the finder's map from hint key
     * to node.
     */
    private fun fields(root: android.app.assist.AssistStructure.ViewNode) =
        AutofillHintFinder(Forms.structure("com.other.app", root)).buildFieldMap()

    @Test
    fun viewHintsAndTextNameTheFields() {
        // One field is named only by its hint and the other only by its visible text, so both
        // sources must work.
        val user = node(hint = "Username")
        val password = node(text = "Your password")
        val map = fields(node(className = "android.widget.LinearLayout", children = listOf(user, password)))
        assertSame(user, map["username"])
        assertSame(password, map["password"])
    }

    @Test
    fun aPasswordInputWithoutHintsIsFoundByItsType() {
        // Neither node has hints or text. The web-password input type marks one field, and the
        // remaining plain field becomes the username.
        val webPassword = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
        val user = node()
        val password = node(inputType = webPassword)
        val map = fields(node(className = "android.widget.LinearLayout", children = listOf(user, password)))
        assertSame(user, map["username"])
        assertSame(password, map["password"])

        // The password is still chosen by its input type even when its sibling carries an explicit
        // username autofill hint.
        val hidden = node(inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        val named = node(hints = arrayOf("username"))
        assertSame(hidden, fields(node(className = "android.widget.LinearLayout", children = listOf(named, hidden)))["password"])
    }
}
