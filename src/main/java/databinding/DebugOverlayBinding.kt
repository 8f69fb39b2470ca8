package databinding

import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * View binding of layout debug_overlay. The properties below the constructor are the names
 * MainActivity and the Java listeners read, each for the button whose action it wires; reloadButton
 * is the log-out button and logoutButton the resume button.
 */
class DebugOverlayBinding(
    val root: FrameLayout,
    val debugFab: FloatingActionButton,
    @JvmField val debugOverlay: ScrollView,
    val emulateBackButton: Button,
    val getCurrentScreen: Button,
    val getSharedPrefKeys: Button,
    val hidePinScreen: Button,
    val isLoggedIn: Button,
    val isLoginTokenAvailable: Button,
    val loginButton: Button,
    val reloadButton: Button,
    val masterPasswordButton: Button,
    @JvmField val masterPasswordInput: EditText,
    @JvmField val pairingIdInput: EditText,
    val resetReviewCount: Button,
    val resumeWebView: Button,
    val rootEmulator: Button,
    val routesSpinner: AppCompatSpinner,
    val scheduleNotification: Button,
    val setPairingId: Button,
    val setRegionUS: Button,
    val testOauth: Button,
) {
    @JvmField val contentPanel = debugOverlay
    @JvmField val vaultPasswordInput = masterPasswordInput

    val environmentSpinner get() = routesSpinner
    val logoutButton get() = resumeWebView
    val closeButton get() = hidePinScreen
    val clearCacheButton get() = testOauth
    val unlockButton get() = emulateBackButton
    val optionsButton get() = getSharedPrefKeys
    val pinButton get() = loginButton
    val crashButton get() = isLoggedIn
    val copyLogsButton get() = getCurrentScreen
    val lockButton get() = resetReviewCount
    val toggleButton get() = setRegionUS
    val screenshotButton get() = setPairingId
    val resetButton get() = masterPasswordButton
    val hideButton get() = isLoginTokenAvailable
    val notificationButton get() = scheduleNotification
    val refreshButton get() = rootEmulator
}
