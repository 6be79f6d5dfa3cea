package com.evradex.client.controllers

import com.evradex.client.Strings
import com.evradex.client.ViewController
import com.evradex.client.api.AppType
import com.evradex.client.api.FeedbackType
import com.evradex.client.api.MembershipConfig
import com.evradex.client.api.Product
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.ProductType
import com.evradex.client.api.RecordPurchaseRequest
import com.evradex.client.manifest
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.AlertAction
import com.evradex.client.singleton.App
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.Network
import com.evradex.client.singleton.Platform
import com.evradex.client.views.PurchaseView
import com.evradex.mapToSet

class PurchaseViewController(
    private val showWelcome: Boolean = false,
    private val onPop: () -> Unit = {},
) : ViewController() {
    private var declined = false
    var prices: Map<Triple<ProductPeriod, ProductType, String?>, String>? = null
    var priceLabels: Map<Triple<ProductPeriod, ProductType, String?>, String?>? = null

    private var shouldUnwind = false

    private val helper = PurchaseViewControllerHelper(this)

    val membershipConfig = manifest.membershipConfig
    val messageText = membershipConfig.affordabilityMessage?.content ?: membershipConfig.affordabilityLink?.label

    private val products = membershipConfig.products.toSet()
    private val hasSingleApp = products.any { it.productType == ProductType.SINGLE_APP }
    private val hasBundle = products.any { it.productType == ProductType.BUNDLE }
    // Despite its name, this holds a currency code: the first one that differs from the default.
    // It is null when every product uses the default, and always null off the web, where all codes
    // are null.
    private val currentProductId = products.find { it.currencyCode != membershipConfig.defaultCurrencyCode }?.currencyCode
    val primaryBadge = membershipConfig.yearlySavingsPercentageString

    init {
        if (App.platform != Platform.WEB) {
            check(membershipConfig.defaultCurrencyCode == null)
            check(products.all { it.currencyCode == null })
        } else {
            check(membershipConfig.defaultCurrencyCode != null)
            check(products.all { it.currencyCode != null && it.price != null })
            // On the web, the mapped currency codes are capped at two.
            check(products.mapToSet { it.currencyCode }.size <= 2)
        }
        // When both product types are offered, they must have the same number of products.
        if (hasSingleApp && hasBundle) {
            check(
                products.count { it.productType == ProductType.SINGLE_APP } ==
                    products.count { it.productType == ProductType.BUNDLE },
            )
        }
        // A second currency is allowed only when single-app and bundle products are not both
        // offered.
        check(!(hasSingleApp && hasBundle && currentProductId != null))
    }

    private fun purchase(productId: String) {
        view.showRootView()
        helper.payInApp(productId)
    }

    // Shows the error message, or the default alert when it is null
    fun showAlert(errorMessage: String?) {
        if (errorMessage == null) {
            App.alertMessage()
        } else {
            App.alert(Strings.errorTitle, errorMessage)
        }
        declined = false
        view.hideRootView()
    }

    fun openPrivacyPolicy() = App.openUrl("https://www.studio.example/privacy")

    // Throws when webPromoUrl is null.
    fun openSubscriptionUrl() = App.openUrl(membershipConfig.webPromoUrl!!)

    fun onPurchaseClicked(productId: String) = when (val confirmationText = membershipConfig.purchaseConfirmationText) {
        // With confirmation text set, the purchase runs only after the user confirms.
        null -> purchase(productId)
        else -> App.showAlert(
            message = confirmationText,
            negativeButton = AlertAction(Strings.cancel()) {},
            positiveButton = AlertAction(Strings.proceed()) { purchase(productId) },
        )
    }

    fun openTerms() = App.openUrl("https://www.studio.example/terms")

    override fun onBackClicked() {
        // Only the first back press logs and records the decline. showAlert clears the flag so it
        // can be sent again.
        if (!declined) {
            Logger.logEvent("declined_membership")
            declined = true
            view.showRootView()
            Network.sendWithCallback(RecordPurchaseRequest()) {
                if (App.platform == Platform.WEB) {
                    App.onBackground()
                } else {
                    fetchManifestAndUnwind()
                }
            }
        }
    }

    override fun onHide() {
        shouldUnwind = true
    }

    // Once the view has been hidden, the next show reloads the manifest and pops this controller.
    override fun onShow() {
        if (shouldUnwind) {
            view.showRootView()
            fetchManifestAndUnwind()
        }
    }

    override fun onViewBecameVisible() {
        helper.getPrices(products.mapToSet { it.productId }) { pricesMap ->
            prices = products.associate {
                Triple(it.productPeriod, it.productType, it.currencyCode) to
                    (pricesMap[it.productId]?.yearlyPriceString ?: "")
            }
            priceLabels = products.associate {
                Triple(it.productPeriod, it.productType, it.currencyCode) to
                    (
                        if (it.productPeriod != ProductPeriod.YEARLY || App.platform !in listOf(Platform.ANDROID, Platform.IOS)) {
                            null
                        } else {
                            pricesMap[it.productId]?.monthlyPriceString?.let { monthly -> "$monthly / ${Strings.month()}" }
                        }
                        )
            }
            view.updatePrices()
            view.updateToggles()
        }
        if (App.platform == Platform.WEB) {
            Network.send(RecordPurchaseRequest())
        }
        if (showWelcome) {
            App.alert(message = Strings.welcomeMessage())
        }
    }

    fun showAffordability() = when (val message = membershipConfig.affordabilityMessage) {
        // Throws if neither an affordability message nor a link is configured.
        null -> App.openFirstUrl(membershipConfig.affordabilityLink!!.urls)
        else -> App.pushViewController(MessageViewController(message, FeedbackType.AFFORDABILITY))
    }

    fun fetchManifestAndUnwind() = App.fetchManifestFromUrl(false) {
        App.popViewController()
        onPop()
    }

    // Single app wins whenever it is offered. Bundle is chosen only when it is the sole type.
    val primaryProductType get() = if (hasSingleApp || !hasBundle) ProductType.SINGLE_APP else ProductType.BUNDLE
    // Unlike primaryProductType, this prefers the bundle.
    val secondaryProductType get() = if (hasBundle) ProductType.BUNDLE else ProductType.SINGLE_APP

    fun hasBundleAndSingleApp() = hasBundle && hasSingleApp

    override val view = PurchaseView(this)

    fun findProduct(productPeriod: ProductPeriod, productType: ProductType, currencyCode: String? = null) = products
        .single { it.productType == productType && it.productPeriod == productPeriod && it.currencyCode == currencyCode }

    fun getAppImage(appType: AppType, darkMode: Boolean) = when (appType) {
        AppType.ORIGINAL -> pickImage(darkMode, Images.originalDarkImage(), Images.originalLightImage())
        // These app types have no image in either mode.
        AppType.SEVEN -> null
        AppType.PRENATAL -> null
        AppType.INTRO -> null
        AppType.HIIT -> pickImage(darkMode, Images.hiitDarkImage(), Images.hiitLightImage())
        AppType.BARRE -> pickImage(darkMode, Images.barreDarkImage(), Images.barreLightImage())
        AppType.MEDITATION -> pickImage(darkMode, Images.meditationDarkImage(), Images.meditationLightImage())
        AppType.RUNNING -> pickImage(darkMode, Images.runningDarkImage(), Images.runningLightImage())
    }

    private fun pickImage(
        darkMode: Boolean,
        darkImage: Image?,
        lightImage: Image?,
    ) = if (darkMode) darkImage else lightImage

    companion object
}
