/*
 * Unlocks stored credentials with a PIN or a biometric prompt, lets the user pick an account, and
 * returns an autofill dataset as this activity's result. onCreate wires the PIN screen listeners
 * and the account list. onResume shows either the not-logged-in panel or the PIN verify screen,
 * and starts the biometric prompt when an encrypted PIN is stored. A successful biometric unlock
 * decrypts the PIN into credentials, then loads either the accounts or a preselected account.
 * Picking an account calls completeAutofill, which sets RESULT_OK and finishes.
 */
package autofill

import app.models.AutoFillAccount
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.autofill.AutofillManager
import androidx.activity.o_2
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import biometry.BiometryHelper
import com.byepass.android.databinding.AutofillActivityBinding
import com.byepass.android.databinding.AutofillComponentBinding
import com.elrilio.android.sdk.ui.views.PinScreen
import options.AutoFillOptions
import container.AutofillContainerAccessor
import cryptor.BiometricCallback
import cryptor.EncryptedData
import defaults.DefaultOptions
import kotlinx.coroutines.MainScope
import icons.IconService
import kotlinx.coroutines.launch
import app.ui.click.ScreenClickListener
import utils.LocaleHelper
import auth.Login
import securestore.getEncryptedString
import securestore.openEncryptedPrefs
import pin.PinModule
import java.security.KeyStore
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher

open class AutoFillActivity : AppCompatActivity() {
    lateinit var pinModule: PinModule
    lateinit var viewBinding: AutofillActivityBinding
    /**
     * Cached unlock result holding the saved username and PIN, set by biometric success or filled
     * lazily from pinModule in completeAutofill.
     */
    private var credentials: Login? = null
    /**
     * Taken from the "accountId" intent extra; when non-null at biometric unlock,
     * PreselectedAccountCoroutine runs instead of loading the full account list.
     */
    internal var accountId: String? = null

    companion object {
        /**
         * Builds the dataset from the "ids" and "hints" intent extras plus the credentials and
         * chosen account, then returns it under AutofillManager.EXTRA_AUTHENTICATION_RESULT, the
         * extra an autofill authentication activity hands back to the system.
         */
        fun completeAutofill(
            context: AutoFillActivity,
            account: AutoFillAccount
        ) {
            try {
                val ids = context.intent.getParcelableArrayExtra("ids")
                val hints: Array<String>? = context.intent.getStringArrayExtra("hints")

                if (context.credentials == null) {
                    context.credentials = context.pinModule.loadCredentials()
                }

                val credentials: Login? = context.credentials
                // If any input is missing, the method returns without setting a result, so the
                // activity stays open.
                if (ids == null || hints == null || credentials == null) return

                val packageName = context.packageName
                val dataset =
                    AutofillDatasetBuilder.buildDataset(
                        context,
                        packageName,
                        ids,
                        hints,
                        credentials,
                        account,
                        context.createOptions()
                    )

                val replyIntent = Intent()
                replyIntent.putExtra(
                    AutofillManager.EXTRA_AUTHENTICATION_RESULT,
                    dataset
                )
                context.setResult(Activity.RESULT_OK, replyIntent)
                context.finish()
            } catch (e: Exception) {
                val errorMessage = "Account url: ${account.url}\n${e.message}"
                Log.e("ERROR", errorMessage)
                context.createOptions().errorReporter().captureMessage(errorMessage)
                context.createOptions().errorReporter().captureException(e)
            }
        }
    }

