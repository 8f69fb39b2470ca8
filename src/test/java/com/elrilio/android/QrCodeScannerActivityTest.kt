/*
 * Checks that QrCodeScannerActivity keeps reading camera preview frames and returns the first
 * decoded QR text as its result. frame builds a synthetic NV21 frame from ZXing's QRCodeWriter
 * output. The test pushes frames through the shadow of the camera the activity keeps in its
 * private camera field.
 */
package com.elrilio.android

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class QrCodeScannerActivityTest {
    /** A 640×480 NV21 camera frame showing [text] as a QR code. */
    private fun frame(text: String): ByteArray {
        val width = 640
        val height = 480
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        // 640 × 480 = 307200 luma bytes are followed by 153600 chroma bytes, 460800 in all. The
        // two planes get different fill values.
        val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 }
        for (y in 0 until code.height) for (x in 0 until code.width) {
            // Each set module writes a 0 luma byte. For a 300-square matrix, offsets 170 and 90
            // centre it, since (640 − 300) / 2 = 170 and (480 − 300) / 2 = 90.
            if (code[x, y]) frame[(y + 90) * width + x + 170] = 0
        }
        return frame
    }

    @Test
    fun framesAreScannedUntilOneHoldsACode() {
        // The permission is granted before setup, so the activity starts with camera access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(QrCodeScannerActivity::class.java).setup().get()
        val camera = shadowOf(ReflectionHelpers.getField<Camera>(scanner, "camera"))
        // An all-zero frame holds no code, so the activity keeps scanning rather than finishing.
        camera.invokePreviewCallback(ByteArray(640 * 480 * 3 / 2))
        assertEquals(false, scanner.isFinishing)
        camera.invokePreviewCallback(frame("otpauth://totp/ann?secret=ABC"))
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("otpauth://totp/ann?secret=ABC", shadowOf(scanner).resultIntent.dataString)
    }
}
