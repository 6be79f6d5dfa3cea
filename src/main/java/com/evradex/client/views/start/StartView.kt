/*
 * Builds the fullscreen start screen as stacked layers: a background image with a blur view, the
 * pager, a bottom button row with one button per entry in StartViewController.pages, a logo image,
 * and a loading spinner on top. Page selection flows from the pager listener to
 * StartViewController.goToVisiblePage and then to refreshButtons, which restyles the buttons from
 * the controller's current index. reloadBackground picks the background from the stored
 * StartNumViews count, gives the same bitmap to the blur view and makes the pager re-query its
 * pages. The two extension functions give start pages a shared content area and header label.
 */
package com.evradex.client.views.start

import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentTop
import com.evradex.running.R
import com.evradex.client.TopLevelView
import com.evradex.client.controllers.start.NewPracticePage
import com.evradex.client.controllers.start.Page
import com.evradex.client.controllers.start.StartViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._RelativeLayout
import com.evradex.client.layout.add
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.backgroundImageView
import com.evradex.client.layout.blurView
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.fullScreenSpinner
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.weight
import com.evradex.client.resources.Image
import com.evradex.client.resources.Images
import com.evradex.client.singleton.Key
import com.evradex.client.singleton.Logger
import com.evradex.client.singleton.UserPrefs
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BlurView
import com.evradex.client.widget.Label
import com.evradex.client.widget.headerTextSize
import com.evradex.client.widget.hide
import com.evradex.client.widget.largeIconSize
import com.evradex.client.widget.padding
import com.evradex.client.widget.setBackgroundColor
import com.evradex.client.widget.show
import com.evradex.client.widget.smallTextSize
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.onPageChangeListener

/**
 * Fullscreen start view: a pager of the visible start pages over a background image,
 * with a row of buttons that scroll to each page.
 */
class StartView : TopLevelView() {
    override val root = createRelativeLayout {
        relativeLayout {
            fillParent()
            view.id = R.id.start_background
            backgroundImage = backgroundImageView(null)
            blurView = blurView()
        }

        pager = add(ViewPager(activity)) {
            fillParent()
            viewApply {
                adapter = StartViewPagerAdapter()
                onPageChangeListener {
                    // refreshButtons reads StartViewController.getCurrentPageIndex(), so it runs after
                    // goToVisiblePage has handled the new position.
                    onPageSelected { position ->
                        Logger.logEvent("scrolled_to_start_page_$position")

                        StartViewController.goToVisiblePage(position)

                        refreshButtons()
                    }

                    // Runs on each scroll frame; ViewPager passes the index of the left visible
                    // page and the fraction scrolled towards the next one.
                    onPageScrolled { position, offset, _ ->
                        updateBlurAlpha(position, offset)
                    }
                }
            }
        }

        fadeView = horizontalLayout {
            size(matchParent, StartViewConstants.margin)
            alignBottom()
            view.setBackgroundColor(Color.tabBarBackground)
            view.gravity = Gravity.CENTER

            // Buttons are built from all pages, not only the visible ones, so button indexes
            // follow StartViewController.pages; refreshButtons hides those that isPageVisible
            // rejects.
            pageButtons = StartViewController.pages.map { page ->
                imageButton(StartViewController.getTabBarIcon(page), onClick = { scrollToPage(page) }) {
                    weight(1f)
                }
            }
        }

        // Added after the pager and the button row, so it covers them at full size until hideLogo
        // is called; it starts with the same image getCurrentImage picks for the background.
        logoImage = imageView(getCurrentImage()) {
            fillParent()
            viewApply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }

        loadingSpinner = fullScreenSpinner()
    }

    private lateinit var backgroundImage: ImageView

    private lateinit var logoImage: ImageView

    private lateinit var blurView: BlurView

    private lateinit var pager: ViewPager

    private lateinit var fadeView: View

    private lateinit var loadingSpinner: View

    private lateinit var pageButtons: List<ImageView>

