package com.sylerel.medical.app.billingrepo

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.room.Room

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.billingrepo.localbilling.LocalBillingDb

import app.billing.PurchaseResponseListener
import app.init.AppBootstrap
import app.misc.AppLog
import app.misc.BackgroundExecutor

/**
 * Process-wide billing gateway that owns the BillingClient, exposes Room-backed LiveData and
 * reconnects when the service drops. Obtain it through instanceRes.
 */
open class BillingRepository(context: MyApplication) :
    LifecycleObserver,
    PurchasesUpdatedListener,
    BillingClientStateListener {
    val productIds: ArrayList<String> = ArrayList(
        listOf(
            "com.ads.disable",
            "sale1"
        )
    )
    val setupMessage = MutableLiveData<String?>()
    val connectionState = MutableLiveData<Boolean>()
    val inAppSkuDetails: LiveData<*>
    val purchases: LiveData<*>
    val premiumInfo: LiveData<*>
    val application: Application = context

    // Shared database instance, created once under the companion lock
    val localDb: LocalBillingDb = LocalBillingDb.instance ?: synchronized(LocalBillingDb) {
        // fallbackToDestructiveMigration drops the stored purchase tables when the schema version
        // changes without a migration.
        LocalBillingDb.instance ?: Room.databaseBuilder(
            context.applicationContext,
            LocalBillingDb::class.java, "purchase_db"
        ).fallbackToDestructiveMigration().build().also { LocalBillingDb.instance = it }
    }
    var billingClient: BillingClient? = null
    var retryDelay = 1000

    companion object {
        @Volatile
        @JvmField
        var instance: BillingRepository? = null

        @JvmStatic
        val instanceRes: BillingRepository
            get() {
                // Double-checked locking: instance is @Volatile, so a thread that skips the lock
                // still sees a fully constructed object.
                if (instance == null) {
                    synchronized(BillingRepository::class.java) {
                        if (instance == null) instance = BillingRepository(
                            AppBootstrap.app
                        )
                    }
                }
                return instance!!
            }
    }

    fun connectIfNotReady() {
        // Requires startBilling to have created billingClient; before that the !! throws
        // NullPointerException.
        if (!billingClient!!.isReady) {
            billingClient!!.startConnection(this)
        }
    }

    fun endConnection() {
        billingClient!!.endConnection()
    }

    /*            BILLING CLIENT FUNCTIONS              */
    ///////////////////////////////////////////////////////////////////////////
    fun queryPurchases() {
        // Results arrive asynchronously in PurchaseResponseListener, not as a return value.
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.INAPP, PurchaseResponseListener(this))
    }

    fun querySkuDetails(productIds: ArrayList<String>?) {
        // productIds must be non-null; they are queried as one-time in-app products.
        val queryRequest = SkuDetailsParams.newBuilder()
            .setSkusList(productIds!!)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient!!.querySkuDetailsAsync(queryRequest, PurchaseResponseListener(this))
    }
    ///////////////////////////////////////////////////////////////////////////
    /*            END BILLING CLIENT FUNCTIONS              */

    /**
     * In order to make purchases, you need to connect to the billing service first.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startBilling() {
        // A fresh client is built on every ON_START, replacing the one ended in ON_STOP instead of
        // reconnecting it.
        billingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectIfNotReady()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopBilling() {
        if (billingClient!!.isReady) {
            endConnection()
        }
    }

    /**
     * Reconnects to the billing service in the background after the connection is lost.
     */
    override fun onBillingServiceDisconnected() {
        // The reconnect attempt runs on a background thread, not on the callback thread.
        BackgroundExecutor.getExecutor()
            .execute { connectIfNotReady() }
    }

    /**
     * Если соединение установлено то ответ OK - запускаем нычитку покупок и проверку наличия продуктов
     *
     * @param billingResult
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        // An empty setupMessage tells observers that setup succeeded.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            // This doesn't mean that your app is set up correctly in the console -- it just
            // means that you have a connection to the Billing service.
            querySkuDetails(productIds)
            queryPurchases()
            setupMessage.postValue("")
        } else {
            // On failure, observers get a false connectionState and the service's debug text.
            connectionState.postValue(false)
            setupMessage.postValue(billingResult.debugMessage)
        }
    }

    /**
     * Обработка случая когда есть неотменные покупки
     *
     * @param billingResult
     * @param purchases     список транзакций которые нам возвращает аппстор платежное приложение
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase?>?
    ) {
        // Other response codes, such as user cancellation, need no action here.
        when (billingResult.responseCode) {
            // Re-query so local state picks up the purchase that is already owned.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                queryPurchases()
                return
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectIfNotReady()
            }
            BillingClient.BillingResponseCode.OK -> if (purchases != null) {
                // Copying into a set collapses duplicate entries before acknowledging them off the
                // main thread.
                val purchaseChecks: MutableSet<Purchase?> = HashSet(purchases)
                BackgroundExecutor.getExecutor().execute { checkPurchases(purchaseChecks) }
            } else {
                AppLog.log("BillingRepository", "onPurchasesUpdated  responseCode is ok, but purchases is null")
            }
        }
    }

    /**
     * Acknowledges the purchases that have not been acknowledged yet.
     */
    private fun checkPurchases(purchaseChecks: MutableSet<Purchase?>) {
        for (purchase in purchaseChecks) {
            // Already acknowledged purchases are skipped. Play refunds purchases that stay
            // unacknowledged for three days; once acknowledged, the purchases are queried again so
            // the new one is verified and granted.
            if (!purchase!!.isAcknowledged) {
                billingClient!!.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                ) { queryPurchases() }
            }
        }
    }

    /**
     * Runs after the localDb initialiser above, so the database already exists here.
     */
    init {
        inAppSkuDetails = localDb.billingEntryDao().inAppSkuDetails
        premiumInfo = localDb.billingItemDao().premiumInfo
        purchases = localDb.billingRecordDao().purchases
    }
}
