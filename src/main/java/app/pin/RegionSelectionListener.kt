/*
 * Spinner listener that navigates the password manager component to the route at the selected
 * position.
 */
package app.pin

import android.view.View
import android.widget.AdapterView
import navigation.Routes

class RegionSelectionListener(private val overlay: DebugOverlay) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The position indexes Routes.all directly, so the spinner's items must be in the same
        // order, and a position past its end throws.
        overlay.pwmComponent.navigate(Routes.all[position])
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No-op
    }
}
