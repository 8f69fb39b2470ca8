/*
 * Lets tests drive views by id and the PIN keyboard and run the main looper. idleMain drains the
 * looper once, and waitUntil repeats that until a condition holds, for results that arrive from
 * other threads.
 */
package testing

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.byepass.android.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A plain activity under the app's theme, for views and dialogs. */
fun hostActivity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

/**
 * Index i holds the button for digit i, so type maps a character c to digits[c - '0']; a non-digit
 * gives an index outside 0..9 and throws.
 */
private val digits = listOf(
    R.id.sp_keyboard_button_0, R.id.sp_keyboard_button_1, R.id.sp_keyboard_button_2, R.id.sp_keyboard_button_3,
    R.id.sp_keyboard_button_4, R.id.sp_keyboard_button_5, R.id.sp_keyboard_button_6, R.id.sp_keyboard_button_7,
    R.id.sp_keyboard_button_8, R.id.sp_keyboard_button_9,
)

/** Types [pin] on the PIN keyboard inside this view. */
fun View.type(pin: String) = pin.forEach { findViewById<Button>(digits[it - '0']).performClick() }

/**
 * Idles so work the click posts runs before the test checks.
 */
fun View.click(id: Int) = findViewById<View>(id).performClick().also { idleMain() }

fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done], while background work (PIN checks, key making) finishes. */
fun waitUntil(timeoutMillis: Long = 60_000, done: () -> Boolean) {
    // Wall-clock time, because the awaited work runs on real threads; past the deadline check
    // throws IllegalStateException.
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        idleMain()
        Thread.sleep(5)
    }
}
