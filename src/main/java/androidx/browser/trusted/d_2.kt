package androidx.browser.trusted

import billingdata.AdsConfig
import network.DataSender
import payload.PayloadProvider
import app.bridge.CallbackRouter
import app.util.AppUtil
import app.util.EventMessage
import common.AppLogger2
import app.misc.AppLog
import app.misc.BackgroundExecutor
import app.tracker.TrackerDatabaseUtils
import com.applovin.exoplayer2.b.g_2
import com.applovin.exoplayer2.l.w
import com.applovin.exoplayer2.m.n_2
import com.applovin.exoplayer2.m.o_2
import com.appodeal.ads.AdNetwork
import com.appodeal.ads.j4_2
import com.appodeal.ads.modules.common.internal.adtype.AdType
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdCallbackClickTrackListener
import com.appodeal.ads.utils.v0_2
import com.appodeal.ads.y3_2
import com.criteo.publisher.advancednative.CriteoNativeAd
import com.criteo.publisher.advancednative.CriteoNativeLoader
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.util.NetworkTypeObserver
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ktx.`RemoteConfigKt$configUpdates$1$registration$1`
import com.sylerel.medical.app.billingrepo.BillingRepository
import com.sylerel.medical.app.data.models.EncryptedFileContainer
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.view.View
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.PipedOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.channels.ProducerScope

