/*
 * Wraps a Kotlin lambda as a task OnSuccessListener, forwarding each result to it.
 */
package app.deeplink

import com.google.android.gms.tasks.OnSuccessListener

class SuccessListenerAdapter(val callback: (Any?) -> Unit) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        callback(result)
    }
}
