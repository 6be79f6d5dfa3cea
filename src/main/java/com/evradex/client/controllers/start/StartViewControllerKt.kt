package com.evradex.client.controllers.start

import com.evradex.client.views.start.StartView

// Changing the index notifies the page being left and the page being shown.
internal var currentPageIndex: Int = 0
    set(value) {
        // Both hooks run before field changes, so they still see the old index; setting the same
        // index notifies nothing.
        if (field != value) {
            StartViewController.pages[field].onPageLeft()
            StartViewController.pages[value].onPageAppearing()
        }

        field = value
    }

internal lateinit var internalVisiblePages: List<Page>

internal lateinit var startView: StartView
