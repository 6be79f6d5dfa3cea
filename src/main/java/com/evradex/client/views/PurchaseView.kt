/*
 * Builds a full-screen purchase screen with a background, header and title text, optional app
 * icons, two product cards, an optional monthly/yearly pill and a stack of buttons anchored to the
 * bottom. The state that records the selection is held in `period` and `productType`. Card clicks
 * and pill changes rewrite that state and then call updatePrices, which pulls prices, notes,
 * titles, badges and icon images from the controller using the current period and product type.
 * The purchase button looks up the product from the same state when it is tapped. The overlay view
 * is added last and is shown or hidden through showRootView and hideRootView.
 */
package com.evradex.client.views

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.displayName
import com.evradex.client.bullet
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.api.AppType
import com.evradex.client.api.ProductPeriod
import com.evradex.client.api.ProductType
import com.evradex.client.controllers.PurchaseViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.above
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.backgroundImage
import com.evradex.client.layout.below
import com.evradex.client.layout.center
import com.evradex.client.layout.centerHorizontally
import com.evradex.client.layout.closeButton
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.label
import com.evradex.client.layout.layout
import com.evradex.client.layout.overlay
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.weight
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.App
import com.evradex.client.singleton.activity
import com.evradex.client.widget.Label
import com.evradex.client.widget.TogglePill
import com.evradex.client.widget.borderedDrawable
import com.evradex.client.widget.hide
import com.evradex.client.widget.roundedDrawable
import com.evradex.client.widget.setImage
import com.evradex.client.widget.show
import com.evradex.client.widget.standardMargin
import com.evradex.client.widget.topInset

/**
 * The controller supplies the configuration, prices and product lookups, and receives every click.
 * The view keeps only the selection state and references to the widgets it later refreshes.
 */
class PurchaseView(private val controller: PurchaseViewController) : AbstractView() {
    /** The selected billing period. */
    private var period: ProductPeriod = controller.membershipConfig.defaultProductPeriod
    /** The selected product type; chosen with the toggles when a bundle is offered. */
    private var productType: ProductType = controller.membershipConfig.defaultProductType

    /**
     * This map holds only the apps whose tile found an image at build time. updatePrices uses it
     * to swap icons when the product type changes.
     */
    private val appImageViews = mutableMapOf<AppType, ImageView>()
    /**
     * This is assigned from overlay() as the final step of building root.
     */
    private var rootView: View? = null
    /**
     * The primary card is created with rightToggle = true, so clicking it selects SINGLE_APP or
     * YEARLY. The secondary card selects the other option.
     */
    private var primaryToggle: ProductToggle? = null
    private var secondaryToggle: ProductToggle? = null
    /**
     * This stays null when there are no single-app tiles. The cards then anchor below the title
     * label instead.
     */
    private var appIconsLayout: View? = null

    /** Returns the image to use for [app] in the current configuration. */
    private fun getImageForApp(app: AppType): Image? = controller.getAppImage(
        app,
        productType == ProductType.BUNDLE || app == App.appType,
    )

    /** The period of the primary toggle's product: the selected period, if any, otherwise yearly. */
    private val defaultPeriod: ProductPeriod get() = selectedPeriod ?: ProductPeriod.YEARLY

    /** The selected period, only when a bundle is offered. */
    private val selectedPeriod: ProductPeriod? get() = period.takeIf { controller.hasBundleAndSingleApp() }

    /** The period of the secondary toggle's product: the selected period, if any, otherwise monthly. */
    private val periodOrMonthly: ProductPeriod get() = selectedPeriod ?: ProductPeriod.MONTHLY

