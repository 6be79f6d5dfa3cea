/*
 * Holds the app-wide manifest, which must be assigned before it is read.
 */
package com.evradex.client

import com.evradex.client.api.Manifest

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException, so check
 * isManifestSet first if that can happen.
 */
lateinit var manifest: Manifest

fun isManifestSet(): Boolean = ::manifest.isInitialized
