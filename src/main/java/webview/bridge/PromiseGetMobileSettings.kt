/*
 * Serializes the listener's mobile settings into a JSON object string and resolves the page
 * promise with it. Each key matches the name of the property it reads. There is no catch, so a
 * failure in getMobileSettings propagates to the caller and leaves the promise unsettled here.
 */
package webview.bridge

import org.json.JSONObject

@Suppress("LongMethod")
internal suspend fun promiseGetMobileSettings(
    webViewInterface: NativeBridgeClient,
    promiseId: String,
) {
    // with makes the settings object the receiver, so the bare names below read its properties.
    with(webViewInterface.listener.getMobileSettings()) {
        webViewInterface.resolvePromise(
            promiseId = promiseId,
            value = JSONObject().apply {
                // If a property were null, JSONObject.put would leave its key out rather than
                // write null.
                put("biometryStatus", biometryStatus)
                put(
                    "hasBiometryBeenEnabledByUser", hasBiometryBeenEnabledByUser
                )
                put("isAutoFillEnabled", isAutoFillEnabled)
                put("isAutoFillSupported", isAutoFillSupported)
                put("isAutoCapturingEnabled", isAutoCapturingEnabled)
                put("isAutofillPopupEnabled", isAutofillPopupEnabled)
                put(
                    "isKeyboardStyleAutoFillSupported", isKeyboardStyleAutoFillSupported
                )
                put("isDeviceSecure", isDeviceSecure)
                put("isScreenshotEnabled", isScreenshotEnabled)
                put("isDiagnosticsEnabled", isDiagnosticsEnabled)
            }.toString()
        )
    }
}
