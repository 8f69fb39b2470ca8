/*
 * Holds the settings snapshot sent to the web app under the page's own field names.
 */
package auth

/**
 * The device and app settings the web app shows. The constructor takes the PIN component's names;
 * the properties below give the names of the JSON the page receives.
 */
class MobileSettings(
    val biometryAvailability: String,
    val biometryEnabled: Boolean,
    val floatingCapturing: Boolean,
    val autofill: Boolean,
    val autoCapturing: Boolean,
    val legacyPopup: Boolean,
    val forcePin: Boolean,
    val isDarkModeEnabled: Boolean,
    val fromCaptureFlow: Boolean,
    val isDiagnosticsEnabled: Boolean,
) {
    /**
     * Each alias returns the constructor argument in the same position, so the first nine pair up
     * in order; isDiagnosticsEnabled has no alias and keeps its own name.
     */
    val biometryStatus get() = biometryAvailability
    val hasBiometryBeenEnabledByUser get() = biometryEnabled
    val isAutoFillEnabled get() = floatingCapturing
    val isAutoFillSupported get() = autofill
    val isAutoCapturingEnabled get() = autoCapturing
    val isAutofillPopupEnabled get() = legacyPopup
    val isKeyboardStyleAutoFillSupported get() = forcePin
    val isDeviceSecure get() = isDarkModeEnabled
    val isScreenshotEnabled get() = fromCaptureFlow
}
