/*
 * When the test application is created, drops any provider named AndroidKeyStore and then appends
 * AndroidKeyStoreProvider to the provider list.
 */
package testing

import android.app.Application
import java.security.Security
import keystore.AndroidKeyStoreProvider

/** The test harness's application: it installs the AndroidKeyStore stand-in a device would have. */
class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(AndroidKeyStoreProvider())
    }
}
