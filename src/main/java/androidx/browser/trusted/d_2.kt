/*
 * Runs billing and stream tasks in the background, chosen by an integer kind. Kind 26 resets the
 * local billing tables and stores the incoming purchases. It then either acknowledges each
 * verified purchase through the billing client or, if the purchase is already acknowledged, queues
 * a kind 28 dispatcher on the background executor. Kind 27 saves one SkuDetails. Kind 28 grants or
 * refuses the ad-free entitlement, depending on whether the purchase's first SKU is a known
 * product ID. Kind 26 only reaches kind 28 for purchases that passed signature verification.
 */
package androidx.browser.trusted

import billing.AdsConfig
import app.util.AppUtil.getSharedInstance
import events.ChangeToolboxTitleEvent
import app.billing.AcknowledgeResponseListener
import common.AppLogger2
import app.misc.AppLog
import app.misc.BackgroundExecutor
import app.tracker.TrackerDatabaseUtils
import com.sylerel.medical.app.billingrepo.BillingRepository
import com.sylerel.medical.app.data.models.EncryptedFileContainer
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import java.io.IOException
import java.io.PipedOutputStream

/** Runs one of several tasks, chosen by [kind], with [target] and [argument]. */
public class TaskDispatcher(
    public val target: Any?,
    public val argument: Any?,
    public val kind: Int
) : Runnable {
    /**
     * For example, TaskDispatcher(repo, purchaseSet, 26) rebuilds the purchase state from scratch,
     * while TaskDispatcher(repo, purchase, 28) applies a single purchase, as queued further down.
     */
    override fun run() {
        // Each kind casts target and argument to fixed types, so a mismatched pair fails with
        // ClassCastException when run, not when built. Any kind outside 26 to 28 falls through to
        // writing the container to the pipe.
        when (this.kind) {
            26 -> {
                // The reset below runs before the set is looked at, so even an empty set leaves
                // both tables emptied and every product marked purchasable.
                val billingRepository = this.target as BillingRepository
                val set = this.argument as Set<*>
                val logLevel = AppLog.logLevel
                val localBillingDb = billingRepository.localDb
                val billingItemDao = localBillingDb.billingItemDao()
                billingItemDao.db.assertNotSuspendingTransaction()
                // The transaction commits only if setTransactionSuccessful was reached. The
                // finally block always ends it and returns the pooled statement to
                // deleteStatement, even when the delete throws.
                val statement = billingItemDao.deleteStatement.acquire()
                billingItemDao.db.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    billingItemDao.db.setTransactionSuccessful()
                } finally {
                    billingItemDao.db.endTransaction()
                    billingItemDao.deleteStatement.release(statement)
                }
                val billingRecordDao = localBillingDb.billingRecordDao()
                val recordDb = billingRecordDao.db
                recordDb.assertNotSuspendingTransaction()
                val deleteStatement = billingRecordDao.deleteStatement
                val statement2 = deleteStatement.acquire()
                recordDb.beginTransaction()
                try {
                    statement2.executeUpdateDelete()
                    recordDb.setTransactionSuccessful()
                } finally {
                    recordDb.endTransaction()
                    deleteStatement.release(statement2)
                }
                // Every known product ID is reset to purchasable here, and kind 28 flips them all
                // back to false when it grants a purchase.
                for (sku in billingRepository.productIds) {
                    localBillingDb.billingEntryDao().updateCanPurchase(sku, true)
                }
                // An empty set clears the saved ad flag and still posts true to connectionState.
                if (!set.isEmpty()) {
                    // arrayList holds the purchases whose signature verified; these are
                    // acknowledged or granted later. arrayList2 holds everything to be stored: the
                    // verified purchases plus those in state 2, which are stored without any
                    // verification.
                    val arrayList = ArrayList<Purchase>()
                    val arrayList2 = ArrayList<Purchase>()
                    set.size
                    val logLevel2 = AppLog.logLevel
                    for (next in set as Set<Purchase>) {
                        if (next.purchaseState == 1) {
                            try {
                                // A state 1 purchase whose verification returns false is dropped
                                // from both lists. One whose verification throws IOException is
                                // dropped the same way, after its SKUs are logged. Purchases in
                                // any state other than 1 or 2 are ignored.
                                if (AppLogger2.verifyPurchase(next.originalJson, next.signature)) {
                                    arrayList.add(next)
                                    arrayList2.add(next)
                                }
                            } catch (e: IOException) {
                                AppLog.logError("BillingRepository", "can't verify purchase: sku  " + next.skus.toString(), e)
                            }
                        } else if (next.purchaseState == 2) {
                            next.skus
                            val logLevel3 = AppLog.logLevel
                            arrayList2.add(next)
                        }
                    }
                    val billingRecordDao2 = localBillingDb.billingRecordDao()
                    val recordDb2 = billingRecordDao2.db
                    // All kept purchases are inserted in one transaction, so either every record
                    // is written or none is.
                    recordDb2.beginTransaction()
                    try {
                        TrackerDatabaseUtils.insertPurchases(billingRecordDao2, arrayList2)
                        recordDb2.setTransactionSuccessful()
                    } finally {
                        recordDb2.endTransaction()
                    }
                    // Unacknowledged purchases get an acknowledge request whose listener holds the
                    // repository and the purchase. billingClient!! throws NullPointerException if
                    // the client is null.
                    for (purchase in arrayList) {
                        if (purchase.isAcknowledged) {
                            purchase.orderId
                            purchase.purchaseToken
                            val logLevel4 = AppLog.logLevel
                            BackgroundExecutor.getExecutor().execute(TaskDispatcher(billingRepository, purchase, 28))
                        } else {
                            val build = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                            billingRepository.billingClient!!.acknowledgePurchase(build, AcknowledgeResponseListener(billingRepository, purchase))
                        }
                    }
                } else {
                    PreferencesHelper.savePurchase(billingRepository.application, PreferencesHelper.Purchase.DISABLE_ADS, false)
                    billingRepository.connectionState.postValue(true)
                }
            }
            27 -> {
                val billingRepository2 = this.target as BillingRepository
                val skuDetails = this.argument as SkuDetails
                val skuDetailsDao = billingRepository2.localDb.billingEntryDao()
                skuDetailsDao.db.beginTransaction()
                try {
                    // The SkuDetails row commits only if saveSkuDetails returns without throwing.
                    TrackerDatabaseUtils.saveSkuDetails(skuDetailsDao, skuDetails)
                    skuDetailsDao.db.setTransactionSuccessful()
                } finally {
                    skuDetailsDao.db.endTransaction()
                }
            }
            28 -> {
                val billingRepository3 = this.target as BillingRepository
                val purchase3 = this.argument as Purchase
                // Only the first SKU is checked, and a purchase with no SKUs gets an empty string.
                // For example, skus ["x","y"] with productIds containing only "y" takes the
                // unknown branch.
                val sku: String = if (purchase3.skus.isEmpty()) "" else purchase3.skus[0]
                val productIds = billingRepository3.productIds
                val contains = productIds.contains(sku)
                val mutableLiveData = billingRepository3.connectionState
                val app2 = billingRepository3.application
                if (contains) {
                    val adsConfig = AdsConfig(true)
                    val localBillingDb2 = billingRepository3.localDb
                    val billingItemDao2 = localBillingDb2.billingItemDao()
                    billingItemDao2.db.assertNotSuspendingTransaction()
                    billingItemDao2.db.beginTransaction()
                    try {
                        billingItemDao2.insertionAdapter.insert(adsConfig)
                        billingItemDao2.db.setTransactionSuccessful()
                    } finally {
                        billingItemDao2.db.endTransaction()
                    }
                    // The old flag is read before it is set to true, so the title-change event is
                    // posted only on the first grant, not when an already-granted purchase is
                    // applied again.
                    val wasActivated = PreferencesHelper.isAdsDisabled(app2)
                    PreferencesHelper.savePurchase(app2, PreferencesHelper.Purchase.DISABLE_ADS, true)
                    for (productId in productIds) {
                        localBillingDb2.billingEntryDao().updateCanPurchase(productId, false)
                    }
                    mutableLiveData.postValue(true)
                    if (!wasActivated) {
                        getSharedInstance().post(ChangeToolboxTitleEvent())
                    }
                } else {
                    // An unknown SKU clears the ad flag, posts the message to setupMessage and
                    // posts false to connectionState.
                    val message = "unknow SKU:" + sku
                    AppLog.log("BillingRepository", message)
                    PreferencesHelper.savePurchase(app2, PreferencesHelper.Purchase.DISABLE_ADS, false)
                    billingRepository3.setupMessage.postValue(message)
                    mutableLiveData.postValue(false)
                }
            }
            else -> EncryptedFileContainer.writeDecryptedStream(this.target as PipedOutputStream, this.argument as EncryptedFileContainer)
        }
    }
}
