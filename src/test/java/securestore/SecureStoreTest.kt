/*
 * Checks the credential store behind PinModule and the encrypted preference helpers. A new
 * PinModule stands for the app after a restart. It can read the saved username, but it gives no
 * credentials until verifyPin accepts the PIN they were stored under.
 */
package securestore

import app.ui.click.AppInfo
import auth.Login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pin.PinModule

@RunWith(RobolectricTestRunner::class)
class SecureStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private fun newPinModule() = PinModule(context, AppInfo(context))

    @Test
    fun credentialsStoredUnderAPinLoadInANewModuleOnlyWithThatPin() {
        assertTrue(newPinModule().rsaKeyCryptor.storeCredentials("1357", Login("ann@example.com", "master pw")))

        val restarted = newPinModule()
        assertEquals("ann@example.com", restarted.savedUsername())
        // The credentials stay null both before a correct verify and after a wrong one.
        assertNull(restarted.loadCredentials())
        assertFalse(restarted.verifyPin("1358"))
        assertNull(restarted.loadCredentials())
        assertTrue(restarted.verifyPin("1357"))
        val login = restarted.loadCredentials()!!
        assertEquals("ann@example.com" to "master pw", login.username to login.password)
    }

    @Test
    fun encryptedPrefsReadBackAndKeepNoPlainText() {
        putEncryptedString(context, "account", "s3cret value", "cryptor_prefs")
        assertEquals("s3cret value", getEncryptedString(context, "account", "cryptor_prefs"))
        val raw = context.getSharedPreferences("cryptor_prefs", 0).all
        // Neither the key name nor any fragment of the value may appear in the raw store.
        assertFalse(raw.keys.any { "account" in it } || raw.values.any { "s3cret" in it.toString() })
    }
}