    /**
     * Order matters here. Anchors must exist before the views placed relative to them, so the
     * bottom terms row is built before the buttons stacked above it.
     */
    override val root: _RelativeLayout = createRelativeLayout {
        backgroundImage(Images.purchaseBackground)

        closeButton(onClose = controller::onBackClicked)

        // The header is offset 44 below the top inset, so it clears the close button area no
        // matter what the inset is.
        val headerLabel = label(
            text = controller.membershipConfig.subtitle,
            fontSize = if (Util.isSmallScreen) 14 else 16,
            fontWeight = FontWeight.REGULAR,
            textColor = Color.whiteWithAlpha(0.8),
            textAlign = TextAlign.CENTER,
            multiline = true,
        ) {
            centerHorizontally()
            horizontalMargin(standardMargin)
            alignTop(topInset + 44)
        }

        val titleLabel = label(
            text = controller.membershipConfig.title,
            fontSize = if (Util.isSmallScreen) 18 else 20,
            fontWeight = FontWeight.REGULAR,
            textColor = Color.white,
            textAlign = TextAlign.CENTER,
            multiline = true,
        ) {
            // Small screens get narrower side margins (35 instead of 75), which leaves more width
            // for the wrapped title.
            sideMargins(if (Util.isSmallScreen) 35 else 75)
            below(headerLabel, if (Util.isSmallScreen) 10 else 22)
        }

        // The icon row is built only when the configuration lists tiles. Otherwise appIconsLayout
        // stays null.
        if (controller.membershipConfig.singleAppTiles.isNotEmpty()) {
            appIconsLayout = horizontalLayout {
                centerHorizontally()
                width(202)
                below(titleLabel, if (Util.isSmallScreen) 6 else 12)

                for (app in controller.membershipConfig.singleAppTiles) {
                    // getImageForApp asks for the second image variant when the bundle is selected
                    // or the app is the running one. An app with no image is skipped, so it gets
                    // no view and no map entry.
                    val image = getImageForApp(app) ?: continue

                    // Each icon sits in its own container with weight 1. The fixed 202 width of
                    // the row is therefore split evenly among the apps that have images.
                    val iconContainer = _RelativeLayout()
                    LayoutView.assignId(iconContainer)
                    view.addView(iconContainer)
                    iconContainer.toLayoutView().apply {
                        weight(1f)

                        val imageWidth = image.width
                        val imageHeight = image.height
                        val imageView = ImageView(activity)
                        LayoutView.assignId(imageView)
                        view.addView(imageView)
                        imageView.toLayoutView().apply {
                            view.setImage(image)
                            // size applies the image's own dimensions, and the following width(34)
                            // call then sets the width again.
                            size(imageWidth, imageHeight)
                            width(34)
                            centerHorizontally()
                        }
                        appImageViews[app] = imageView
                    }
                }
            }
        }

        // The terms row is the lowest element on the screen, 8 from the bottom. Every optional
        // button below stacks upward from it.
        val termsContainer = horizontalLayout {
            alignBottom(8)
            centerHorizontally()

            textButton(
                text = Strings.termsOfUse,
                fontSize = 10,
                fontWeight = FontWeight.MEDIUM,
                textColor = Color.white,
                onClick = controller::openTerms,
            )

            label(
                text = bullet,
                fontSize = 10,
                fontWeight = FontWeight.REGULAR,
                textColor = Color.white,
                textAlign = null,
                multiline = false,
            ) {
                horizontalMargin(4)
            }

            textButton(
                text = Strings.privacyPolicy,
                fontSize = 10,
                fontWeight = FontWeight.MEDIUM,
                textColor = Color.white,
                onClick = controller::openPrivacyPolicy,
            )
        }

        // This button exists only when the controller has message text. If it is absent, the
        // decline button anchors to the terms row instead.
        val affordabilityButton = controller.messageText?.let {
            textButton(
                text = it,
                fontSize = if (Util.isSmallScreen) 14 else 16,
                fontWeight = FontWeight.MEDIUM,
                textColor = Color.white,
                onClick = controller::showAffordability,
            ) {
                centerHorizontally()
                above(termsContainer, if (Util.isSmallScreen) 10 else 12)
            }
        }

        val declineButton = controller.membershipConfig.declineButtonText?.let {
            textButton(
                text = it,
                fontSize = if (Util.isSmallScreen) 14 else 16,
                fontWeight = FontWeight.MEDIUM,
                textColor = Color.white,
                onClick = controller::onBackClicked,
            ) {
                centerHorizontally()
                // The decline button anchors to the nearest existing view below it. For example,
                // with no message text it sits 10 (small screen) or 12 above the terms row.
                above(affordabilityButton ?: termsContainer, if (Util.isSmallScreen) 10 else 12)
            }
        }

        // The web promo button appears only when promo text is configured. It sits 6 above
        // whichever of decline, affordability or terms exists.
        val promoButton = controller.membershipConfig.webPromoText?.let {
            roundedTextButton(
                text = it,
                fontSize = 16,
                textColor = Color.accent,
                backgroundColor = Color.white,
                onClick = controller::openSubscriptionUrl,
            ) {
                centerHorizontally()
                above(declineButton ?: affordabilityButton ?: termsContainer, 6)
            }
        }

        // The product is resolved from period and productType at click time, not at build time. A
        // purchase therefore always uses the latest card or pill selection.
        roundedTextButton(
            text = controller.membershipConfig.purchaseButtonText,
            fontSize = 16,
            textColor = Color.white,
            backgroundColor = Color.accent,
            onClick = { controller.onPurchaseClicked(controller.findProduct(period, productType).productId) },
        ) {
            centerHorizontally()
            above(promoButton ?: declineButton ?: affordabilityButton ?: termsContainer, 6)
        }

        // The cards go below the icon row if it exists, otherwise below the title. The gap is 13
        // on small screens and 24 elsewhere.
        val togglesLayout = horizontalLayout {
            centerHorizontally()
            below(appIconsLayout ?: titleLabel, if (Util.isSmallScreen) 13 else 24)

            // The primary card is added first, followed by the secondary card.
            primaryToggle = addProductToggle(rightToggle = true)
            secondaryToggle = addProductToggle(rightToggle = false)
        }

        // The pill exists only when both a bundle and a single app are offered, since only then is
        // selectedPeriod non-null. The lambda parameter shadows the field, which is why the
        // callbacks qualify the field with this@PurchaseView.
        selectedPeriod?.let { period ->
            val pill = TogglePill(
                { Strings.monthly },
                { Strings.yearly },
                { this@PurchaseView.period == ProductPeriod.YEARLY },
                { toYearly: Boolean ->
                    this@PurchaseView.period = if (toYearly) ProductPeriod.YEARLY else ProductPeriod.MONTHLY
                    // Both cards read the period through defaultPeriod and periodOrMonthly, so
                    // prices and titles must be refreshed after every pill change.
                    updatePrices()
                },
            )
            LayoutView.assignId(pill)
            view.addView(pill)
            pill.toLayoutView().apply {
                centerHorizontally()
                below(togglesLayout, 10)
            }
        }

        // The overlay is created after every other child has been added to root.
        rootView = overlay()
    }

