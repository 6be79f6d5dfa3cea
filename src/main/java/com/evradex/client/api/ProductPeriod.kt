package com.evradex.client.api

/**
 * The billing period of a membership product, serialized by constant name.
 */
enum class ProductPeriod {
    MONTHLY,
    YEARLY,
}
