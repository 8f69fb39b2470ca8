/*
 * Builds one autofill Dataset for a selected account: a popup row showing the username, plus a
 * value for each autofill field. Fields whose hint contains "password" get the secret produced by
 * EncryptedValueBuilder for the account and login, and every other field gets the username.
 */
package autofill

import android.content.Context
import android.os.Parcelable
import android.service.autofill.Dataset
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.widget.RemoteViews
import app.models.AutoFillAccount
import auth.Login
import com.byepass.android.R
import crypto.EncryptedValueBuilder
import org.json.JSONObject
import options.AutoFillOptions
import securestore.getEncryptedString

object AutofillDatasetBuilder {

    fun buildDataset(
        context: Context,
        packageName: String,
        autofillIds: Array<Parcelable?>,
        autofillHints: Array<String>,
        login: Login,
        account: AutoFillAccount,
        preferenceOptions: AutoFillOptions
    ): Dataset {

        preferenceOptions.prepare()
        getEncryptedString(context, "6840d904-8f10-11ec-b109-00155d7fefa2", "cryptor_prefs")

        val authDataRemoteViews = RemoteViews(packageName, R.layout.autofill_popup).apply {
            setTextViewText(R.id.autofill_popup_text, account.username)
            setTextViewText(
                R.id.autofill_popup_text_description,
                context.resources.getString(R.string.SELECT_SAVED_ACCOUNT)
            )
            setImageViewResource(R.id.autofill_popup_icon, R.drawable.ic_shared_account)
        }

        val authDataDatasetBuilder =
            Dataset.Builder(authDataRemoteViews)

        // autofillHints is read at the same index as autofillIds, so it must be at least as long,
        // and each id must be an AutofillId or the cast throws.
        autofillIds.forEachIndexed { index, autofillId ->
            if (autofillHints[index].contains("password")) {
                val builder: String = EncryptedValueBuilder().buildValue(
                    account,
                    login
                )
                // Only the "value" field of the built JSON string is filled in; if that field is
                // missing, optString makes the field text empty.
                val value = JSONObject(builder).optString("value")
                authDataDatasetBuilder.setValue(
                    autofillId as AutofillId,
                    AutofillValue.forText(value)
                )
            } else { // Credential
                authDataDatasetBuilder.setValue(
                    autofillId as AutofillId,
                    AutofillValue.forText(account.username)
                )
            }
        }

        return authDataDatasetBuilder.build()
    }
}