    /**
     * This adds one card to the horizontal row and wires its click handler. When a bundle is
     * offered, the cards choose the product type (right card means SINGLE_APP). Otherwise they
     * choose the period (right card means YEARLY).
     */
    private fun LayoutView<*, out LinearLayout>.addProductToggle(rightToggle: Boolean): ProductToggle {
        val toggle = ProductToggle()
        LayoutView.assignId(toggle)
        view.addView(toggle)
        toggle.toLayoutView().apply {
            size(if (Util.isSmallScreen) 135 else 162, 186)
            horizontalMargin(5)

            view.setOnClickListener {
                if (controller.hasBundleAndSingleApp()) {
                    productType = if (rightToggle) ProductType.SINGLE_APP else ProductType.BUNDLE
                } else {
                    period = if (rightToggle) ProductPeriod.YEARLY else ProductPeriod.MONTHLY
                }

                // Both cards are updated explicitly, which keeps exactly one of them active after
                // any click.
                primaryToggle?.setActive(rightToggle)
                secondaryToggle?.setActive(!rightToggle)
                updatePrices()
            }
        }
        return toggle
    }

    /**
     * This does nothing while rootView is null.
     */
    fun showRootView() = rootView?.show()

    fun hideRootView() = rootView?.hide()

    /**
     * This is a product card made of a border, a badge, labels and a spinner. The labels stay
     * invisible and the spinner spins until setPrice is called for the first time.
     */
    private class ProductToggle : _RelativeLayout() {
        private lateinit var border: View
        private lateinit var badgeContainer: _RelativeLayout
        private lateinit var badgeLabel: Label
        private lateinit var titleLabel: Label
        private lateinit var periodLabel: Label
        private lateinit var priceLabel: Label
        private lateinit var noteLabel: Label
        private lateinit var progressBar: View

