/*
 * Starts the app under Robolectric. It creates and resumes MainActivity, drains the main looper so
 * that posted start-up work has run, and then prints which of three named screens inside the PIN
 * component are visible, the URL last loaded into the web app's WebView and the app title. It
 * asserts nothing; it fails only if start-up throws.
 */
import android.os.Looper
import android.view.View
import com.byepass.android.R
import com.elrilio.android.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app: runs MainActivity in Robolectric and prints what it shows.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pinComponent = activity.viewBinding.passwordManagerComponent
        val screens = mapOf(
            "web app" to pinComponent.viewBinding.passwordManagerComponent,
            "PIN screen" to pinComponent.viewBinding.pinScreen,
            "enable-autofill screen" to pinComponent.viewBinding.enableAutoFillView,
        )
        // ifEmpty swaps an empty key set for the single word nothing, so the printed line always
        // names something.
        println("Shown: " + (screens.filterValues { it.visibility == View.VISIBLE }.keys.ifEmpty { setOf("nothing") }))
        println("WebView loaded: " + shadowOf(pinComponent.viewBinding.passwordManagerComponent.webView).lastLoadedUrl)
        println("Title: " + activity.getString(R.string.app_name))
    }
}
