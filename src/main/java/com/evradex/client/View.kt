package com.evradex.client

import android.view.ViewGroup

/**
 * Something that shows on screen through its root Android view.
 */
interface View {
    val root: ViewGroup
}
