/*
 * Supplies a dispatcher backed by one new thread named mds_handler, created lazily once per sender
 * for its coroutine scope.
 */
package com.appodeal.ads.services.sentry_analytics.mds

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.newSingleThreadContext

internal object SingleThreadDispatcherProvider : () -> ExecutorCoroutineDispatcher {
    override fun invoke() = newSingleThreadContext("mds_handler")
}