    /**
     * The context is swapped before super so that resources resolve in the saved language; an
     * empty saved language keeps the base context unchanged.
     */
    override fun attachBaseContext(base: Context) {
        val savedLanguage = LocaleHelper.getSavedLanguage(base)
        var orignalContext = base
        if (savedLanguage.isNotEmpty()) {
            orignalContext = LocaleHelper.wrapContext(base, savedLanguage)
        }
        super.attachBaseContext(orignalContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        val options = createOptions()
        pinModule = PinModule(applicationContext, options)

        val binding = AutofillActivityBinding.inflate(layoutInflater)
        viewBinding = binding

        // Logout opens the app's launch intent with HANDLE_LOGOUT, clears the PIN attempt count
        // and shows the not-logged-in panel.
        binding.pinScreen.logoutListener = {
            val intent: Intent = buildLaunchIntent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("HANDLE_LOGOUT", true)
            startActivity(intent)
            binding.pinScreen.resetAttemptCount()
            binding.notLoggedIn.visibility = View.VISIBLE
        }

        // The Login argument is ignored; verification runs as a coroutine on the main scope, with
        // only the entered PIN.
        binding.pinScreen.verifyPinListener = { pin: String, _: Login? ->
            MainScope().launch { VerifyPinContinuation(this@AutoFillActivity, pin)() }
        }

        createOptions().prepare()
        binding.pinScreen.setSettingsVisibility(false)

        // Reset re-runs the biometric prompt.
        binding.pinScreen.resetListener = {
            authenticateWithBiometry()
        }

        // Opens the main app flagged with AUTO_FILL_LOGIN so the user can sign in there.
        binding.notLoggedIn.openAppListener = {
            val intent: Intent = buildLaunchIntent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("AUTO_FILL_LOGIN", true)
            startActivity(intent)
        }

        // Set up the account list inside the autofill component
        val autoFillComponent = binding.autoFillComponent
        autoFillComponent.options = createOptions()
        // The component is wired by hand: its binding is inflated, the list gets a layout manager,
        // adapter, icon service, callbacks and search watcher, and the inflated root is added
        // last.
        autoFillComponent.viewBinding =
            AutofillComponentBinding.inflate(LayoutInflater.from(autoFillComponent.context))
        autoFillComponent.viewBinding.autofillSearchIcon.setOnClickListener(
            ScreenClickListener(autoFillComponent, 2)
        )
        autoFillComponent.viewBinding.accountsList.layoutManager =
            LinearLayoutManager(autoFillComponent.context)
        val componentContext = autoFillComponent.context
        autoFillComponent.accountsAdapter.iconService =
            IconService(
                componentContext,
                AutofillContainerAccessor.getInstance(componentContext).container.iconDao
            )
        autoFillComponent.accountsAdapter.onAccountSelected = AccountSelectionForwarder(autoFillComponent)
        autoFillComponent.accountsAdapter.onCountChanged = ViewVisibilityToggle(autoFillComponent)
        autoFillComponent.viewBinding.accountsList.adapter = autoFillComponent.accountsAdapter
        autoFillComponent.viewBinding.accountsList.itemAnimator = DefaultItemAnimator()
        autoFillComponent.viewBinding.searchEditText.addTextChangedListener(
            SearchTextWatcher(autoFillComponent)
        )
        autoFillComponent.addView(autoFillComponent.viewBinding.root)

        // Choosing an account in the list ends the flow through completeAutofill.
        binding.autoFillComponent.accountSelectedListener = {
            completeAutofill(this, it)
        }

        setContentView(binding.root)

        // An optional "domain" extra pre-fills the search so the list starts filtered.
        val domain = intent.getStringExtra("domain")
        domain?.let {
            binding.autoFillComponent.setDomainSearch(domain)
        }

        val accountId = intent.getStringExtra("accountId")
        accountId?.let {
            this.accountId = accountId
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the store opened by the component's cryptor store when the activity is destroyed.
        viewBinding.autoFillComponent.cryptorStore.store.close()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.hide()
    }

    override fun onResume() {
        createOptions().prepare()
        // The presence of the encrypted PIN under this key is what marks biometric unlock as
        // enabled.
        val encryptedPin =
            getEncryptedString(
                applicationContext,
                "7f8ba60e-45ab-11ee-baa6-00155d42ff8b",
                "cryptor_prefs"
            )
        val isBioSet = encryptedPin != null
        super.onResume()
        val blob = pinModule.savedUsername()
        // No saved username means nobody is logged in, so only the not-logged-in panel is shown.
        if (blob == null) {
            viewBinding.notLoggedIn.visibility = View.VISIBLE
        } else {
            viewBinding.notLoggedIn.visibility = View.GONE
            // The PIN screen opens in VERIFY mode with the saved username and an empty PIN until
            // one is entered or decrypted.
            viewBinding.pinScreen.showScreen(PinScreen.PinMode.VERIFY, Login(blob, ""), isBioSet, true)
            if (isBioSet) {
                authenticateWithBiometry()
            }
        }
    }

    private fun authenticateWithBiometry() {
        createOptions().prepare()
        // Without stored encrypted data there is nothing to decrypt, so no prompt is shown.
        val encryptedData: EncryptedData =
            BiometryHelper.getEncryptedData(
                applicationContext,
                "cryptor_prefs"
            ) ?: return

        val biometricCallback: BiometricCallback =
            object : BiometricCallback {
                override fun onError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    // Cancel and negative-button taps are ignored. No enrolled biometrics removes
                    // the stored key and turns biometry off on the PIN screen. All other codes are
                    // reported with their message.
                    when (errorCode) {
                        BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON ->
                            {}

                        BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                            removeBiometryKey()
                            viewBinding.pinScreen.biometryEnabled = false
                            o_2.D(applicationContext)
                        }

                        else ->
                            createOptions().errorReporter().captureMessage(
                                "Biometry exception code: $errorCode - $errString"
                            )
                    }
                }

                // The authenticated cipher decrypts the stored ciphertext into the PIN as UTF-8
                // text; with no cipher in the result, nothing changes.
                override fun onSuccess(result: BiometricPrompt.AuthenticationResult) {
                    val cypher: Cipher? =
                        result.cryptoObject?.cipher
                    if (cypher != null) {
                        val blob: String? = pinModule.savedUsername()
                        val cyphertext = encryptedData.ciphertext
                        val key: ByteArray = cypher.doFinal(cyphertext)
                        val pin = String(key, charset("UTF-8"))
                        // The credentials pair the saved username with the decrypted PIN, so
                        // completeAutofill can use them without asking again.
                        credentials = Login(blob!!, pin)
                        viewBinding.pinScreen.resetAttemptCount()

                        // Both hiding steps run before accounts load, so the list is visible
                        // behind nothing.
                        viewBinding.pinScreen.visibility = View.GONE
                        viewBinding.pinScreen.hide()
                        if (accountId != null) {
                            MainScope().launch { PreselectedAccountCoroutine(this@AutoFillActivity)() }
                        } else {
                            viewBinding.autoFillComponent.loadAccounts()
                        }
                    }
                }
            }

        try {
            BiometryHelper.authenticate(
                this,
                encryptedData,
                biometricCallback
            )
        } catch (e: UnrecoverableKeyException) {
            removeBiometryKey()
            o_2.D(applicationContext)
        } catch (e: Exception) {
            createOptions().errorReporter().captureException(e)
        }
    }

