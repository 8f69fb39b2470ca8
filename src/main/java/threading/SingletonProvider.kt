/*
 * Gives every OkHttp call the same no-op EventListener.NONE instance.
 */
package threading

import okhttp3.Call
import okhttp3.EventListener

class SingletonProvider : EventListener.Factory {

    val singleton =  EventListener.NONE

    override fun create(call: Call): EventListener {
        return singleton
    }
}
