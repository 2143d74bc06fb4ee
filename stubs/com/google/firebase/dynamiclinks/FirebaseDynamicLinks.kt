// Stand-in for Firebase Dynamic Links (the service is shut down): reads the link from the intent itself.
package com.google.firebase.dynamiclinks

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks internal constructor() {
    /** The intent's data URI as the link (null when the intent has none). */
    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData> =
        Tasks.forResult(PendingDynamicLinkData(intent.data))

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}
