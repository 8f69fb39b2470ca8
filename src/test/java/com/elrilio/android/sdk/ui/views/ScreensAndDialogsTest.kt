/*
 * Shows PinSettingsDialog and EnableBiometryDialogFragment in a host activity and records their
 * callbacks in calls, in order. idleMain runs the pending fragment transaction, so the dialog's
 * view exists before it is read or clicked. JUnit makes a new instance for each test, so calls
 * starts empty in each.
 */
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
    fun pinSettingsShowTheStoredCheckAndReportChangesAndCancel() {
        val dialog = PinSettingsDialog()
        // Checking the box when the view is created fires the change callback, which is why
        // "checked true" comes first.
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
    fun enableBiometryDialogReportsCancel() {
        val dialog = EnableBiometryDialogFragment()
        dialog.onCancelCallback = { calls += "cancel" }
        dialog.show(activity.supportFragmentManager, "FingerprintAuthentication")
        idleMain()
        dialog.requireView().click(R.id.cancelBtn)
        assertEquals(listOf("cancel"), calls)
    }
}
