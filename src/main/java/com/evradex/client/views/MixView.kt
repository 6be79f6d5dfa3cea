/*
 * Builds a screen made of an optional onboarding bar, a title, a horizontally scrolling strip of
 * preset chips and a rounded bottom panel, all inside a relative layout created while the view is
 * constructed. The bottom panel holds a vertically scrolling list of group rows, optional selector
 * toggles and a finish button. Building the layout fills the lateinit fields `rows`, `presetList`
 * and `presetScrollView`, so they are set before `refresh` can run. Each `refresh` rebuilds the
 * preset chips from the controller and refreshes every row. After the rebuild, the selected chip
 * is scrolled to the middle once layout has run.
 */
package com.evradex.client.views

import android.view.Gravity
import android.view.View
import com.evradex.Color
import com.evradex.Direction
import com.evradex.FontWeight
import com.evradex.TextAlign
import com.evradex.client.AbstractView
import com.evradex.client.Strings
import com.evradex.client.Util
import com.evradex.client.controllers.MixViewController
import com.evradex.client.layout.LayoutView
import com.evradex.client.layout._HorizontalScrollView
import com.evradex.client.layout._LinearLayout
import com.evradex.client.layout.alignBottom
import com.evradex.client.layout.alignParentEnd
import com.evradex.client.layout.alignParentStart
import com.evradex.client.layout.alignParentTop
import com.evradex.client.layout.alignTop
import com.evradex.client.layout.below
import com.evradex.client.layout.centerInParent
import com.evradex.client.layout.centerVertical
import com.evradex.client.layout.createRelativeLayout
import com.evradex.client.layout.extendToBottom
import com.evradex.client.layout.fillScreen
import com.evradex.client.layout.gravity
import com.evradex.client.layout.horizontalLayout
import com.evradex.client.layout.horizontalScrollView
import com.evradex.client.layout.imageButton
import com.evradex.client.layout.imageView
import com.evradex.client.layout.label
import com.evradex.client.layout.maskGradientView
import com.evradex.client.layout.relativeLayout
import com.evradex.client.layout.roundedTextButton
import com.evradex.client.layout.scrollView
import com.evradex.client.layout.textButton
import com.evradex.client.layout.toLayoutView
import com.evradex.client.layout.toggle
import com.evradex.client.layout.verticalLayout
import com.evradex.client.layout.weight
import com.evradex.client.resources.Images
import com.evradex.client.widget.MixViewRow
import com.evradex.client.widget.buttonHeight
import com.evradex.client.widget.mixViewRow
import com.evradex.client.widget.roundedCornersDrawable
import com.evradex.client.widget.roundedDrawable
import com.evradex.client.widget.sideMargin

class MixView(private val controller: MixViewController) : AbstractView() {
  /**
   * Holds one row per entry in `controller.groups`, in the same order. The list is set while
   * `root` is built and is used later by `refresh`.
   */
  private lateinit var rows: List<MixViewRow>