    /**
     * Throws when the package has no launch intent; the listeners that call this do not catch it.
     */
    private fun buildLaunchIntent(): Intent {
        val packageName = applicationContext.packageName
        return packageManager.getLaunchIntentForPackage(packageName)
            ?: throw Exception("Intent not found for package name: $packageName")
    }

    /**
     * Does nothing below API 23. Otherwise it commits synchronously, removing the encrypted PIN
     * entry, then deletes the "BiometryKey" alias from AndroidKeyStore. All errors go to the
     * reporter, not to callers.
     */
    private fun removeBiometryKey() {
        if (SDK_INT < M) return
        try {
            createOptions().prepare()
            applicationContext
                .openEncryptedPrefs(
                    "cryptor_prefs"
                ).edit()
                .remove(
                    "7f8ba60e-45ab-11ee-baa6-00155d42ff8b"
                ).commit()
            val KEY_STORE = "AndroidKeyStore"
            val BIO_KEY_ALIAS = "BiometryKey"
            val keyStore = KeyStore.getInstance(KEY_STORE)
            // AndroidKeyStore must be loaded, with a null parameter, before entries can be read or
            // deleted.
            keyStore.load(null)
            try {
                keyStore.getKey(BIO_KEY_ALIAS, null)
            } catch (_: UnrecoverableKeyException) {
                keyStore.deleteEntry(BIO_KEY_ALIAS)
            } catch (e: Exception) {
                throw e
            } finally {
                // The finally block deletes the alias whether or not getKey succeeded.
                keyStore.deleteEntry(BIO_KEY_ALIAS)
            }
        } catch (e: Exception) {
            createOptions().errorReporter().captureException(e)
        }
    }

    /**
     * Subclasses may override this to supply other options. The default builds a new
     * DefaultOptions on each call, and callers run prepare() before keystore or preference work.
     */
    open fun createOptions(): AutoFillOptions {
        return DefaultOptions()
    }
}