        init {
            layout {
                val borderView = View(activity)
                LayoutView.assignId(borderView)
                view.addView(borderView)
                borderView.toLayoutView().apply {
                    matchWidth()
                    matchHeight()
                    // The 11 margin insets the border. The 22-high badge, aligned to the card's
                    // top, therefore straddles the border's top edge, half above and half below.
                    margin(11)
                    viewApply {
                        background = roundedDrawable(8, Color.grey)
                    }
                }
                border = borderView

                val badge = _RelativeLayout()
                LayoutView.assignId(badge)
                view.addView(badge)
                badge.toLayoutView().apply {
                    centerHorizontally()
                    alignTop()
                    size(88, 22)
                    viewApply {
                        // The badge starts hidden. Only setActive can reveal it.
                        visibility = View.INVISIBLE
                        background = roundedDrawable(4, Color.accent)
                    }

                    badgeLabel = label(
                        text = null,
                        fontSize = 12,
                        fontWeight = FontWeight.SEMIBOLD,
                        textColor = Color.white,
                        textAlign = TextAlign.CENTER,
                        multiline = false,
                    ) {
                        center()
                    }
                }
                badgeContainer = badge

                titleLabel = label(
                    text = null,
                    fontSize = 16,
                    fontWeight = FontWeight.SEMIBOLD,
                    textColor = Color.white,
                    textAlign = null,
                    multiline = false,
                ) {
                    centerHorizontally()
                    alignTop(37)
                    // The title, price, period and note labels all start invisible, and setPrice
                    // reveals them together.
                    view.visibility = View.INVISIBLE
                }

                priceLabel = label(
                    text = null,
                    fontSize = 20,
                    fontWeight = FontWeight.SEMIBOLD,
                    textColor = Color.white,
                    textAlign = null,
                    multiline = false,
                ) {
                    centerHorizontally()
                    alignTop(81)
                    view.visibility = View.INVISIBLE
                }

                periodLabel = label(
                    text = null,
                    fontSize = 13,
                    fontWeight = FontWeight.SEMIBOLD,
                    textColor = Color.white,
                    textAlign = null,
                    multiline = false,
                ) {
                    centerHorizontally()
                    alignTop(108)
                    view.visibility = View.INVISIBLE
                }

                noteLabel = label(
                    text = null,
                    fontSize = 13,
                    fontWeight = FontWeight.MEDIUM,
                    textColor = Color.white,
                    textAlign = null,
                    multiline = false,
                ) {
                    centerHorizontally()
                    alignTop(142)
                    view.visibility = View.INVISIBLE
                }

                // Shown until a price arrives
                val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleSmall)
                LayoutView.assignId(bar)
                view.addView(bar)
                bar.toLayoutView().center()
                progressBar = bar
            }
        }

        fun setActive(active: Boolean) {
            // Active and inactive cards differ only in the last argument, which is 8 for the
            // active card and 0 otherwise.
            border.background = borderedDrawable(8, Color.grey, Color.accent, if (active) 8 else 0)

            // The badge is shown only on the active card, and only when it has text. setBadge does
            // not change visibility, so new badge text becomes visible only at the next setActive
            // call.
            if (active && !badgeLabel.text.isNullOrEmpty()) {
                badgeContainer.show()
            } else {
                badgeContainer.hide()
            }
        }

