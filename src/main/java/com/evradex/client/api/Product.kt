/*
 * Describes one purchasable product; absent fields default to a monthly bundle with an empty id,
 * and every price stays an unparsed string or null.
 */
package com.evradex.client.api

import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val productType: ProductType = ProductType.BUNDLE,
    val productPeriod: ProductPeriod = ProductPeriod.MONTHLY,
    val productId: String = "",
    val currencyCode: String? = null,
    val price: String? = null,
    val yearlyPricePerMonth: String? = null,
    val appPrice: String? = null
) : Response
