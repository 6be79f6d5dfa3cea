package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.activity
import com.evradex.client.singleton.runOnBackground

class PurchaseViewControllerHelper(private val viewController: PurchaseViewController) {
    fun getPrices(productIds: Set<String>, callback: (Map<String, YearlyMonthlyPricePair>) -> Unit) {
        // A fixed order lets zip pair each id with the price at the same index; zip stops at the
        // shorter list, so unmatched ids get no price.
        val productIdList = productIds.toList()
        activity.fetchPricePairs(
            productIdList,
            { response ->
                val prices = productIdList.zip(response).toMap()
                callback(prices)
            },
            {
                Logger.logError("Error getting product prices: ${it.message}")
                Network.send(RecordPurchaseRequest())
                // After the alert is dismissed, the user is sent back to the start screen.
                App.alert(message = Strings.pricesErrorMessage) {
                    App.showViewControllerOfClass(StartViewController::class)
                }
            },
        )
    }

    fun payInApp(productId: String) {
        runOnBackground {
            try {
                // Logged before the purchase call, so the event is recorded even when the purchase
                // throws.
                Logger.logEventWithProperties("purchase_made", mapOf("productId" to productId))
                activity.purchase(productId)
            } catch (e: Exception) {
                Logger.logError("Error completing purchase: ${e.message}")
                viewController.showAlert(e.message)
            }
        }
    }
}
