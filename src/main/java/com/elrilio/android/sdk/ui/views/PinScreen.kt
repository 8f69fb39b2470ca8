/*
 * A PIN screen for creating, confirming and verifying a PIN, built by inflating view_pin and
 * wrapping its children in PinScreenBinding. showScreen sets the mode, user and biometry flag and
 * redraws title, buttons and indicators. Keyboard changes go to a PinInputListener holding this
 * screen, and onPinEntered clears the entry and acts on the current mode. In VERIFY mode an
 * attempt counter kept in AppPreferences outlasts the view: showScreen reads it, onPinEntered
 * increments it and resetAttemptCount zeroes it. Callers supply behaviour through the listener
 * fields.
 */
package com.elrilio.android.sdk.ui.views

import auth.Login
import app.ui.click.ScreenClickListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.animation.Animator
import bindings.PinScreenBinding
import androidx.core.content.ContextCompat
import com.byepass.android.R
import com.google.android.material.button.MaterialButton
import com.elrilio.android.sdk.ui.components.PinIndicator
import com.elrilio.android.sdk.ui.components.PinVerification
import com.elrilio.android.sdk.ui.components.ElriLioKeyboard
import effects.ErrorEffect
import keyboard.KeyboardBinding
import app.pin.ComponentActionListener
import app.pin.DialogActionListener
import app.pin.LayoutClickListener
import app.pin.PinInputListener
import app.pin.ScreenActionListener
import androidx.viewbinding.ViewBindings
import prefs.AppPreferences
import viewanimations.ViewAnimation
import viewproxy.ViewProxy
import java.util.ArrayList

class PinScreen(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, INITIAL_VALUE) {

  /**
   * The mode drives showScreen and onPinEntered: CREATE shows the validation rules, REENTER offers
   * the repeat button and VERIFY counts attempts.
   */
  enum class PinMode {
    CREATE,
    REENTER,
    VERIFY
  }

  internal var binding: PinScreenBinding
  /**
   * The initializer writes the backing field directly, so the setter, which touches binding, runs
   * only on later assignments, after init has built binding.
   */
  var biometryEnabled = false
    set(value) {
      field = value
      binding.biometryIconButton.visibility = if (value) VISIBLE else GONE
    }
  /**
   * Read only in showScreen's VERIFY branch, where true keeps the logout button invisible; the
   * settings button is toggled separately by setSettingsVisibility.
   */
  var settingsHidden = false
  var screenType: PinMode? = null
  @JvmField var settingsButtonListener: (() -> Unit)? = null

  internal var createPinListener: ((String, Login) -> Unit)? = null
  /**
   * Set to null on hide, on every onPinEntered path and by showScreen in CREATE and VERIFY;
   * REENTER leaves it as it was.
   */
  internal var enteredPin: String? = null
  @JvmField var logoClickListener: (() -> Unit)? = null
  @JvmField var logoutListener: (() -> Unit)? = null
  @JvmField var resetListener: (() -> Unit)? = null
  /**
   * Kept so reset can reopen CREATE with the same user, and shown as the username in the email
   * field.
   */
  internal var userInfo: Login? = null
  internal var verifyPinListener: ((String, Login?) -> Unit)? = null

