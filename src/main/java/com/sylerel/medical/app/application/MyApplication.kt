package com.sylerel.medical.app.application

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.multidex.MultiDex
import com.google.android.play.core.splitcompat.SplitCompat
import com.sylerel.medical.app.billingrepo.BillingRepository
import app.init.AppBootstrap
import app.misc.AppLog
import app.misc.LinksCallback
import app.misc.LinksService
import app.misc.RemoteConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MyApplication : Application() {

    val remoteConfig: RemoteConfigManager by lazy {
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
        // appContext (the language-wrapped application context) is set here, before any screen.
        AppBootstrap.initialize()

        AppLog.logLevel = 1
        AppLog.setup()

        val lifecycleOwner = ProcessLifecycleOwner.get()
        // BillingRepository receives process ON_START and ON_STOP, so billing connects while the
        // app is in the foreground and disconnects when it leaves.
        lifecycleOwner.lifecycle.addObserver(BillingRepository.instanceRes)

        // The remote settings are fetched once per process, off the main thread; until they
        // arrive the defaults apply.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            remoteConfig.fetchConfig()
            // With promo links on, the list is requested from the URL the remote settings give.
            val linksUrl = HttpUrl.parse(remoteConfig.promoLinksUrl)
            if (remoteConfig.featurePromoLinks && linksUrl != null) {
                Retrofit.Builder().baseUrl(linksUrl.resolve("/")!!)
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(LinksService::class.java).links(linksUrl.toString())
                    .enqueue(LinksCallback(this@MyApplication))
            }
        }
    }

    companion object {

        @JvmField
        var appContext: Context? = null

        @JvmField
        var instance: MyApplication? = null
    }
}
