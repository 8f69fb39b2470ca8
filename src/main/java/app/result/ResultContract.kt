package app.result

import android.content.Context
import android.content.Intent

/**
 * Turns an input into a launch intent and parses the returned result code and data into an output.
 */
abstract class ResultContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Returns a result that is known without launching the intent, or null if the intent has to be launched.
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * The wrapper lets a null value be told apart from "launch the intent".
     */
    class SynchronousResult<T>(val value: T)
}