        fun setTitle(text: String?) {
            titleLabel.text = text
        }

        // The first price hides the spinner and reveals all four labels at once. The title, period
        // and note should therefore already be set or set in the same pass, or an empty label
        // shows.
        fun setPrice(priceStr: String) {
            progressBar.hide()

            priceLabel.text = priceStr

            titleLabel.show()
            priceLabel.show()
            periodLabel.show()
            noteLabel.show()
        }

        fun setBadge(text: String?) {
            badgeLabel.text = text
        }

        fun setPeriodText(text: String?) {
            periodLabel.text = text
        }

        fun setNote(text: String?) {
            noteLabel.text = text
        }
    }

    /**
     * This derives the active card from state, mirroring the click handler. For example, with no
     * bundle and period MONTHLY, rightToggle is false, so the secondary card becomes active.
     */
    fun updateToggles() {
        val rightToggle = if (controller.hasBundleAndSingleApp()) productType == ProductType.SINGLE_APP else period == ProductPeriod.YEARLY
        primaryToggle?.setActive(rightToggle)
        secondaryToggle?.setActive(!rightToggle)
    }

    /**
     * Results are looked up in controller maps keyed by (period, product type, null). With no
     * bundle, the primary card always uses YEARLY and the secondary card MONTHLY. With a bundle,
     * both cards use the pill's period and differ only in product type.
     */
    fun updatePrices() {
        val noteTexts = controller.priceLabels
        // Notes are applied even when prices are still missing, and only the primary card receives
        // one.
        if (noteTexts != null) {
            noteTexts[Triple(defaultPeriod, controller.primaryProductType, null)]?.let { price ->
                primaryToggle?.setNote(price)
            }
        }

        val priceTexts = controller.prices
        // Nothing below runs until prices are available. Titles, period texts, icons and the badge
        // therefore all wait for the price map.
        if (priceTexts != null) {
            priceTexts[Triple(defaultPeriod, controller.primaryProductType, null)]?.let { price ->
                primaryToggle?.setPrice(price)
            }
            // Both cards' prices come from the same map, so if either key is missing, that card
            // keeps showing its spinner.
            priceTexts[Triple(periodOrMonthly, controller.secondaryProductType, null)]?.let { price ->
                secondaryToggle?.setPrice(price)
            }

            listOf(
                Triple(primaryToggle, defaultPeriod, controller.primaryProductType),
                Triple(secondaryToggle, periodOrMonthly, controller.secondaryProductType),
            ).forEach { (toggle, period, productType) ->
                toggle?.setTitle(
                    if (controller.hasBundleAndSingleApp()) {
                        // When a bundle is offered, the title names the product. Otherwise it
                        // names the period.
                        when (productType) {
                            ProductType.BUNDLE -> Strings.bundleName
                            ProductType.SINGLE_APP -> App.appType.displayName
                        }
                    } else {
                        when (period) {
                            ProductPeriod.MONTHLY -> Strings.monthly
                            ProductPeriod.YEARLY -> Strings.yearly
                        }
                    },
                )
                // A missing card skips only the rest of this iteration, not the whole forEach.
                toggle ?: return@forEach
                toggle.setPeriodText(
                    when (period) {
                        ProductPeriod.MONTHLY -> Strings.billedMonthly
                        ProductPeriod.YEARLY -> Strings.billedYearly
                    },
                )
            }

            // The images depend on productType through getImageForApp. Selecting BUNDLE, for
            // instance, switches every icon to the variant used for the bundle.
            appImageViews.forEach { (app, imageView) ->
                val image = getImageForApp(app)!!
                imageView.setImage(image)
            }

            // The badge text is set after the loop but stays hidden until the next setActive call.
            primaryToggle?.setBadge(controller.primaryBadge)
        }
    }
}
