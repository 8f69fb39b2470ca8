/*
 * Builds autofill datasets shown in the keyboard, each locking its fields behind the same pending
 * intent, so choosing one launches the account picker before anything is filled. Account entries
 * take the request's spec at their own position, while the default entry takes the last spec.
 */
package app.autofill

import android.app.PendingIntent
import android.app.slice.Slice
import android.graphics.drawable.Icon
import android.service.autofill.Dataset
import android.service.autofill.FillRequest
import android.service.autofill.InlinePresentation
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.widget.RemoteViews
import android.widget.inline.InlinePresentationSpec
import androidx.autofill.inline.v1.InlineSuggestionUi

/**
 * Datasets shown as suggestions in the keyboard (API 30 and above), each opening the account
 * picker first.
 */
object InlineDatasets {
    fun createAccountDataset(
        ids: Array<AutofillId?>, presentation: RemoteViews, request: FillRequest, pendingIntent: PendingIntent,
        username: String, index: Int, icon: Icon,
    ): Dataset.Builder {
        // The index must lie inside the spec list, and the request must carry an inline
        // suggestions request, or this throws.
        val spec = request.inlineSuggestionsRequest!!.inlinePresentationSpecs[index]
        return dataset(ids, presentation, spec, pendingIntent, content(pendingIntent).setTitle(username).setStartIcon(icon).build().slice)
    }

    /** The trailing entry that opens the app's picker without a chosen account; it uses the last spec. */
    fun createDefaultDataset(
        ids: Array<AutofillId?>, presentation: RemoteViews, request: FillRequest, pendingIntent: PendingIntent,
        title: String?, icon: Icon?,
    ): Dataset.Builder {
        val spec = request.inlineSuggestionsRequest!!.inlinePresentationSpecs.last()
        val content = content(pendingIntent).setTitle(title ?: "")
        icon?.let { content.setEndIcon(it) }
        return dataset(ids, presentation, spec, pendingIntent, content.build().slice)
    }

    /**
     * The pending intent also serves as the suggestion's attribution intent, which the keyboard
     * uses when the chip is long-pressed.
     */
    private fun content(pendingIntent: PendingIntent) = InlineSuggestionUi.newContentBuilder(pendingIntent)

    private fun dataset(
        ids: Array<AutofillId?>, presentation: RemoteViews, spec: InlinePresentationSpec,
        pendingIntent: PendingIntent, slice: Slice,
    ): Dataset.Builder {
        val builder = Dataset.Builder(presentation)
        val inline = InlinePresentation(slice, spec, false)
        // Every field gets the same placeholder text, which only marks the fields the dataset
        // covers; setAuthentication makes the system launch the intent sender before any value is
        // used.
        ids.forEach { builder.setValue(it!!, AutofillValue.forText("authentication"), presentation, inline) }
        return builder.setAuthentication(pendingIntent.intentSender)
    }
}
