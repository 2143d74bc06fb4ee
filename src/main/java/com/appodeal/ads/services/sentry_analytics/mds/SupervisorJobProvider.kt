/*
 * Supplies a new SupervisorJob, so one failing send coroutine does not cancel the sender's other
 * coroutines.
 */
package com.appodeal.ads.services.sentry_analytics.mds

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

internal object SupervisorJobProvider : () -> CompletableJob {
    override fun invoke() = SupervisorJob()
}
