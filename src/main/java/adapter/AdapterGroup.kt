/*
 * Holds adapters together with one optional error-and-payload callback.
 */
package adapter

class AdapterGroup {
    var listener: ((error: String, payload: String) -> Unit)? = null
    val adapters = arrayListOf<Adapter>()
}