/** Runs one of several tasks, chosen by [kind], with [target] and [argument]. */
public class d_2(
    public val target: Any?,
    public val argument: Any?,
    public val kind: Int
) : Runnable {
    override fun run() {
        // Each kind casts target and argument to fixed types, so a mismatched pair fails with
        // ClassCastException when run, not when built. Any kind outside 0 to 28 falls through to
        // writing the container to the pipe.
        when (this.kind) {
            0 -> TrustedWebActivityServiceConnectionPool.a(this.target as TrustedWebActivityServiceConnectionPool, this.argument as Uri)
            1 -> ViewTransition.a(this.target as ViewTransition, this.argument as Array<View>)
            2 -> ResourcesCompat.FontCallback.b(this.target as ResourcesCompat.FontCallback, this.argument as Typeface)
            3 -> FragmentStrictMode.b(this.target as FragmentStrictMode.Policy, this.argument as Violation)
            4 -> FragmentStrictMode.a(this.target as String, this.argument as Violation)
            5 -> `MultiInstanceInvalidationClient$callback$1`.a(this.target as MultiInstanceInvalidationClient, this.argument as Array<String>)
            6 -> TransactionExecutor.a(this.target as Runnable, this.argument as TransactionExecutor)
            7 -> {
                val dataSender = this.target as DataSender
                val payloadProvider = this.argument as PayloadProvider
                var bufferedOutputStream: BufferedOutputStream? = null
                var bufferedInputStream: BufferedInputStream? = null
                var httpsURLConnection: HttpsURLConnection? = null
                try {
                    // Runtime and I/O errors while connecting, writing or reading are logged and
                    // swallowed. The finally block always calls closeStreams, passing null for any
                    // stream not yet opened, also when prepareConnection returns false.
                    httpsURLConnection = URL(AppLogger2.reportUrl).openConnection() as HttpsURLConnection
                    if (DataSender.prepareConnection(httpsURLConnection)) {
                        bufferedOutputStream = BufferedOutputStream(httpsURLConnection.outputStream)
                        // The payload is encoded with the platform default charset, not a fixed
                        // one.
                        bufferedOutputStream.write(payloadProvider.buildPayload().toByteArray(Charset.defaultCharset()))
                        bufferedOutputStream.flush()
                        // The response is read only on status 200, with a single read of at most
                        // 1024 bytes.
                        if (httpsURLConnection.responseCode == 200) {
                            val bArr = ByteArray(1024)
                            bufferedInputStream = BufferedInputStream(httpsURLConnection.inputStream)
                            bufferedInputStream.read(bArr)
                            String(bArr)
                        }
                    }
                } catch (e2: RuntimeException) {
                    Log.e("b", "Error in sendData: ", e2)
                } catch (e2: IOException) {
                    Log.e("b", "Error in sendData: ", e2)
                } finally {
                    DataSender.closeStreams(bufferedInputStream, bufferedOutputStream, httpsURLConnection)
                }
            }
            8 -> g_2.a_2.g(this.target as g_2.a_2, this.argument as String)
            9 -> w.a(this.target as w, this.argument as w.b_2)
            10 -> n_2.a_2.h(this.target as n_2.a_2, this.argument as o_2)
            11 -> n_2.a_2.f(this.target as n_2.a_2, this.argument as String)
            12 -> n_2.a_2.a(this.target as n_2.a_2, this.argument as Exception)
            13 -> (this.target as y3_2).a(LoadingError.AdTypeNotSupportedInAdapter)
            14 -> {
                val str = this.target as String
                val runnable = this.argument as Runnable?
                var httpURLConnection: HttpURLConnection? = null
                try {
                    // The optional runnable runs on any status outside 200 to 299 and on any
                    // exception from opening, configuring or requesting.
                    httpURLConnection = URL(str).openConnection() as HttpURLConnection
                    // Only the connect timeout is set, so reads keep the connection's default
                    // timeout.
                    httpURLConnection.setConnectTimeout(5000)
                    httpURLConnection.setInstanceFollowRedirects(true)
                    httpURLConnection.setRequestProperty("Connection", "close")
                    httpURLConnection.setRequestMethod("GET")
                    if (!(httpURLConnection.getResponseCode() < 300 && httpURLConnection.getResponseCode() >= 200) && runnable != null) {
                        runnable.run()
                    }
                } catch (e3: Exception) {
                    if (runnable != null) {
                        runnable.run()
                    }
                    com.appodeal.ads.utils.Log.log(e3)
                } finally {
                    if (httpURLConnection != null) {
                        try {
                            // Errors from closing or disconnecting are logged and not rethrown.
                            httpURLConnection.getInputStream().close()
                            httpURLConnection.disconnect()
                        } catch (e4: Exception) {
                            com.appodeal.ads.utils.Log.log(e4)
                        }
                    }
                }
            }
            15 -> {
                val callbackRouter = this.target as CallbackRouter
                val jsonObject = this.argument as JSONObject
                // A missing listener makes this kind a no-op.
                val trackListener = callbackRouter.trackListener as UnifiedAdCallbackClickTrackListener?
                trackListener?.onTrackSuccess(jsonObject)
            }
            16 -> {
                val adType = this.target as AdType
                val adNetwork = this.argument as AdNetwork
                val shownMap = v0_2.a
                val name = adNetwork.name
                // Logs the network name and ad type, then drops the adType entry from the v0_2.a
                // map.
                com.appodeal.ads.utils.Log.log(com.appodeal.ads.utils.exception_handler.a_2(String.format("%s %s was not shown", j4_2.f(name), adType.displayName)))
                v0_2.a.remove(adType)
            }
            17 -> CriteoNativeLoader.a(this.target as CriteoNativeLoader, this.argument as CriteoNativeAd)
            18 -> AudioRendererEventListener.EventDispatcher.g(this.target as AudioRendererEventListener.EventDispatcher, this.argument as String)
            19 -> NetworkTypeObserver.a(this.target as NetworkTypeObserver, this.argument as NetworkTypeObserver.Listener)
            20 -> VideoRendererEventListener.EventDispatcher.b(this.target as VideoRendererEventListener.EventDispatcher, this.argument as String)
            21 -> VideoRendererEventListener.EventDispatcher.h(this.target as VideoRendererEventListener.EventDispatcher, this.argument as VideoSize)
            22 -> VideoRendererEventListener.EventDispatcher.c(this.target as VideoRendererEventListener.EventDispatcher, this.argument as Exception)
            23 -> SphericalGLSurfaceView.a(this.target as SphericalGLSurfaceView, this.argument as SurfaceTexture)
            24 -> RemovalListeners.a(this.target as RemovalListener<*, *>, this.argument as RemovalNotification<*, *>)
            25 -> `RemoteConfigKt$configUpdates$1$registration$1`.a(this.target as ProducerScope<*>, this.argument as ConfigUpdate)
            26 -> {
                // Rebuilds local billing state from the given purchase set. Both tables are
                // cleared, every product is marked purchasable, and the purchases are then
                // recorded.
                val billingRepository = this.target as BillingRepository
                val set = this.argument as Set<*>
                val logLevel = AppLog.logLevel
                val localBillingDb = billingRepository.localDb
                val billingItemDao = localBillingDb.billingItemDao()
                // Throws if this blocking call runs inside a suspending transaction.
                billingItemDao.db.assertNotSuspendingTransaction()
                val statement = billingItemDao.deleteStatement.acquire()
                billingItemDao.db.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    billingItemDao.db.setTransactionSuccessful()
                } finally {
                    billingItemDao.db.endTransaction()
                    // The statement is released only after the transaction ends, including when
                    // the delete fails.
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
                // Products start as purchasable again here. Kind 28 sets them back to false once a
                // known purchase is granted.
                for (sku in billingRepository.productIds) {
                    localBillingDb.billingEntryDao().updateCanPurchase(sku, true)
                }
                // With an empty set the ad-free preference is cleared and connectionState still
                // receives true.
                if (!set.isEmpty()) {
                    val arrayList = ArrayList<Purchase>()
                    val arrayList2 = ArrayList<Purchase>()
                    set.size
                    val logLevel2 = AppLog.logLevel
                    for (next in set as Set<Purchase>) {
                        // State 1 purchases are kept only when the signature verifies, and then go
                        // to both lists. A verification IOException is logged and drops that
                        // purchase.
                        if (next.purchaseState == 1) {
                            try {
                                if (AppLogger2.verifyPurchase(next.originalJson, next.signature)) {
                                    arrayList.add(next)
                                    arrayList2.add(next)
                                }
                            } catch (e: IOException) {
                                AppLog.logError("BillingRepository", "can't verify purchase: sku  " + kotlinx.coroutines.channels.a_2.d(next.skus), e)
                            }
                        } else if (next.purchaseState == 2) {
                            kotlinx.coroutines.channels.a_2.g(next.skus)
                            val logLevel3 = AppLog.logLevel
                            arrayList2.add(next)
                        }
                    }
                    val billingRecordDao2 = localBillingDb.billingRecordDao()
                    val recordDb2 = billingRecordDao2.db
                    // All kept purchases are inserted in one transaction, so a failure stores none
                    // of them.
                    recordDb2.beginTransaction()
                    try {
                        TrackerDatabaseUtils.insertPurchases(billingRecordDao2, arrayList2)
                        recordDb2.setTransactionSuccessful()
                    } finally {
                        recordDb2.endTransaction()
                    }
                    for (purchase in arrayList) {
                        // Already-acknowledged purchases are granted through kind 28 on the
                        // background executor. The others are acknowledged first, and the callback
                        // object handles the result.
                        if (purchase.isAcknowledged) {
                            purchase.orderId
                            purchase.purchaseToken
                            val logLevel4 = AppLog.logLevel
                            BackgroundExecutor.getExecutor().execute(d_2(billingRepository, purchase, 28))
                        } else {
                            val build = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                            billingRepository.billingClient.acknowledgePurchase(build, com.applovin.exoplayer2.a.n_2(billingRepository, purchase, 25))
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
                // Stores one SkuDetails in its own transaction, so a failure leaves the table
                // unchanged.
                skuDetailsDao.db.beginTransaction()
                try {
                    TrackerDatabaseUtils.saveSkuDetails(skuDetailsDao, skuDetails)
                    skuDetailsDao.db.setTransactionSuccessful()
                } finally {
                    skuDetailsDao.db.endTransaction()
                }
            }
            28 -> {
                val billingRepository3 = this.target as BillingRepository
                val purchase3 = this.argument as Purchase
                // Only the first SKU decides the outcome.
                val sku: String = if (purchase3.skus.isEmpty()) "" else purchase3.skus[0]
                val productIds = billingRepository3.productIds
                val contains = productIds.contains(sku)
                val mutableLiveData = billingRepository3.connectionState
                val app2 = billingRepository3.application
                if (contains) {
                    // The ad-free config row is stored in its own transaction before the
                    // preference is set.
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
                    // Read before saving, so the event below is posted only when ads were not
                    // already disabled, not on a repeat grant.
                    val wasActivated = PreferencesHelper.isAdsDisabled(app2)
                    PreferencesHelper.savePurchase(app2, PreferencesHelper.Purchase.DISABLE_ADS, true)
                    // Every product becomes unpurchasable, not only the one bought.
                    for (productId in productIds) {
                        localBillingDb2.billingEntryDao().updateCanPurchase(productId, false)
                    }
                    mutableLiveData.postValue(true)
                    if (!wasActivated) {
                        AppUtil.getInstance().post(EventMessage())
                    }
                } else {
                    // An unknown SKU clears the ad-free preference, posts the message to
                    // setupMessage and sets connectionState to false.
                    val message = "unknow SKU:" + sku
                    AppLog.log("BillingRepository", message)
                    PreferencesHelper.savePurchase(app2, PreferencesHelper.Purchase.DISABLE_ADS, false)
                    billingRepository3.setupMessage.postValue(message)
                    mutableLiveData.postValue(false)
                }
            }
            else -> EncryptedFileContainer.writeToPipe(this.target as PipedOutputStream, this.argument as EncryptedFileContainer)
        }
    }
}