    inner class StartViewPagerAdapter : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // No page is created here: the visible page's existing root view is attached and also
            // returned as the key object, which isViewFromObject matches by identity.
            return StartViewController.visiblePages[position].view.root.also {
                container.addView(it)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Only detaches the root from the pager; nothing else about the page is torn down.
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return StartViewController.visiblePages.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        // Lets notifyDataSetChanged keep, move or drop existing pages. A root still in
        // visiblePages reports its new index, and a root no longer there gets POSITION_NONE, so
        // the pager destroys it. For example, if the second of three pages stops being visible,
        // its root maps to POSITION_NONE.
        override fun getItemPosition(obj: Any): Int =
            StartViewController.visiblePages.withIndex().find {
                it.value.view.root == obj
            }?.index ?: POSITION_NONE
    }

    fun scrollToPage(page: Page) {
        val pageIndex = StartViewController.visiblePages.indexOf(page)
        pager.setCurrentItem(pageIndex)
    }

    fun hideLogo() = logoImage.hide()

    fun hideSpinner() = loadingSpinner.hide()

    /**
     * Full opacity marks the button whose index equals the controller's current page index, and
     * 0.5 dims every other button.
     */
    private fun refreshButtons() {
        pageButtons.forEachIndexed { pageIndex, button ->
            button.alpha = if (StartViewController.getCurrentPageIndex() == pageIndex) 1f else 0.5f
            if (StartViewController.isPageVisible(pageIndex)) {
                button.show()
            } else {
                button.hide()
            }
        }
    }

    // The blur only fades with the scroll offset on the new practice page.
    private fun updateBlurAlpha(pageIndex: Int, offset: Float = 0f) {
        // Worked values: dragging from NewPracticePage with offset 0.25 gives alpha 0.25, and 0.5
        // gives half. Called with only an index, offset defaults to 0, so resting on
        // NewPracticePage hides the blur fully.
        blurView.alpha = when (StartViewController.visiblePages[pageIndex]) {
            NewPracticePage -> offset
            else -> 1f
        }
    }

    fun reloadBackground() {
        val resourceId = getCurrentImage().resourceId
        // One decoded bitmap is shared by the background image and the blur view, so both show the
        // same picture.
        val bitmap = BitmapFactory.decodeResource(
            activity.resources,
            resourceId
        )
        backgroundImage.setImageBitmap(bitmap)
        blurView.underBitmap = bitmap
        // Visible pages may have changed. notifyDataSetChanged makes the pager call getCount and
        // getItemPosition again, and then the blur and buttons are recomputed for the current
        // item.
        pager.adapter!!.notifyDataSetChanged()
        updateBlurAlpha(pager.currentItem)
        refreshButtons()
    }

    fun setFadeAlpha(alpha: Number) {
        fadeView.alpha = alpha.toFloat()
        // Below 0.01 the bar is hidden outright rather than left nearly transparent: 0.005 hides
        // it, 0.01 shows it.
        if (alpha.toFloat() < 0.01f) {
            fadeView.hide()
        } else {
            fadeView.show()
        }
    }

    fun showSpinner() {
        loadingSpinner.show()
    }

    companion object {
        private val images = listOf(
            Images.startBackground1,
            Images.startBackground2,
            Images.startBackground3,
            Images.startBackground4,
            Images.startBackground5,
            Images.startBackground6,
            Images.startBackground7,
            Images.startBackground8
        )

        fun getCurrentImage(): Image {
            // A missing StartNumViews counts as 0, and the count wraps through the eight images,
            // so a count of 9 gives index 1, which is startBackground2.
            return images[(UserPrefs.getInt(Key.StartNumViews) ?: 0) % images.size]
        }
    }
}

/**
 * Content area for a start page. It clears largeIconSize at the top and StartViewConstants.margin
 * + 12 at the bottom, which is 12 more than the button row height. With margins false, null is
 * passed to setMargin instead of padding.
 */
internal fun LayoutView<*, out _RelativeLayout>.startPageContent(
    margins: Boolean,
    init: LayoutView<_RelativeLayout, _RelativeLayout>.() -> Unit,
): _RelativeLayout {
    return relativeLayout {
        alignParentTop(largeIconSize)
        setMargin(if (margins) padding else null)
        alignParentBottom(StartViewConstants.margin + 12)
        init()
    }
}

internal fun LayoutView<*, out _RelativeLayout>.addLabel(): Label {
    return label(
        fontSize = headerTextSize,
        fontWeight = FontWeight.REGULAR,
        color = Color.textColor,
    ) {
        // The label sits smallTextSize below the parent's top and uses padding as its margin.
        alignParentTop(smallTextSize)
        setMargin(padding)
    }
}
