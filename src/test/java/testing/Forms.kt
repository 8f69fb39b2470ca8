/*
 * Builds the autofill input a service receives by writing the framework classes' private fields
 * through reflection. node makes one focusable ViewNode with a fresh AutofillId and whatever
 * hints, text, HTML attributes and value are given, and nodes nest through children. structure
 * puts a root node into a one-window AssistStructure tied to an activity of the given package, and
 * fillRequest and saveRequest wrap that structure in a single FillContext. The field names used
 * are the framework's internal ones, not public API.
 */
package testing

import android.app.assist.AssistStructure
import android.app.assist.AssistStructure.ViewNode
import android.content.ComponentName
import android.service.autofill.FillContext
import android.service.autofill.FillRequest
import android.service.autofill.SaveRequest
import android.view.ViewStructure
import android.view.inputmethod.InlineSuggestionsRequest
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import org.robolectric.util.ReflectionHelpers
import sun.misc.Unsafe

/** Forms as the autofill framework hands them to a service: view nodes in an assist structure. */
object Forms {
    /**
     * Unsafe.allocateInstance makes an object without running any constructor; structure uses it
     * to get a WindowNode whose fields are then set by reflection.
     */
    private val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    /**
     * Shared by every node and never reset, so each node gets a distinct AutofillId, all of them
     * apart from the AutofillId(1) that the requests use as the focused id.
     */
    private var ids = 100

    /**
     * Gives a node the HTML info of a web input: the tag is always input, and the attributes come
     * from the map in its iteration order.
     */
    class Html(private val attributes: Map<String, String>) : ViewStructure.HtmlInfo() {
        override fun getTag() = "input"
        override fun getAttributes() = attributes.map { android.util.Pair(it.key, it.value) }
    }

    fun node(
        className: String = "android.widget.EditText", hints: Array<String>? = null, hint: String? = null,
        text: String? = null, inputType: Int = 0, html: Map<String, String>? = null, webDomain: String? = null,
        value: String? = null, children: List<ViewNode> = emptyList(),
    ): ViewNode {
        val node = ViewNode()
        fun set(field: String, fieldValue: Any?) = ReflectionHelpers.setField(node, field, fieldValue)
        set("mClassName", className)
        set("mAutofillId", AutofillId(ids++))
        set("mAutofillHints", hints)
        set("mInputType", inputType)
        set("mHtmlInfo", html?.let { Html(it) })
        set("mWebDomain", webDomain)
        set("mFlags", ReflectionHelpers.getStaticField<Int>(ViewNode::class.java, "FLAGS_FOCUSABLE"))
        set("mAutofillValue", value?.let { AutofillValue.forText(it) })
        // Hint and text live in a separate ViewNodeText object, so one is built only when either
        // is given; otherwise mText stays unset.
        if (hint != null || text != null) {
            val nodeText = ReflectionHelpers.callConstructor(Class.forName("android.app.assist.AssistStructure\$ViewNodeText"))
            ReflectionHelpers.setField(nodeText, "mHint", hint)
            ReflectionHelpers.setField(nodeText, "mText", text)
            set("mText", nodeText)
        }
        set("mChildren", children.toTypedArray())
        return node
    }

    /** A web page's login form on [domain]: e-mail and password inputs. */
    fun webLogin(domain: String, username: String? = null, password: String? = null) = node(
        className = "android.webkit.WebView", webDomain = domain, children = listOf(
            node(className = "android.view.View", html = mapOf("type" to "email", "name" to "email"), value = username),
            node(className = "android.view.View", html = mapOf("type" to "password", "name" to "pass"), value = password),
        )
    )

    /**
     * Adds one WindowNode holding root to the structure's window list and marks the structure as
     * already holding its data. The activity component is the package plus .LoginActivity, so
     * package a.b gives a.b/a.b.LoginActivity.
     */
    fun structure(packageName: String, root: ViewNode): AssistStructure {
        val window = unsafe.allocateInstance(AssistStructure.WindowNode::class.java)
        ReflectionHelpers.setField(window, "mRoot", root)
        val structure = AssistStructure()
        ReflectionHelpers.setField(structure, "mHaveData", true)
        ReflectionHelpers.setField(structure, "mActivityComponent", ComponentName(packageName, "$packageName.LoginActivity"))
        ReflectionHelpers.getField<ArrayList<Any>>(structure, "mWindowNodes").add(window)
        return structure
    }

    /**
     * Request id 1 with one FillContext, also request 1, whose focused id is AutofillId(1), plus
     * flags 0 and the optional inline request; the remaining arguments are empty or null.
     */
    fun fillRequest(structure: AssistStructure, inline: InlineSuggestionsRequest? = null) =
        FillRequest(1, listOf(FillContext(1, structure, AutofillId(1))), emptyList(), null, 0, inline, null)

    /**
     * The same single context as fillRequest, with the other two arguments null.
     */
    fun saveRequest(structure: AssistStructure) = SaveRequest(arrayListOf(FillContext(1, structure, AutofillId(1))), null, null)
}