  init {
    // Inflated without a parent; the root must be a ConstraintLayout for the cast when binding is
    // built.
    val widget = LayoutInflater.from(context).inflate(R.layout.view_pin, null, false)
    // Every required child view must be present in the inflated layout
    fun missingView(id: Int): Nothing =
        throw NullPointerException(
            "Missing required view with ID: " + widget.resources.getResourceName(id))
    val mBiometryIconButton =
        ViewBindings.findChildViewById<MaterialButton>(widget, R.id.biometryIconButton)
            ?: missingView(R.id.biometryIconButton)
    val mChoosePinWidget =
        ViewBindings.findChildViewById<PinIndicator>(widget, R.id.choose_pin_widget)
            ?: missingView(R.id.choose_pin_widget)
    val mLogoutBtn =
        ViewBindings.findChildViewById<Button>(widget, R.id.logoutBtn)
            ?: missingView(R.id.logoutBtn)
    val mPinKeyboard =
        ViewBindings.findChildViewById<View>(widget, R.id.pin_keyboard_scaler)
            ?: missingView(R.id.pin_keyboard_scaler)
    // Unlike the other lookups this one has no fallback, so KeyboardBinding may receive null for
    // linearLayout; both keyboard lookups search inside pin_keyboard_scaler rather than the whole
    // layout.
    val mPinKeyboardLayout =
        ViewBindings.findChildViewById<LinearLayout>(mPinKeyboard, R.id.linearLayout)
    val mPinKeyboardView =
        ViewBindings.findChildViewById<ElriLioKeyboard>(mPinKeyboard, R.id.pin_screen_keyboard)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    mPinKeyboard.resources.getResourceName(R.id.pin_screen_keyboard))
    val mPinKeyboardBinding =
        KeyboardBinding(mPinKeyboard, mPinKeyboardLayout, mPinKeyboardView)
    val mPinScreenLogo =
        ViewBindings.findChildViewById<ImageView>(widget, R.id.pinScreenLogo)
            ?: missingView(R.id.pinScreenLogo)
    val mPinScreenSettingsButton =
        ViewBindings.findChildViewById<MaterialButton>(widget, R.id.pinScreenSettingsButton)
            ?: missingView(R.id.pinScreenSettingsButton)
    val mPinContinuousVerification =
        ViewBindings.findChildViewById<PinVerification>(widget, R.id.pin_verification_continuous)
            ?: missingView(R.id.pin_verification_continuous)
    val mPinUniqueVerification =
        ViewBindings.findChildViewById<PinVerification>(widget, R.id.pin_verification_unique)
            ?: missingView(R.id.pin_verification_unique)
    val mPinVerificationsLayout =
        ViewBindings.findChildViewById<LinearLayout>(widget, R.id.pin_verifications)
            ?: missingView(R.id.pin_verifications)
    val mRepeatPinBtn =
        ViewBindings.findChildViewById<Button>(widget, R.id.repeatPinBtn)
            ?: missingView(R.id.repeatPinBtn)
    val mScreenTitle =
        ViewBindings.findChildViewById<AppCompatTextView>(widget, R.id.screen_title_pin)
            ?: missingView(R.id.screen_title_pin)
    val mUserEmail =
        ViewBindings.findChildViewById<AppCompatTextView>(widget, R.id.user_email)
            ?: missingView(R.id.user_email)

    binding =
        PinScreenBinding(
            widget as ConstraintLayout,
            mBiometryIconButton,
            mChoosePinWidget,
            mLogoutBtn,
            mPinKeyboardBinding,
            mPinScreenLogo,
            mPinScreenSettingsButton,
            mPinContinuousVerification,
            mPinUniqueVerification,
            mPinVerificationsLayout,
            mRepeatPinBtn,
            mScreenTitle,
            mUserEmail)
    // The dot indicator is limited to a PIN length of 4.
    mChoosePinWidget.setMaxPinLength(4)
    // Each handler object is given this screen and an integer selector that it interprets itself.
    mLogoutBtn.setOnClickListener(ScreenActionListener(this, 3))
    mRepeatPinBtn.setOnClickListener(LayoutClickListener(this, 2))
    mBiometryIconButton.setOnClickListener(ComponentActionListener(this, 2))

    binding.uniqueVerification.setTitle(context.getString(R.string.PIN_VALIDATION_UNIQUE_NUMBERS))
    binding.continuousVerification.setTitle(
        context.getString(R.string.PIN_VALIDATION_NOT_CONTINUOUS_NUMBERS))

    binding.logoImage.setOnClickListener(DialogActionListener(this, 3))

    binding.settingsButton.setOnClickListener(ScreenClickListener(this, 4))

    (binding.keyboardBinding.keyboard as ElriLioKeyboard).setOnChangeListener(
        PinInputListener(this, context))

