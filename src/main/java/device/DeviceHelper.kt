package device

import android.content.Context

/**
 * The device the web component runs on.
 */
class DeviceHelper(val context: Context)