  override val root = createRelativeLayout {
    fillScreen()

    // Onboarding bar with back button, step dots and finish button
    val onboardingBar = if (!controller.isOnboardingStep()) null else horizontalLayout {
      alignParentTop(30, true)
      matchWidth()

      imageButton(Images.backButton, controller::onBackClicked) {
        marginStart(sideMargin())
      }

      relativeLayout {
        weight(1f)
        verticalPadding(15)

        horizontalLayout {
          centerInParent()
          // In an onboarding step, step count and current step must be non-null, or the !! here throws.
          repeat(controller.onboardingCount!!) { index ->
            imageView(if (index == controller.onboardingIndex!!) Images.selectedStepDot else Images.stepDot) {
              horizontalMargin(3)
            }
          }
        }
      }

      textButton(
        Strings.onboardingFinishText,
        textSize = 16, fontWeight = FontWeight.MEDIUM, textColor = Color.primary,
        onClick = controller::finish
      ) {
        marginEnd(sideMargin())
        verticalPadding(10)
      }
    }

    // Title area

    val recommendedTitle = verticalLayout {
      horizontalPadding(sideMargin())
      // With the onboarding bar, the title sits 10 below it. Without the bar, it is pinned to the
      // top, with offset 0 on tablets and 15 on phones.
      if (onboardingBar != null) {
        below(onboardingBar, 10)
      } else {
        alignParentTop(if (Util.isTablet) 0 else 15, true)
      }
      label(
        controller.selectorItem.selectorTitle ?: controller.selectorItem.label,
        textSize = if (Util.isTablet) 18 else 22,
        fontWeight = FontWeight.MEDIUM,
        textColor = Color.primary,
        textAlign = TextAlign.CENTER
      ) { matchWidth() }
    }

    // Horizontally scrolling preset list, faded out towards the right edge
    val presetListMask = maskGradientView(
      colors = listOf(Color.background, Color.background, Color.transparentBlack),
      direction = Direction.RIGHT,
      locations = listOf(0f, 0.85f, 1f)
    ) {
      below(recommendedTitle, if (Util.isTablet) 5 else 20)
      val presetListScrollContainer = horizontalScrollView {
        viewApply { isHorizontalScrollBarEnabled = false }
        // Empty when built; `populatePresets` fills this layout with chips.
        presetList = horizontalLayout {
          gravity(Gravity.START)
          matchWidth()
          marginStart(sideMargin())
        }
      }
      // Stored so that `populatePresets` can scroll to the selected chip after it rebuilds.
      presetScrollView = presetListScrollContainer
    }

    relativeLayout {
      below(presetListMask, if (Util.isTablet) 11 else 25)
      matchWidth()
      extendToBottom()
      // Only the top two corners are rounded (radius 20), so the panel looks like a sheet rising
      // from the bottom edge.
      view.background = roundedCornersDrawable(20f, 20f, 0f, 0f, Color.background)

      maskGradientView(
        colors = listOf(Color.background, Color.background, Color.transparentBlack),
        direction = Direction.BOTTOM,
        locations = listOf(0f, 0.85f, 1f)
      ) {
        alignTop(20)
        // Ends the scroll area above the finish button. The button is aligned with offset 33, so
        // the button height plus 33 keeps the list from running under it.
        alignBottom(buttonHeight() + 33)
        matchWidth()

        scrollView {
          view.isVerticalScrollBarEnabled = false
          view.isHorizontalScrollBarEnabled = false
          fillParent()

          relativeLayout {
            fillParent()

            verticalLayout {
              matchWidth()
              alignTop()
              marginBottom(50)

              // Building each row adds it to this vertical layout and keeps a reference to it for
              // `refresh`.
              rows = controller.groups.map {
                mixViewRow(it, controller)
              }

              // The options header and its toggles appear only when the controller has selector
              // items.
              if (controller.selectorItems.isNotEmpty()) {
                verticalLayout {
                  marginTop(25)
                  verticalPadding(if (Util.isTablet) 5 else 15)

                  label(
                    Strings.mixOptionsHeader,
                    textSize = 16,
                    fontWeight = FontWeight.BOLD,
                    textColor = Color.primaryWithAlpha(.5)
                  ) {
                    marginBottom(10)
                  }

                  for (item in controller.selectorItems) {
                    relativeLayout {
                      label(
                        text = item.label,
                        textSize = 14,
                        fontWeight = FontWeight.SEMIBOLD,
                        textColor = Color.primary
                      ) {
                        alignParentStart()
                        centerVertical()
                      }
                      // The toggle reads its state from the controller through `getValue` instead
                      // of caching it. Changes are written back keyed by `item.type`.
                      toggle(
                        getValue = { controller.isSelectorEnabled(item.type) },
                        onValueChanged = { controller.setSelectorOption(item.type, it) }
                      ) {
                        alignParentEnd()
                        centerVertical()
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

      roundedTextButton(
        Strings.mixFinishText,
        horizontalPadding = sideMargin(),
        onClick = controller::finish,
        textColor = Color.primary,
        backgroundColor = Color.accent
      ) {
        alignBottom(33)
      }
    }
  }

  private lateinit var presetScrollView: _HorizontalScrollView
  private lateinit var presetList: _LinearLayout
  /**
   * The outer container of the selected chip, or null when no preset is selected. If more than one
   * preset reports selected, the last one wins.
   */
  private var selectedView: View? = null

  /**
   * Must run after construction, since it uses the lateinit fields set while `root` is built.
   */
  fun refresh() {
    populatePresets()
    rows.forEach { it.refresh() }
  }

  private fun populatePresets() {
    // Clearing the old chips and the selection keeps a discarded view from being scrolled to.
    presetList.removeAllViews()
    selectedView = null
    // The list returned by `map` is discarded; `withIndex` is used only so the last chip can be
    // detected.
    controller.presets.withIndex().map { (index, preset) ->
      val selected = controller.isPresetSelected(preset)
      presetList.toLayoutView().relativeLayout {
        if (selected) selectedView = view
        relativeLayout {
          width(MixViewConstants.mediumHeight)
          height(MixViewConstants.smallHeight)
          // The last preset gets extra room so it can scroll past the fade
          marginEnd(MixViewConstants.spacing + if (index == controller.presets.size - 1) 40 else 0)
          view.background = roundedDrawable(
            8f,
            if (selected) Color.primaryWithAlpha(0.9) else Color.blackWithAlpha(0.15)
          )

          label(
            preset.label,
            textSize = 14,
            fontWeight = FontWeight.LIGHT,
            textColor = if (selected) Color.background else Color.primary,
            textAlign = TextAlign.CENTER,
            multipleLines = true
          ) {
            centerVertical()
            horizontalPadding(5)
          }
        }
        // The click goes to the controller only; this method does not redraw the chip here.
        view.setOnClickListener { controller.selectPreset(preset) }
      }
    }
    // `post` defers the scroll until the chips have been laid out, so `view.x` and the widths are
    // measured.
    selectedView?.let { presetScrollView.post { scrollToView(presetScrollView, it) } }
  }

  // Centers the given preset in the scroll view
  private fun scrollToView(scrollContainer: _HorizontalScrollView, view: View) =
    scrollContainer.smoothScrollTo(
      view.x.toInt() + LayoutView.dpToPx(sideMargin()) + view.width / 2 - scrollContainer.width / 2,
      0
    )
}
