// Stand-in for Google Play Billing (com.android.billingclient:billing, the SkuDetails API): the Play
// Store does not exist under Robolectric. It answers unpaid: every purchase flow ends cancelled and no
// purchase is owned, unless a test's own call records one (PlayStoreStandIn.recordPurchase). Prices come
// only from PlayStoreStandIn.prices, which the caller that starts the app sets; without them every price
// query fails. Only the members the app's activity calls for prices, purchase and restore are here.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.UUID

/** The Play account and catalogue the stand-in answers from; tests and the start example set it. */
object PlayStoreStandIn {
    /** Product id -> price in [currencyCode]. Null: every price query fails. */
    @JvmStatic
    var prices: Map<String, Double>? = null

    @JvmStatic
    var currencyCode = "USD"

    /** Purchases the Play account owns. Only [recordPurchase] adds one. */
    @JvmStatic
    val purchases = mutableListOf<Purchase>()

    /** A test's own purchase of [productId]: the next purchase flow for it completes and restore finds it. */
    @JvmStatic
    fun recordPurchase(productId: String): Purchase =
        Purchase(productId, UUID.randomUUID().toString(), "GPA.${purchases.size + 1}", System.currentTimeMillis())
            .also { purchases.add(it) }

    @JvmStatic
    fun reset() {
        prices = null
        currencyCode = "USD"
        purchases.clear()
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class Purchase(productId: String, val purchaseToken: String, val orderId: String, val purchaseTime: Long) {
    val skus = arrayListOf(productId)
    val originalJson get() = """{"orderId":"$orderId","productId":"${skus[0]}","purchaseToken":"$purchaseToken","purchaseTime":$purchaseTime}"""
}

class SkuDetails(val sku: String, val priceAmountMicros: Long, val priceCurrencyCode: String) {
    val price: String
        get() = NumberFormat.getCurrencyInstance(Locale.US).apply { currency = Currency.getInstance(priceCurrencyCode) }
            .format(priceAmountMicros / 1_000_000.0)
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus = listOf<String>()
        private var type = BillingClient.SkuType.SUBS
        fun setSkusList(skusList: List<String>) = apply { skus = skusList }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    class Builder {
        private var details: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { details = skuDetails }
        fun build() = BillingFlowParams(checkNotNull(details) { "SkuDetails must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

/** Answers on the main looper, as Play Billing does. */
class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val ERROR = 6
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(checkNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }

    private val main = Handler(Looper.getMainLooper())
    private var connected = false

    val isReady get() = connected

    fun startConnection(stateListener: BillingClientStateListener) {
        connected = true
        main.post { stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        connected = false
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
        val prices = PlayStoreStandIn.prices
        val code = PlayStoreStandIn.currencyCode
        main.post {
            if (prices == null) {
                responseListener.onSkuDetailsResponse(BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "No price list"), null)
            } else {
                val details = params.skusList.mapNotNull { id -> prices[id]?.let { SkuDetails(id, Math.round(it * 1_000_000), code) } }
                responseListener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details)
            }
        }
    }

    /** The purchase sheet: it completes only for a product the Play account owns (a test recorded it). */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val owned = PlayStoreStandIn.purchases.lastOrNull { params.skuDetails.sku in it.skus }
        main.post {
            if (owned != null) listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(owned))
            else listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "Cancelled"), null)
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun queryPurchasesAsync(skuType: String, responseListener: PurchasesResponseListener) {
        val owned = PlayStoreStandIn.purchases.toList()
        main.post { responseListener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), owned) }
    }
}