    this.addView(binding.root)
  }

  /*#############################################
  ############## PRIVATE FUNCTIONS ##############
  #############################################*/

  // Resets the view's transform and plays the error animation on it
  fun animateViewIn(v: View) {
    val animatorList = ArrayList<Animator.AnimatorListener>()
    val animation: ViewAnimation
    try {
      // ErrorEffect is created reflectively through its no-argument constructor; any failure,
      // including a missing constructor or a failed cast, becomes an Error that ends the call.
      animation = ErrorEffect::class.java.newInstance() as ViewAnimation
    } catch (e: Exception) {
      throw Error("Can not init animatorClazz instance")
    }
    // The 600 ms is stored on the animation and copied onto the animator set only after prepare;
    // the set waits 250 ms before starting.
    animation.duration = 600L
    animation.animatorSet.interpolator = null
    animation.animatorSet.startDelay = 250L
    if (animatorList.size > 0) {
      for (listener in animatorList) {
        animation.animatorSet.addListener(listener)
      }
    }

    // The transform is reset to opacity 1, scale 1 and zero translation and rotation, so the
    // effect starts from a neutral pose; with needsProxy every write goes through ViewProxy, and
    // scale and rotation writes are skipped when the proxy already holds the target value.
    val needsProxy = ViewProxy.needsProxy
    if (needsProxy) {
      ViewProxy.wrap(v).setAlpha(1.0f)
    } else {
      v.alpha = 1.0f
    }
    if (needsProxy) {
      val proxy = ViewProxy.wrap(v)
      if (proxy.scaleXValue != 1.0f) {
        proxy.beginUpdate()
        proxy.scaleXValue = 1.0f
        proxy.endUpdate()
      }
    } else {
      v.scaleX = 1.0f
    }
    if (needsProxy) {
      val proxy = ViewProxy.wrap(v)
      if (proxy.scaleYValue != 1.0f) {
        proxy.beginUpdate()
        proxy.scaleYValue = 1.0f
        proxy.endUpdate()
      }
    } else {
      v.scaleY = 1.0f
    }
    if (needsProxy) {
      ViewProxy.wrap(v).setTranslationX(0.0f)
    } else {
      v.translationX = 0.0f
    }
    if (needsProxy) {
      ViewProxy.wrap(v).setTranslationY(0.0f)
    } else {
      v.translationY = 0.0f
    }
    if (needsProxy) {
      val proxy = ViewProxy.wrap(v)
      if (proxy.rotationValue != 0.0f) {
        proxy.beginUpdate()
        proxy.rotationValue = 0.0f
        proxy.endUpdate()
      }
    } else {
      v.rotation = 0.0f
    }
    if (needsProxy) {
      val proxy = ViewProxy.wrap(v)
      if (proxy.rotationYValue != 0.0f) {
        proxy.beginUpdate()
        proxy.rotationYValue = 0.0f
        proxy.endUpdate()
      }
    } else {
      v.rotationY = 0.0f
    }
    if (needsProxy) {
      val proxy = ViewProxy.wrap(v)
      if (proxy.rotationXValue != 0.0f) {
        proxy.beginUpdate()
        proxy.rotationXValue = 0.0f
        proxy.endUpdate()
      }
    } else {
      v.rotationX = 0.0f
    }
    // The pivot is the centre from the last measure: a 200 by 80 view gets pivot 100, 40, and an
    // unmeasured view gets 0, 0, its top-left corner.
    val pivotX = v.measuredWidth / 2f
    if (needsProxy) {
      ViewProxy.wrap(v).setPivotX(pivotX)
    } else {
      v.pivotX = pivotX
    }
    val pivotY = v.measuredHeight / 2f
    if (needsProxy) {
      ViewProxy.wrap(v).setPivotY(pivotY)
    } else {
      v.pivotY = pivotY
    }

    animation.prepare(v)
    animation.animatorSet.setDuration(animation.duration)
    animation.animatorSet.start()
  }

  /**
   * Starts PIN creation over: both rules neutral, no dots, empty keyboard, then CREATE with the
   * stored userInfo; showScreen's defaults turn biometry off and set settingsHidden to false.
   */
  private fun reset() {
    clearVerifications()
    binding.pinDots.setCurrentPinLength(0)
    clearKeyboard()
    showScreen(PinMode.CREATE, this.userInfo)
  }

  /*#############################################
  ############## PUBLIC FUNCTIONS ###############
  #############################################*/

  fun clearKeyboard() {
    (binding.keyboardBinding.keyboard as ElriLioKeyboard).value = ""
  }

  /**
   * Puts both rule indicators, unique digits and no continuous run, back to neutral.
   */
  fun clearVerifications() {
    binding.uniqueVerification.showNeutral()
    binding.continuousVerification.showNeutral()
  }

  /**
   * Hides the screen and clears the entered PIN and the dots; the keyboard text, the mode and the
   * stored attempt count stay as they are.
   */
  fun hide() {
    enteredPin = null
    binding.pinDots.setCurrentPinLength(0)
    visibility = GONE
  }

  /**
   * CREATE only clears the entry and stays in CREATE, REENTER restarts creation through reset, and
   * VERIFY counts an attempt and shows the error; with no mode nothing happens.
   */
  fun onPinEntered() {
    when (screenType) {
      PinMode.CREATE -> {
        binding.pinDots.setCurrentPinLength(0)
        clearKeyboard()
        enteredPin = null
      }
      PinMode.REENTER -> reset()
      PinMode.VERIFY -> {
        binding.pinDots.setCurrentPinLength(0)
        clearKeyboard()
        enteredPin = null

        // The counter is read, incremented and written back under the same key showScreen reads,
        // so it outlasts this view.
        val attemptCount =
            AppPreferences.get(context)
                .getInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", 0) + 1
        AppPreferences.get(context)
            .edit()
            .putInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", attemptCount)
            .apply()

        // The dots play ErrorEffect after the 250 ms delay set in animateViewIn.
        animateViewIn(binding.pinDots)

        // A stored 0 becomes 1 and shows the incorrect-PIN title, 1 becomes 2 and shows the
        // last-attempt title, and 2 or more becomes 3 or more and invokes logoutListener instead,
        // leaving the title unchanged.
        if (attemptCount < 2) {
          binding.screenTitle.setText(R.string.PIN_SCREEN_INCORRECT_PIN)
          binding.screenTitle.setTextColor(
              ContextCompat.getColor(context, R.color.sp_persian_red_color))
          binding.root.requestFocus()
        } else if (attemptCount == 2) {
          binding.screenTitle.setText(R.string.PIN_SCREEN_LAST_ATTEMPT)
          binding.screenTitle.setTextColor(
              ContextCompat.getColor(context, R.color.sp_persian_red_color))

          binding.root.requestFocus()
        } else logoutListener?.invoke()
      }
      null -> {}
    }
  }

  // Resets the stored PIN attempt count
  fun resetAttemptCount() {
    // Writing 0 to the key that onPinEntered increments means the next VERIFY shows the normal
    // prompt, and three more entries are needed to reach the logout branch.
    AppPreferences.get(context)
        .edit()
        .putInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", 0)
        .apply()
  }

  fun setCreatePinListener(listener: (String, Login) -> Unit) {
    createPinListener = listener
  }

  fun setLogoClickListener(listener: (() -> Unit)?) {
    this.logoClickListener = listener
  }

  /**
   * This is the listener onPinEntered invokes on the third counted attempt.
   */
  fun setLogoutListener(listener: (() -> Unit)?) {
    this.logoutListener = listener
  }

  /**
   * Only the settings button is affected; settingsHidden, which governs the logout button, is not
   * changed.
   */
  fun setSettingsVisibility(visible: Boolean) {
    if (visible) {
      binding.settingsButton.visibility = VISIBLE
      return
    }
    binding.settingsButton.visibility = GONE
  }

  fun setVerifyPinListener(listener: (String, Login?) -> Unit) {
    verifyPinListener = listener
  }

  fun showScreen(
      mode: PinMode?,
      userInfo: Login?,
      biometryState: Boolean = false,
      settingshidden: Boolean = false
  ) {
    // Assigning biometryEnabled runs its setter, which already shows or hides the biometry button.
    biometryEnabled = biometryState
    screenType = mode
    this.userInfo = userInfo
    settingsHidden = settingshidden

    // Logout and repeat are hidden first, so only the branch for the new mode can reveal them; a
    // null mode leaves both hidden.
    binding.logoutButton.visibility = View.INVISIBLE
    binding.repeatPinButton.visibility = View.INVISIBLE

    when (screenType) {
      PinMode.CREATE -> {
        clearVerifications()
        binding.pinVerifications.visibility = View.VISIBLE
        binding.screenTitle.setText(R.string.PIN_SCREEN_CREATE_PIN)
        binding.screenTitle.setTextColor(
            ContextCompat.getColor(context, R.color.sp_pin_title_default_color))
        enteredPin = null
      }
      PinMode.REENTER -> {
        binding.pinVerifications.visibility = View.GONE
        binding.repeatPinButton.visibility = View.VISIBLE
        binding.screenTitle.setText(R.string.PIN_SCREEN_CONFIRM_PIN)
        binding.screenTitle.setTextColor(
            ContextCompat.getColor(context, R.color.sp_pin_title_default_color))
      }
      PinMode.VERIFY -> {
        binding.pinVerifications.visibility = View.GONE

        if (!settingsHidden) binding.logoutButton.visibility = View.VISIBLE

        val attemptCount =
            AppPreferences.get(context)
                .getInt("PREFERENCES_PIN_ATTEMPT_COUNT_KEY", 0)
        // Reads the counter without changing it: 0 or 1 gives the normal prompt, and 2 or more
        // gives the last-attempt title in the error colour.
        if (attemptCount >= 2) {
          binding.screenTitle.setText(R.string.PIN_SCREEN_LAST_ATTEMPT)
          binding.screenTitle.setTextColor(
              ContextCompat.getColor(context, R.color.sp_pin_title_error_color))
        } else {
          binding.screenTitle.setText(R.string.PIN_SCREEN_ENTER_PIN)
          binding.screenTitle.setTextColor(
              ContextCompat.getColor(context, R.color.sp_pin_title_default_color))
        }
        enteredPin = null
      }
      null -> {}
    }

    // With no user the email field is blanked rather than left showing a previous user's name.
    if (this.userInfo != null) binding.userEmail.text = this.userInfo!!.username
    else binding.userEmail.text = ""

    binding.biometryIconButton.visibility = if (biometryEnabled) VISIBLE else GONE

    (binding.keyboardBinding.keyboard as ElriLioKeyboard).value = ""
    // Every call ends with an empty keyboard, zero dots and the screen visible, whatever the mode.
    binding.pinDots.setCurrentPinLength(0)

    visibility = VISIBLE
  }

  /*#############################################
    ############## COMPANION FUNCTIONS ############
    #############################################*/
  companion object {
    /**
     * Passed as defStyleAttr; 0 means no theme attribute provides default styling.
     */
    const val INITIAL_VALUE = 0
  }
}
