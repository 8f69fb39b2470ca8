/*
 * Supplies cached account fixtures. json builds one account object, and cache pushes three of them
 * through the StorageAdapter's updateAccounts command as the page would, so tests start with
 * accounts already cached.
 */
package testing

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Accounts as the page's updateAccounts caches them; passwords are SJCL ciphertexts made by SJCL. */
object Accounts {
    /** "mail-secret" under the master password "master pw". */
    const val MAIL = """{"iv":"dCHmrZaFmdIzHmOgLb4xYQ==","v":1,"iter":10000,"ks":128,"ts":64,"mode":"ccm","adata":"","cipher":"aes","salt":"tiCDm68WFCI=","ct":"uvywpc9AGhTuJTiPx+SgnTc3gg=="}"""
    /** "shop-secret" under "master pw". */
    const val SHOP = """{"iv":"DwpwyCa9mgRMiBbrEc2/Ow==","v":1,"iter":10000,"ks":128,"ts":64,"mode":"ccm","adata":"","cipher":"aes","salt":"tiCDm68WFCI=","ct":"b1cbW1KlynE68KnOi8DegsgSEA=="}"""

    /**
     * password defaults to MAIL, so only the shop account passes its own ciphertext.
     */
    fun json(id: String, title: String, username: String, url: String, password: String = MAIL) =
        JSONObject().put("id", id).put("title", title).put("username", username).put("url", url).put("password", password)

    /**
     * Two accounts of example.com (the second's URL without a scheme) and one of another site,
     * cached through the storage adapter.
     */
    fun cache(context: Context) {
        val accounts = JSONArray()
            .put(json("1", "Mail", "ann@example.com", "https://mail.example.com"))
            .put(json("2", "Shop", "ann", "shop.example.com", SHOP))
            .put(json("3", "Other", "bob", "https://other.org"))
        val adapter = adapter.StorageAdapter(context)
        // check throws IllegalStateException if the adapter rejects, which fails the test at
        // setup.
        check(adapter.answer("updateAccounts", JSONObject().put("accounts", accounts).toString()).resolved)
    }
}
