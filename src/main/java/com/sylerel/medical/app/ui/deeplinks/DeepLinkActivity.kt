/*
 * Resolves the Firebase Dynamic Link carried by each intent, both at creation and when a new
 * intent reaches a running instance. A resolved link goes through SuccessListenerAdapter to a
 * DeepLinkRouter built from that same intent and this activity. A failed lookup goes to
 * DeepLinkFailureListener.
 */
package com.sylerel.medical.app.ui.deeplinks

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase

import app.deeplink.DeepLinkFailureListener
import app.deeplink.DeepLinkRouter
import app.deeplink.SuccessListenerAdapter

class DeepLinkActivity : Activity() {
    private fun handleDynamicLink(intent: Intent) {
        // Both listeners are registered with this activity, so the Task API drops them once the
        // activity stops.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(
                this,
                SuccessListenerAdapter(
                    DeepLinkRouter(
                        intent,
                        this
                    )
                )
            )
            .addOnFailureListener(this, DeepLinkFailureListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleDynamicLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        handleDynamicLink(intent)
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }
}
