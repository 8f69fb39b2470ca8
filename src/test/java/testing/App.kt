/*
 * Drives MainActivity under Robolectric so a test can play the page's side of the bridge. The
 * constructor clears the recorded scripts, sets or clears the debuggable flag, then lets the
 * activity controller create, start and resume the activity and drains the main looper. native and
 * send call the bridge object exposed by the activity's web component. answer reads the app's
 * reply from the scripts PageShadow recorded, and pageAnswers settles a promise the app itself
 * opened. Every step idles the main looper so posted work has run before the test asserts;
 * answered and promises belong to one instance.
 */
package testing

import android.content.Intent
import android.content.pm.ApplicationInfo
import app.ui.click.AppInfo
import auth.Login
import com.elrilio.android.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pin.PinModule

/** MainActivity started as the system starts it, with the page answering through [PageShadow]. */
class App(intent: Intent? = null, debuggable: Boolean = false) {
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent)

    init {
        // scripts is a companion list shared by every WebView shadow, so without this, scripts
        // left by an earlier App could be matched by pageAnswers or answer.
        PageShadow.scripts.clear()
        val info = RuntimeEnvironment.getApplication().applicationInfo
        // Set before setup so onCreate already sees it; the default false actively clears the flag
        // rather than leaving whatever was there.
        info.flags = if (debuggable) info.flags or ApplicationInfo.FLAG_DEBUGGABLE else info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        controller.setup()
        idleMain()
    }

    val activity: MainActivity get() = controller.get()
    val pin get() = activity.viewBinding.passwordManagerComponent
    val web get() = pin.viewBinding.passwordManagerComponent
    val bridge get() = web.webInterface

    /** The page answers the next promise the app runs that contains [part]. */
    fun pageAnswers(part: String, value: String?, resolved: Boolean = true) {
        var id: String? = null
        // Polls because the script may only be evaluated after other work finishes. The regex
        // takes the quoted id of the first resolveNativePromise(' call in a script, and the first
        // id not yet answered wins, so two calls with the same part settle two successive
        // promises.
        waitUntil {
            id = PageShadow.scripts.filter { part in it.script }
                .mapNotNull { Regex("resolveNativePromise\\('([^']+)'").find(it.script)?.groupValues?.get(1) }
                .firstOrNull { it !in answered }
            id != null
        }
        // Recorded so a later call with the same part moves on to the next promise instead of
        // settling this one twice.
        answered += id!!
        if (resolved) bridge.promiseResolver.resolveNativePromise(id!!, value) else bridge.promiseResolver.rejectNativePromise(id!!, value)
        idleMain()
    }
    private val answered = mutableSetOf<String>()

    /** The page sends a native command through window.Android. */
    fun native(name: String, arguments: String? = null) {
        bridge.executeNativeCommandByNameWithArguments(name, arguments)
        idleMain()
    }

    /** The page runs a promise command and waits for the app's answer to it. */
    fun promise(name: String, data: String = "") = answer(send(name, data))

    /** The page starts a promise command; its id is returned. */
    fun send(name: String, data: String = ""): String {
        // Ids count up per App as promise-1, promise-2 and so on, so each sent command can be told
        // apart in answer.
        val id = "promise-${++promises}"
        bridge.executePromiseCommand(name, id, data)
        return id
    }

    /** Waits for the app's answer to promise [id]. */
    fun answer(id: String): Answer {
        // The closing quote in the search text keeps promise-1 from matching a script for
        // promise-10.
        waitUntil { PageShadow.last("(\"$id\"") != null }
        val script = PageShadow.last("(\"$id\"")!!.script
        // Everything between the first '(' and the last ')' becomes a JSON array: for a script
        // such as resolvePromiseById("promise-1", "ok") it is ["promise-1", "ok"] and the value is
        // ok. A JSON null or missing second argument gives a null value, and any script without
        // resolvePromiseById counts as not resolved.
        val arguments = org.json.JSONArray("[" + script.substringAfter("(").substringBeforeLast(")") + "]")
        return Answer("resolvePromiseById" in script, if (arguments.isNull(1)) null else arguments.getString(1))
    }
    private var promises = 0

    /** The page finished loading [url] (the web app's first route). */
    fun pageLoaded(url: String = "https://appassets.androidplatform.net/assets/webapp/index.html#/login") {
        // Calls the bridge's page-finished hook directly, as the WebView client would once loading
        // ends.
        bridge.onPageFinished(web.webView, url)
        idleMain()
    }

    companion object {
        /** A PIN set up for [username] before the app starts, as creating a PIN stores it. */
        fun storePin(pin: String = "1357", username: String = "ann@example.com", password: String = "master pw") {
            val context = RuntimeEnvironment.getApplication()
            // check turns a false result from storeCredentials into an immediate test failure
            // instead of a confusing failure in a later PIN step.
            check(PinModule(context, AppInfo(context)).rsaKeyCryptor.storeCredentials(pin, Login(username, password)))
        }
    }
}
