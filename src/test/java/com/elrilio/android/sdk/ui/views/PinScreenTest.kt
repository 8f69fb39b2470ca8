/*
 * Exercises PinScreen on its own inside a host activity. Digits are typed on its keyboard, then
 * its title, rule icons, mode, keyboard value and listener calls are read back. Creating a PIN
 * runs the rule checks and then a REENTER step that must match. Verifying hands each full entry to
 * verifyPinListener and counts failures through onPinEntered in preferences, logging out on the
 * third. The getters re-read views and preferences each time, so every assertion sees the current
 * state.
 */
package com.elrilio.android.sdk.ui.views

import android.widget.TextView
import auth.Login
import com.byepass.android.R
import com.elrilio.android.sdk.ui.components.ElriLioKeyboard
import com.elrilio.android.sdk.ui.views.PinScreen.PinMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import prefs.AppPreferences
import testing.click
import testing.hostActivity
import testing.shown
import testing.type

@RunWith(RobolectricTestRunner::class)
class PinScreenTest {
    private val activity = hostActivity()
    /**
     * The screen is set as the content view so its views are attached to a window.
     */
    private val screen = PinScreen(activity, null).also { activity.setContentView(it) }
    private val user = Login("ann@example.com", "master pw")
    private val title get() = screen.findViewById<TextView>(R.id.screen_title_pin).text.toString()
    private val keyboard get() = screen.findViewById<ElriLioKeyboard>(R.id.pin_screen_keyboard)
    private val attempts get() = AppPreferences.get(activity).getInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", 0)

    /**
     * True when the rule row [id] shows the icon view [icon]. A dot appears before a verdict, a
     * cross on failure and a check on a pass.
     */
    private fun rule(id: Int, icon: Int) = screen.findViewById<android.view.View>(id).shown(icon)

    @Test
    fun creatingAPinChecksItsRulesThenAsksForItAgain() {
        var created: Pair<String, Login>? = null
        screen.createPinListener = { pin, login -> created = pin to login }
        screen.showScreen(PinMode.CREATE, user)
        assertEquals(activity.getString(R.string.PIN_SCREEN_CREATE_PIN), title)
        assertTrue(rule(R.id.pin_verification_unique, R.id.pinVerificationDot))

        // Ascending and descending runs both fail the continuous rule, and a failing entry clears
        // the keyboard.
        for (weak in listOf("1234", "4321")) {
            screen.type(weak)
            assertTrue(rule(R.id.pin_verification_continuous, R.id.pinVerificationCross))
            assertEquals(activity.getString(R.string.PIN_VALIDATION_DOESNT_MEET_CRITERIA), title)
            assertEquals("", keyboard.value)
        }
        // A repeated digit fails the unique rule, and the screen stays in CREATE.
        screen.type("1121")
        assertTrue(rule(R.id.pin_verification_unique, R.id.pinVerificationCross))
        assertEquals(PinMode.CREATE, screen.screenType)

        screen.type("1357")
        assertTrue(rule(R.id.pin_verification_unique, R.id.pinVerificationCheck))
        assertEquals(PinMode.REENTER, screen.screenType)
        // A mismatch keeps the listener silent until the same PIN is entered again.
        screen.type("1358")
        assertEquals(activity.getString(R.string.PIN_SCREEN_NOT_SAME_PIN), title)
        assertNull(created)
        screen.type("1357")
        assertEquals("1357" to user, created)

        screen.click(R.id.repeatPinBtn)
        assertEquals(PinMode.CREATE, screen.screenType)
    }

    @Test
    fun pinRulesJudgeThreeDigitsAndAFifthDigitStartsOver() {
        var verified = mutableListOf<String>()
        screen.verifyPinListener = { pin, _ -> verified += pin }
        screen.showScreen(PinMode.CREATE, user)
        // Three digits are enough for judging: 111 already fails the unique rule, while the
        // continuous rule shows no verdict yet.
        screen.type("111")
        assertTrue(rule(R.id.pin_verification_unique, R.id.pinVerificationCross))
        assertTrue(rule(R.id.pin_verification_continuous, R.id.pinVerificationDot))

        screen.showScreen(PinMode.VERIFY, user)
        // The fourth digit submits 1357, and the fifth starts a new entry, leaving 9 on the
        // keyboard.
        screen.type("13579")
        assertEquals(listOf("1357"), verified)
        assertEquals("9", keyboard.value)
    }

    @Test
    fun verifyingCountsFailuresAndTheThirdLogsOut() {
        var loggedOut = 0
        val entered = mutableListOf<Pair<String, Login?>>()
        screen.logoutListener = { loggedOut++ }
        screen.verifyPinListener = { pin, login -> entered += pin to login }
        screen.showScreen(PinMode.VERIFY, user)
        assertEquals("ann@example.com", screen.findViewById<TextView>(R.id.user_email).text.toString())
        screen.type("2468")
        assertEquals(listOf("2468" to user), entered)

        // Each call counts one failure. The first shows the incorrect-PIN title, the second the
        // last-attempt title, and the third calls logoutListener.
        screen.onPinEntered()
        assertEquals(activity.getString(R.string.PIN_SCREEN_INCORRECT_PIN), title)
        screen.onPinEntered()
        assertEquals(activity.getString(R.string.PIN_SCREEN_LAST_ATTEMPT), title)
        assertEquals(0, loggedOut)
        screen.onPinEntered()
        assertEquals(1, loggedOut)
        screen.resetAttemptCount()
        assertEquals(0, attempts)
    }

    @Test
    fun deleteDropsTheLastDigit() {
        screen.showScreen(PinMode.VERIFY, user)
        screen.type("12")
        screen.click(R.id.sp_keyboard_button_delete)
        assertEquals("1", keyboard.value)
        // The rule rows are not shown in VERIFY mode.
        assertFalse(screen.shown(R.id.pin_verifications))
    }
}
