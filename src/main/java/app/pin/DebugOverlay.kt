/*
 * Builds a floating debug panel: on construction it inflates a layout, checks that each needed
 * view exists, bundles the views into a binding and attaches the result to itself. A floating
 * button toggles the scrollable panel, which starts hidden. Other code must assign pwmComponent
 * before the suspend helpers that read it run, and those helpers report results through
 * showSnackbar or toasts.
 */
package app.pin

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatSpinner
import com.byepass.android.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.elrilio.android.sdk.PasswordManagerComponent
import databinding.DebugOverlayBinding
import prefs.AppPreferences
import notifications.NotificationScheduler

class DebugOverlay(context: Context) : FrameLayout(context, null, 0) {

    @JvmField val notificationScheduler = NotificationScheduler(context)

    internal fun onPasswordManagerClick(v: View) {
    }

    /**
     * Has no initializer, so Kotlin requires the init block to assign it before construction
     * finishes; showSnackbar and updateRootMock depend on it.
     */
    @JvmField var viewBinding: DebugOverlayBinding

    /**
     * Must be set after construction and before any debug action reads it; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pwmComponent: PasswordManagerComponent

    /**
     * Shows a three-state value: true or false when the preference key exists, and null when it is
     * absent, so an unset key reads as Root mock: null rather than false.
     */
    fun updateRootMock() {
        val preferences = AppPreferences.get(context)
        val rootMock = if (preferences.contains("DEBUG_isDeviceRooted")) {
            preferences.getBoolean("DEBUG_isDeviceRooted", false)
        } else {
            null
        }
        viewBinding.rootEmulator.text = "Root mock: $rootMock"
    }

    /**
     * Anchors the snackbar to the binding's root view, tints its background green and uses the
     * short duration.
     */
    fun showSnackbar(text: String) {
        val snackbar = Snackbar.make(viewBinding.root, text, Snackbar.LENGTH_SHORT)
        snackbar.view.setBackgroundTintList(ColorStateList.valueOf(Color.GREEN));
        snackbar.show()
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so layout parameters declared on the layout's root are not
        // applied when it is later added with addView.
        val view = inflater.inflate(R.layout.debug_overlay, null, false)

        // Every view of the layout is required; a missing one is reported by its resource name
        fun <T : View> requireView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val fab = requireView<FloatingActionButton>(R.id.debug_fab)
        val overlay = requireView<ScrollView>(R.id.debug_overlay)
        val emulateBackButton = requireView<Button>(R.id.emulate_back_button)
        val getCurrentScreenButton = requireView<Button>(R.id.get_current_screen)
        val getSharedPrefKeysButton = requireView<Button>(R.id.getSharedPrefKeys)
        val goToSettingsButton = requireView<Button>(R.id.go_to_settings_button)
        val hidePinScreenButton = requireView<Button>(R.id.hide_pin_screen)
        val isLoggedInButton = requireView<Button>(R.id.is_logged_in)
        val isLoginTokenAvailableButton = requireView<Button>(R.id.isLoginTokenAvailable)
        val loginButton = requireView<Button>(R.id.login_button)
        val logoutButton = requireView<Button>(R.id.logout_button)
        val masterPasswordButton = requireView<Button>(R.id.masterPasswordButton)
        val masterPasswordInput = requireView<EditText>(R.id.masterPasswordInput)
        val pairingIdInput = requireView<EditText>(R.id.pairingIdInput)
        val resetReviewCountButton = requireView<Button>(R.id.reset_review_count)
        val resumeWebViewButton = requireView<Button>(R.id.resume_web_view)
        val rootEmulatorButton = requireView<Button>(R.id.rootEmulator)
        val routesSpinner = requireView<AppCompatSpinner>(R.id.routes_spinner)
        val scheduleNotificationButton = requireView<Button>(R.id.schedule_notification)
        val setPairingIdButton = requireView<Button>(R.id.setPairingId)
        val setRegionUsButton = requireView<Button>(R.id.setRegionUS)
        val testOauthButton = requireView<Button>(R.id.test_oauth)

        // Arguments are positional and must follow the binding constructor's parameter order; the
        // cast throws ClassCastException if the layout's root is not a FrameLayout.
        viewBinding = DebugOverlayBinding(
            view as FrameLayout,
            fab,
            overlay,
            emulateBackButton,
            getCurrentScreenButton,
            getSharedPrefKeysButton,
            hidePinScreenButton,
            isLoggedInButton,
            isLoginTokenAvailableButton,
            loginButton,
            logoutButton,
            masterPasswordButton,
            masterPasswordInput,
            pairingIdInput,
            resetReviewCountButton,
            resumeWebViewButton,
            rootEmulatorButton,
            routesSpinner,
            scheduleNotificationButton,
            setPairingIdButton,
            setRegionUsButton,
            testOauthButton
        )

        fab.setOnClickListener {
            // Only INVISIBLE counts as hidden: a panel that is VISIBLE or GONE is set to INVISIBLE
            // on click, so GONE never goes straight to VISIBLE.
            if (
                viewBinding.debugOverlay.visibility == View.INVISIBLE
            ) {
                viewBinding.debugOverlay.visibility = View.VISIBLE
                // Showing also forces the root visible, while hiding changes only the panel, so
                // the floating button inside the root stays reachable.
                viewBinding.root.visibility = View.VISIBLE
            } else {
                viewBinding.debugOverlay.visibility = INVISIBLE
            }
        }
        // Starts hidden so the first tap on the floating button reveals the panel.
        viewBinding.debugOverlay.visibility = View.INVISIBLE
        addView(viewBinding.root)
    }
}
