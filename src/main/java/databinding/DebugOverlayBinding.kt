package databinding

import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * View binding of layout debug_overlay.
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
    val logoutButton: Button,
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
)
