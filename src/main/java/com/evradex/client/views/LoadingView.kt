package com.evradex.client.views

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evradex.Color
import com.evradex.Duration
import com.evradex.FontWeight
import com.evradex.client.TopLevelView
import com.evradex.client.controllers.LoadingViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentBottom
import com.evradex.client.layout.alignParentRight
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.backgroundImageView
import com.evradex.client.layout.bindX
import com.evradex.client.layout.centerVertical
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.label
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.toRightOf
import com.evradex.client.resources.Images
import com.evradex.client.singleton.activity
import com.evradex.client.widget.BaseAnimation
import com.evradex.client.widget.backgroundColor
import com.evradex.client.widget.setImage
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageBitmap

/**
 * The loading view, showing a background image, a message and a bar at the bottom
 * whose width gives the loaded proportion.
 */
class LoadingView(private val controller: LoadingViewController) :
    TopLevelView() {
    override val root = createRelativeLayout {
        // The image cycles through the list by view count. For example, numViews 9 with 8 images
        // gives index 1, the second image.
        imageView = backgroundImageView(images[controller.numViews % images.size])
        imageButton(true, controller::onBackClicked)

        // Message label
        messageLabel = label(null, 28, FontWeight.REGULAR, Color.white, null, false) {
            startAxis()
            centerVertical()
            inset(8)
            viewApply {
                gravity = Gravity.CENTER
                // A black shadow offset downward keeps the white message readable over the
                // background image.
                setShadowLayer(context.dip(4).toFloat(), 0f, context.dip(2).toFloat(), 0xFF000000.toInt())
            }
        }

        // Bar along the bottom whose width shows the loaded proportion
        loadedBar = View(activity).also { bar ->
            LayoutView.prepare(bar)
            view.addView(bar)
            bar.toLayoutView().apply {
                // The bar starts with zero width, matching loadedProportion 0.0. Only its
                // horizontal extent changes later.
                size(0, 9)
                alignParentBottom()
                view.backgroundColor = Color.progressBar(0.8)
            }
        }

        // Rest of the bar's row, up to the right edge
        val track = View(activity)
        LayoutView.prepare(track)
        view.addView(track)
        track.toLayoutView().apply {
            // The track shares the bar's row and runs from the bar's end to the right edge, so it
            // marks the part the bar has not filled yet.
            alignTop(loadedBar)
            alignBottom(loadedBar)
            toRightOf(loadedBar)
            alignParentRight()
            view.backgroundColor = Color.progressTrack(0.4)
        }
    }

    override fun onAppear() {
        // The image is set again on every appear because onDisappear passes null to the image
        // view.
        imageView.setImage(images[controller.numViews % images.size])
    }

    override fun onDisappear() {
        imageView.imageBitmap = null
    }

    /**
     * These are assigned inside the root initializer above. Having no initializer of their own,
     * the later declarations do not reset them.
     */
    private lateinit var imageView: ImageView

    private lateinit var loadedBar: View

    private var loadedProportion = 0.0

    /**
     * Animate the bar from the previous proportion to the given proportion of the screen width.
     */
    fun setLoadedProportion(proportion: Double, duration: Duration) {
        // The stored value moves to proportion at once, so the next call animates from it even if
        // this animation has not finished. Example: startProportion 0.25, proportion 0.75, width 1080, progress 0.5 gives x =
        // 0.5 × 1080 = 540.
        val startProportion = loadedProportion
        loadedProportion = proportion
        root.startAnimation(
            BaseAnimation(
                duration = duration,
                transformationFn = {
                    loadedBar.bindX().x(((startProportion + (proportion - startProportion) * it) * activity.screenWidth).toInt())
                    loadedBar.requestLayout()
                }
        ))
    }

    private lateinit var messageLabel: TextView

    fun setMessage(message: String) {
        messageLabel.text = message
    }

    companion object {
        private val images = listOf(
            Images.loadingImage1(),
            Images.loadingImage2(),
            Images.loadingImage3(),
            Images.loadingImage4(),
            Images.loadingImage5(),
            Images.loadingImage6(),
            Images.loadingImage7(),
            Images.loadingImage8()
        )
    }
}
