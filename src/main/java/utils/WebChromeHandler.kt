/*
 * Keeps one pending callback. showFileChooser stores it and launches the params' intent, and the
 * result handler passes the parsed uris to it and clears it. A new request while one is pending
 * first answers the old callback with null, so the earlier request is not left waiting.
 */
package utils

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Opens the system file chooser the page asks for and hands the chosen files back. Registered on
 * creation, so it must be made in onCreate.
 */
class WebChromeHandler private constructor(caller: ActivityResultCaller) {
    constructor(activity: FragmentActivity) : this(activity as ActivityResultCaller)
    constructor(fragment: Fragment) : this(fragment as ActivityResultCaller)

    private var pending: ValueCallback<Array<Uri>>? = null
    private val chooser = caller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // parseResult gives null when the dialog is cancelled, and the page reads that as no file
        // chosen.
        pending?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(it.resultCode, it.data))
        pending = null
    }

    fun showFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
        pending?.onReceiveValue(null)
        pending = callback
        chooser.launch(params.createIntent())
        return true
    }
}
