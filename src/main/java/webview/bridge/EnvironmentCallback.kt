/*
 * Parses a JSON callback value into an AppBuildInfo with environment, branch and version, and
 * resumes the waiting coroutine with it. The coroutine is resumed whether or not parsing succeeds.
 */
package webview.bridge

import android.webkit.ValueCallback
import auth.AppBuildInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import org.json.JSONObject
import core.BuildInfo

class EnvironmentCallback(
    private val continuation: Continuation<BuildInfo>,
) : ValueCallback<String> {

    override fun onReceiveValue(
        value: String,
    ) {
        try {
            continuation.resume(
                value = JSONObject(value).run {
                    AppBuildInfo(
                        environment = optString("environment"),
                        branch = optString("branch"),
                        version = optString("version")
                    )
                }
            )
        } catch (e: Exception) {
            // Text that is not a JSON object, such as "null", lands here and resumes with all
            // three fields empty.
            continuation.resume(
                value = AppBuildInfo(
                    environment = "",
                    branch = "",
                    version = ""
                )
            )
        }
    }

}
