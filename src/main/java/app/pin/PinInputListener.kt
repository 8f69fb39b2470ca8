package app.pin

import android.content.Context
import androidx.core.content.ContextCompat
import com.byepass.android.R
import com.elrilio.android.sdk.ui.views.PinScreen
import com.elrilio.android.sdk.ui.views.PinScreen.PinMode

/**
 * A listener that is called when a user enters a PIN.
 */
internal class PinInputListener(
    private val pinScreen: PinScreen,
    private val context: Context
) : Function1<String, Unit> {

    /**
     * Non-digit characters are not filtered out before the checks below.
     */
    override fun invoke(pin: String) {
        val pinInts = pin
            .toCharArray()
            .map {
                Character.getNumericValue(it)
            }

        // an array with reverse numbers
        val reverseDiff =
            pinInts.toMutableList().apply { if (this.size > 1) this.reverse() }

        // every digit is one more than the digit before it
        var isAscending = true

        // every digit is one less than the digit before it
        var isDescending = true

        // move through the pin and compare each digit with the next one
        pinInts.onEachIndexed { index, digit ->

            // the last digit has no next digit
            if (index < pinInts.size - 1) {

                val nextDigit = pinInts[index + 1]

                // For 1234 each next digit is one more, so isAscending stays true; 1357 clears it
                // at the first pair.
                if (nextDigit != digit + 1) {
                    isAscending = false
                }

                // The reversed list ascends exactly when the pin descends, e.g. 4321 reversed is
                // 1,2,3,4, so 1 == 2 - 1 keeps isDescending true.
                if (reverseDiff[index] != reverseDiff[index + 1] - 1) {
                    isDescending = false
                }
            }
        }

        // With fewer than two digits no pair is compared and both flags stay true, so this only
        // matters once the length check below has passed.
        val pinViolatesSequentialCriteria = isAscending || isDescending

        var sequenceCriteriaFailed = false

        // The length check must come first, or a short pin such as 5 would count as a sequence.
        when {
            // if pin is shorter than 4 digits
            pin.length < 4 -> {
                // clear all checks
                pinScreen.binding.continuousVerification.reset()
            }
            // the whole pin is an ascending or descending sequence
            pinViolatesSequentialCriteria -> {

                // show warning indicator
                pinScreen
                    .binding
                    .continuousVerification
                    .showWarning()

                sequenceCriteriaFailed = true
            }
            // doesn't have sequences
            else -> {

                // show success indicator
                pinScreen
                    .binding
                    .continuousVerification
                    .showSuccess()


            }
        }

        // the pin needs at least three distinct characters
        val uniqueChars = pin.toCharArray().toSet().count()

        var repeatCriteriaFailed = false

        when {
            pin.length < 3 -> {
                pinScreen.binding.uniqueVerification.reset()
            }
            // Counts distinct characters, so 1121 with two distinct digits gets a warning while
            // 1123 passes.
            uniqueChars < 3 -> {
                pinScreen.binding.uniqueVerification.showWarning()
                repeatCriteriaFailed = true
            }
            else -> {
                pinScreen.binding.uniqueVerification.showSuccess()
            }
        }

        // Shows the typed length for now; the four-digit handling below may set it again to 0 or
        // 1.
        pinScreen.binding.pinDots.setCurrentPinLength(pin.length)

        // four digits entered: check the criteria before handing the pin on
        if (pin.length == 4) {
            // a new pin that fails a criterion is rejected and the input is cleared
            if ((sequenceCriteriaFailed || repeatCriteriaFailed) && pinScreen.screenType == PinMode.CREATE) {
                // Returning below keeps a failing pin out of enteredPin and away from the
                // listeners.
                pinScreen.animateViewIn(pinScreen.binding.pinDots)
                pinScreen.binding.screenTitle.setText(R.string.PIN_VALIDATION_DOESNT_MEET_CRITERIA)
                pinScreen.binding.screenTitle.setTextColor(
                    ContextCompat.getColor(context, R.color.sp_pin_title_error_color)
                )

                // reset keypad length
                pinScreen.binding.pinDots.setCurrentPinLength(0)

                // reset the pin in keypad input
                pinScreen.binding.keyboardBinding.keyboard.value = ""

                // finish here
                return
            }

            // call verify or create listener
            when (pinScreen.screenType) {
                PinMode.CREATE -> {
                    // Kept for comparison with the pin typed in REENTER mode.
                    pinScreen.enteredPin = pin
                    // show reenter screen
                    pinScreen.showScreen(PinMode.REENTER, pinScreen.userInfo)
                }
                PinMode.REENTER -> {
                    val enteredPin = pinScreen.enteredPin

                    // Without a stored pin there is nothing to compare, so the user starts over in
                    // CREATE mode.
                    if (enteredPin == null) {
                        // go back to previous screen
                        pinScreen.showScreen(PinMode.CREATE, pinScreen.userInfo)
                        return
                    }

                    // not the same pin as the one entered before
                    if (enteredPin != pin) {
                        // show an error message
                        pinScreen.binding.pinDots.setCurrentPinLength(0)
                        pinScreen.animateViewIn(pinScreen.binding.pinDots)
                        pinScreen.binding.screenTitle.setText(R.string.PIN_SCREEN_NOT_SAME_PIN)

                        pinScreen.binding.screenTitle.setTextColor(
                            ContextCompat.getColor(pinScreen.context, R.color.sp_persian_red_color)
                        )
                        return
                    }

                    // pin IS the same as create
                    pinScreen.userInfo?.let {
                        // The create listener runs only when userInfo is set; otherwise nothing is
                        // called.
                        pinScreen.createPinListener?.invoke(pin, it)
                    }
                }
                PinMode.VERIFY -> {
                    // Unlike creation, verification is called even when userInfo is null.
                    pinScreen.verifyPinListener?.invoke(
                        pin,
                        pinScreen.userInfo
                    )
                }
                else -> {}
            }
        }

        // user has previously pressed four digits, so we clear keyboard and redirect extra digit to it
        if (pin.length > 4) {
            // clear all validations on keyboard
            pinScreen.clearVerifications()

            // The fifth character starts a new entry; any characters after it are discarded.
            val nextPinChar = pin[4]

            // set the starting point
            pinScreen.binding.pinDots.setCurrentPinLength(1)

            // clear the keyboard and init it with the first digit
            pinScreen.binding.keyboardBinding.keyboard.value = nextPinChar.toString()
        }
    }
}
