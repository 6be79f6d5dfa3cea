// Replacement for Anko's org.jetbrains.anko.support.v4 listeners: a ViewPager page-change listener built
// from lambdas.
package org.jetbrains.anko.support.v4

import androidx.viewpager.widget.ViewPager

/**
 * Adds a lambda-built page listener; unlike Anko's, scroll-state changes have no setter here and
 * are dropped.
 */
fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    addOnPageChangeListener(__ViewPager_OnPageChangeListener().apply(init))
}

class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {
    private var pageScrolled: ((Int, Float, Int) -> Unit)? = null
    private var pageSelected: ((Int) -> Unit)? = null

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    fun onPageScrolled(listener: (Int, Float, Int) -> Unit) {
        pageScrolled = listener
    }

    override fun onPageSelected(position: Int) {
        pageSelected?.invoke(position)
    }

    fun onPageSelected(listener: (Int) -> Unit) {
        pageSelected = listener
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
