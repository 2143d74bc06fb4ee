/*
 * Each invocation builds a new, unshared ContextManager.
 */
package com.appodeal.ads.context

internal object ContextManagerFactory : () -> ContextManager {
    override fun invoke(): ContextManager =
        ContextManager()
}
