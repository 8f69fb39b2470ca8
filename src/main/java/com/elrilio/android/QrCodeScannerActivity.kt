/*
 * Scans a QR code and returns its text as the result's data URI. The camera opens in onResume or
 * once permission is granted, and it closes in onPause. Each preview frame is decoded on the main
 * thread, and the first success sets the result and finishes.
 */
package com.elrilio.android

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.byepass.android.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Reads a QR code with the camera and returns its text as the result's data. Each preview frame
 * is decoded until one holds a code; without the camera permission the result is cancelled.
 */
@Suppress("DEPRECATION")
class QrCodeScannerActivity : AppCompatActivity(), Camera.PreviewCallback {
    private var camera: Camera? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.SCAN_QR_CODE) })
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial finishes without setResult, so the caller gets RESULT_CANCELED.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera() else finish()
    }

    override fun onResume() {
        super.onResume()
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) startCamera()
    }

    override fun onPause() {
        camera?.run {
            // The callback is cleared before release, so no frame arrives for a released camera.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        super.onPause()
    }

    private fun startCamera() {
        // onResume and the permission result can both call this, and the guard keeps a single
        // camera open.
        if (camera != null) return
        camera = Camera.open().apply {
            // The preview needs a target before it starts; an unattached texture delivers frames
            // without showing them.
            setPreviewTexture(SurfaceTexture(0))
            setPreviewCallback(this@QrCodeScannerActivity)
            startPreview()
        }
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // The default preview format, NV21, begins with the luminance plane, which this source
        // reads across the whole frame.
        val frame = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val text = try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(frame))).text
        } catch (e: ReaderException) {
            // This frame holds no readable code, so the scan waits for the next one.
            return
        }
        setResult(RESULT_OK, Intent().setData(Uri.parse(text)))
        finish()
    }
}
