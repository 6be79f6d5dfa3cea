package com.evradex.client.api

/**
 * A membership for all apps (BUNDLE) or for this app only, serialized by constant name.
 */
enum class ProductType {
    BUNDLE,
    SINGLE_APP,
}
