/*
 * Answers Android autofill fill and save requests for stored accounts. A fill request finds the
 * screen's fillable fields and the page domain, then keeps stored accounts whose URL contains that
 * domain. Each match becomes an authenticated dataset, and one default entry is always added last.
 * Selecting any of them opens the auto-fill activity with the field ids, hints, domain and account
 * id. A save request copies the captured username, email and password into an intent for the save
 * activity. Both paths share one request-code counter for their pending intents and report errors
 * through errorCallback.
 */
package app.autofill

import android.app.PendingIntent
import android.app.assist.AssistStructure
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.service.autofill.AutofillService
import android.service.autofill.Dataset
import android.service.autofill.FillCallback
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.SaveCallback
import android.service.autofill.SaveInfo
import android.service.autofill.SaveRequest
import android.util.Log
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.widget.RemoteViews

import crypto.CryptorStore
import icons.IconService
import app.models.EnvironmentUrls

import com.byepass.android.R

class PasswordAutoFillService (
    private val showSaveInfo: Boolean,
    private val useInlineSuggestions: Boolean,
    private val subtitleText: String?,
    private val defaultText: String?,
    private val defaultIcon: Icon?,
    private val saveTitle: String?,
    private val autoFillActivity: Class<*>,
    private val saveFeatureActivity: Class<*>,
    environmentUrls: EnvironmentUrls,
    private val autoFillService: AutofillService,
    ) {

    private val popupLayoutId = R.layout.autofill_popup;
    private val popupTextId = R.id.autofill_popup_text
    private val descriptionViewId = R.id.autofill_popup_text_description
    private val iconViewId = R.id.autofill_popup_icon
    private val defaultIconRes = R.drawable.user_icon

    /**
     * Incremented for every PendingIntent built, so each one gets its own request code and
     * FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier dataset's intent.
     */
    private var pendingRequestCode = 0;
    /**
     * Called with the caught exception before the fill or save callback reports the failure; null
     * means the error is only reported to the framework.
     */
    var errorCallback: ((error:Exception) -> Unit)? = null
    private var credentialStore = CryptorStore(autoFillService);
    private val iconFetcher = IconService(autoFillService, environmentUrls);

    /**
     * Returns the fetched icon when there is one; otherwise it falls back to the bundled user
     * drawable, and throws if that drawable cannot be loaded.
     */
    suspend fun getIconForDomain(domain: String) : Bitmap {
        var bitmap: Bitmap? = iconFetcher.getIconByDomain(domain);
        if(bitmap != null) return bitmap;
        val defaultSourceIcon = autoFillService.getDrawable(defaultIconRes);
        bitmap = defaultSourceIcon?.toBitmap();
        return bitmap!!;
    }

    // Renders the drawable at its intrinsic size
    private fun Drawable.toBitmap(): Bitmap {
        // A drawable without an intrinsic size reports a value of zero or less here, and
        // Bitmap.createBitmap throws for such sizes.
        val width = intrinsicWidth
        val height = intrinsicHeight
        if (this is BitmapDrawable) {
            val source = bitmap ?: throw IllegalArgumentException("bitmap is null")
            if (width == source.width && height == source.height) {
                // The drawable's own bitmap is returned, not a copy, when it already has the
                // intrinsic size.
                return source
            }
            return Bitmap.createScaledBitmap(source, width, height, true)
        }
        // The current bounds are saved so they can be put back after drawing at the origin,
        // leaving the drawable as the caller had it.
        val oldBounds = bounds
        val left = oldBounds.left
        val top = oldBounds.top
        val right = oldBounds.right
        val bottom = oldBounds.bottom
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        setBounds(0, 0, width, height)
        draw(Canvas(result))
        setBounds(left, top, right, bottom)
        return result
    }

    suspend fun handleFillRequest( request: FillRequest,
                          callback: FillCallback) {
        try{
            var structure = AutofillUtils.getFillStructure(request);
            var packageName = autoFillService.packageName;

            // Requests from this app's own package get a null response, so no suggestions are
            // shown on its own screens.
            if(HintMatcher.isSamePackage(packageName, AutofillUtils.getFillStructure(request))) {
                callback.onSuccess(null)
                return
            }

            val hintFinder = AutofillHintFinder(structure)
            val map = hintFinder.buildFieldMap()
            val domain = HintMatcher.getDomain(this.autoFillService, hintFinder, AutofillUtils.getFillStructure(request));

            // With no recognised fields there is nothing to fill, so the request ends with a null
            // response.
            if (map.isEmpty()) {
                callback.onSuccess(null)
                return
            }
            // ids and hints are parallel arrays: position i holds the autofill id and the hint key
            // of the same map entry, in the map's iteration order. A null field value leaves a
            // null id.
            val ids = arrayOfNulls<AutofillId>(map.size)
            val hints = arrayOfNulls<String>(map.size)

            map.entries.forEachIndexed { index, field ->
                ids[index] = field.value?.autofillId
                hints[index] = field.key
            }
            val searchResults = credentialStore.getAccounts();
            val dataMatchingAutoFillList = if (domain != "") searchResults.filter { it.url.contains(domain, ignoreCase = false) } else listOf();
            val dataSets: MutableList<Dataset.Builder> = mutableListOf();
            val presentation = RemoteViews(autoFillService.packageName, popupLayoutId);
            // The icon is resolved once and shared by every account dataset in this response.
            val icon = getIconForDomain(domain)

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && !this.useInlineSuggestions && request.inlineSuggestionsRequest != null) {
                // The number of inline presentation specs in the request sets how many account
                // suggestions are kept.
                val itemCountToDisplay = request.inlineSuggestionsRequest!!.inlinePresentationSpecs.size
                // For example, 2 presentation specs and 5 matching accounts keep the first 2
                // accounts in store order.
                val limitedDataMatchingAutoFillList = dataMatchingAutoFillList.take(itemCountToDisplay);
                limitedDataMatchingAutoFillList.forEachIndexed { index, item ->
                    val pendingIntent = createAuthPendingIntent(this.autoFillService, ids, hints, domain, item.accountId)
                    val dataSet = InlineDatasets.createAccountDataset(ids, presentation, request, pendingIntent, item.username, index, Icon.createWithBitmap(icon));
                    dataSets.add(dataSet)
                }

                // The default entry passes a null accountId, so its activity opens without a
                // preselected account.
                val dataSet = InlineDatasets.createDefaultDataset(
                    ids, presentation, request,
                    createAuthPendingIntent(
                        this.autoFillService,
                        ids,
                        hints,
                        domain,
                        null
                    ), this.saveTitle, this.defaultIcon)
                dataSets.add(dataSet);
            } else {
                dataMatchingAutoFillList.forEach { item ->
                    var presentation = RemoteViews(autoFillService.packageName, this.popupLayoutId)
                    presentation.setTextViewText(this.descriptionViewId, this.defaultText)
                    presentation.setImageViewBitmap(this.iconViewId, icon)
                    presentation.setTextViewText(this.popupTextId, item.username)

                    val dataBuilder = Dataset.Builder(presentation)
                    val pendingIntent = createAuthPendingIntent(
                        this.autoFillService,
                        ids,
                        hints,
                        domain,
                        item.accountId
                    )
                    // Every field gets the same placeholder text because the dataset is
                    // authenticated: the framework launches the intent sender when it is selected,
                    // not these values. A null id throws here and ends in the catch block.
                    ids.forEach { id ->  dataBuilder.setValue(id!!, AutofillValue.forText("authentication")) }
                    dataBuilder.setAuthentication(pendingIntent.intentSender)
                    dataSets.add(dataBuilder)
                }

                val dataBuilder = Dataset.Builder()
                val pendingIntent = createAuthPendingIntent(
                    this.autoFillService,
                    ids,
                    hints,
                    domain,
                    null
                )

                val subtitleText = this.subtitleText
                if(subtitleText != null) {
                    // The subtitle is written into the shared presentation that the default entry
                    // shows on every field.
                    presentation.setTextViewText(this.descriptionViewId, subtitleText)
                }
                ids.forEach { id ->  dataBuilder.setValue(id!!, AutofillValue.forText("authentication"), presentation) }
                dataBuilder.setAuthentication(pendingIntent.intentSender)
                dataSets.add(dataBuilder);
            }

            // Datasets are added in list order, so matching accounts come first and the default
            // entry comes last.
            val forReturn = AutofillUtils.buildFillResponse(dataSets, this.showSaveInfo, ids)

            callback.onSuccess(forReturn);
        } catch (e: Exception) {
            errorCallback?.let { it(e) }
            // From Q the framework is told of the failure with a message; older versions get a
            // null response, which shows no suggestions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                callback.onFailure("Auto fill error please contact support")
            } else {
                callback.onSuccess(null);
            }
        }
    }

    fun onSaveRequest(saveRequest: SaveRequest, saveCallback: SaveCallback) {
        try {
            val structure = AutofillUtils.getSaveStructure(saveRequest);
            val hintFinder = AutofillHintFinder(structure)
            val map = hintFinder.buildFieldMap()
            // Each detected hint key is written to the verbose log.
            map.entries.forEach {  Log.v("FIELD", it.key)}

            val intent = Intent(this.autoFillService, this.saveFeatureActivity)
            // The non-null assertion holds only while the key maps to a non-null field;
            // containsKey alone does not rule out a null value.
            if (map.containsKey("username"))
                intent.putExtra("username", map.getOrDefault("username", null)!!.autofillValue?.textValue?.toString())
            if (map.containsKey("emailAddress"))
                // This writes the same "username" extra, so when both keys are present the email
                // address replaces the username.
                intent.putExtra("username", map.getOrDefault("emailAddress", null)!!.autofillValue?.textValue?.toString())
            if (map.containsKey("password"))
                intent.putExtra("password", map.getOrDefault("password", null)?.autofillValue?.textValue?.toString())


            // The domain is worked out again from the save structure and passed as the account
            // URL.
            intent.putExtra("accountUrl", HintMatcher.getDomain(this.autoFillService, hintFinder, AutofillUtils.getSaveStructure(saveRequest)))
            intent.putExtra("method", "account-capture");

            // From P the intent sender is handed back to the framework, which launches the save
            // activity; older versions start the activity directly from the service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val pendingIntent = PendingIntent.getActivity(
                    this.autoFillService,
                    pendingRequestCode++,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                saveCallback.onSuccess(pendingIntent.intentSender)
            } else {
                this.autoFillService.startActivity(intent)
                saveCallback.onSuccess()
            }
        } catch (e: Exception) {
            // Failures take the same path as in handleFillRequest: onFailure from Q, otherwise a
            // plain success that saves nothing.
            errorCallback?.let { it(e) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveCallback.onFailure("Auto fill error please contact support")
            } else {
                saveCallback.onSuccess()
            }
        }
    }

    private fun createAuthPendingIntent(
        context: Context,
        ids: Array<AutofillId?>,
        fields: Array<String?>,
        domain: String?,
        accountId: String?
    ): PendingIntent {
        // The extras set below are what the auto-fill activity receives when the user picks a
        // dataset.
        val intent = Intent(context, this.autoFillActivity)
        intent.putExtra("ids", ids)
        intent.putExtra("hints", fields)
        intent.putExtra("domain", domain)
        intent.putExtra("accountId", accountId)

        // FLAG_IMMUTABLE stops the receiver from changing these extras; the counter gives each
        // intent a unique request code.
        return PendingIntent.getActivity(
            context,
            pendingRequestCode++,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object AutofillUtils {

        fun buildFillResponse(
            dataSetBuilders: MutableList<Dataset.Builder>,
            showSaveInfo: Boolean,
            autoFillIds: Array<AutofillId?>
        ): FillResponse {
            val builder = FillResponse.Builder()
            // When enabled, the save prompt covers username and password data and is tied to every
            // detected field id.
            if(showSaveInfo){
                val saveInfo = SaveInfo.Builder(
                    SaveInfo.SAVE_DATA_TYPE_USERNAME or SaveInfo.SAVE_DATA_TYPE_PASSWORD,
                    autoFillIds
                ).build();
                builder.setSaveInfo(saveInfo)
            }
            dataSetBuilders.forEach { builder.addDataset(it.build()) }
            return builder.build();
        }

        // Uses the structure of the most recent fill context
        fun getFillStructure(request: FillRequest): AssistStructure {
            val fillContexts = request.fillContexts
            // An empty fillContexts list gives index -1 and throws.
            return fillContexts[fillContexts.size - 1].structure
        }

        // Uses the structure of the most recent fill context
        fun getSaveStructure(request: SaveRequest): AssistStructure {
            val fillContexts = request.fillContexts
            // Same rule as for fill requests: an empty list throws.
            return fillContexts[fillContexts.size - 1].structure
        }
    }

}
