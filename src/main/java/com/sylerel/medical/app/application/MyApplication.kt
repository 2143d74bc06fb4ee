package com.sylerel.medical.app.application

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.google.android.play.core.splitcompat.SplitCompat
import com.sylerel.medical.app.billingrepo.BillingRepository
import app.misc.AppLog
import app.misc.RemoteConfigManager

class MyApplication : Application() {

    val component: RemoteConfigManager by lazy {
        RemoteConfigManager()
    }

    init {
        // Assigned during construction so instance is set before attachBaseContext and onCreate
        // run.
        instance = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed here, before onCreate, so classes in secondary dex files and split APKs
        // resolve for all later startup code.
        MultiDex.install(this)
        SplitCompat.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        AppLog.logLevel = 1
        AppLog.setup()

        val lifecycleOwner = ProcessLifecycleOwner.get()
        // BillingRepository receives process ON_START and ON_STOP, so billing connects while the
        // app is in the foreground and disconnects when it leaves.
        lifecycleOwner.lifecycle.addObserver(BillingRepository.instanceRes)
    }

    companion object {

        @JvmField
        var appContext: Context? = null

        @JvmField
        var instance: MyApplication? = null
    }
}
