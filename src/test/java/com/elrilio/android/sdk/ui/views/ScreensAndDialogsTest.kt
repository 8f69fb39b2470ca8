package com.elrilio.android.sdk.ui.views

import android.widget.CheckBox
import app.lock.actions.SetCheckboxAction
import app.pin.EnableBiometryDialogFragment
import app.pin.PinSettingsDialog
import com.byepass.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.click
import testing.hostActivity
import testing.idleMain

@RunWith(RobolectricTestRunner::class)
class ScreensAndDialogsTest {
    private val activity = hostActivity()
    private val calls = mutableListOf<String>()

    @Test
    fun enableAutofillButtonsReachTheirListeners() {
        val view = EnableAutoFillView(activity, null)
        view.enableListener = { calls += "enable" }
        view.skipListener = { calls += "skip" }
        view.textListener = { calls += it }
        listOf(R.id.enable_auto_fill_button, R.id.enable_auto_fill_skip_button, R.id.learn_more).forEach { view.click(it) }
        assertEquals(listOf("enable", "skip", activity.getString(R.string.AUTOFILL_LEARN_MORE_URL)), calls)
    }

    @Test
    fun notLoggedInOpensTheApp() {
        val view = NotLoggedInScreen(activity, null)
        view.openAppListener = { calls += "open" }
        view.click(R.id.open_app_btn)
        assertEquals(listOf("open"), calls)
    }

    @Test
    fun pinSettingsShowTheStoredCheckAndReportChangesAndCancel() {
        val dialog = PinSettingsDialog()
        dialog.onViewCreatedCallback = SetCheckboxAction(dialog, true)
        dialog.onCheckedChangeCallback = { calls += "checked $it" }
        dialog.onCancelCallback = { calls += "cancel" }
        dialog.show(activity.supportFragmentManager, "PinScreenSettings")
        idleMain()
        val checkbox = dialog.binding!!.root.findViewById<CheckBox>(R.id.pinSettingsCheckbox)
        assertTrue(checkbox.isChecked)
        checkbox.performClick()
        dialog.binding!!.root.click(R.id.cancelBtn)
        assertEquals(listOf("checked true", "checked false", "cancel"), calls)
    }

    @Test
    fun enableBiometryDialogReportsEnableAndCancel() {
        val dialog = EnableBiometryDialogFragment()
        dialog.onEnableCallback = { calls += "enable" }
        dialog.onCancelCallback = { calls += "cancel" }
        dialog.show(activity.supportFragmentManager, "FingerprintAuthentication")
        idleMain()
        dialog.requireView().click(R.id.enableBtn)
        dialog.requireView().click(R.id.cancelBtn)
        assertEquals(listOf("enable", "cancel"), calls)
    }
}
