/*
 * Describes the membership purchase screen as a serializable response: its texts, products,
 * default period, type and currency, and optional web promo, affordability and confirmation
 * content.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional; an empty
 * JSON object decodes to empty texts, no products, MONTHLY period and BUNDLE type.
 */
@Serializable
data class MembershipConfig(
    val title: String = "",

    val subtitle: String = "",

    val longAppStoreText: String? = null,

    val trialButtonText: String? = null,

    val declineButtonText: String? = null,

    val purchaseButtonText: String = "",

    val webPromoUrl: String? = null,
    val webPromoText: String? = null,

    val products: List<Product> = listOf(),

    val affordabilityMessage: Message? = null,
    val affordabilityLink: Link? = null,

    val defaultProductPeriod: ProductPeriod = ProductPeriod.MONTHLY,
    val defaultProductType: ProductType = ProductType.BUNDLE,
    val defaultCurrencyCode: String? = null,
    val singleAppTiles: List<AppType> = listOf(),
    val yearlySavingsPercentageString: String? = null,

    val purchaseConfirmationText: String? = null,
) : Response
