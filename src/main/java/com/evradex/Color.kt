/*
 * Immutable RGBA colour with integer channels and a Double alpha, plus a palette of named
 * constants and alpha-taking factories. Role names such as accent or background point at the base
 * colours, so changing a base value changes every role that uses it. toString renders a CSS rgba()
 * string.
 */
package com.evradex

data class Color(val red: Int, val green: Int, val blue: Int, val alpha: Double = 1.0) {
    companion object {
        fun blackWithAlpha(alpha: Double): Color {
            return Color(0, 0, 0, alpha)
        }

        /**
         * Only this factory clamps alpha to [0, 1], so azureClamped(1.4) gives alpha 1.0 and
         * azureClamped(-0.2) gives 0.0; the other factories pass alpha through unchanged.
         */
        fun azureClamped(alpha: Double): Color {
            return Color(0, 128, 255, alpha.coerceIn(0.0, 1.0))
        }

        /**
         * These are built by calling companion functions, some declared further down; functions,
         * unlike properties, can be called before the later vals are initialised, so this order
         * works.
         */
        val black = blackWithAlpha(1.0)
        val white = whiteWithAlpha(1.0)
        val transparentWhite = Color(255, 255, 255, 0.0)
        val lightGray = Color(242, 242, 242)
        val darkGrey = Color(29, 29, 29)
        val blue2 = blueWithAlpha(1.0)
        val translucentBlack = Color(15, 15, 15, 0.9)
        val translucentBrown = Color(51, 44, 37, 0.8)
        val facebook = Color(66, 103, 178)
        val translucentGrey = Color(61, 61, 61)
        val translucentWhite = Color(255, 255, 255, 0.25)
        val grey = Color(85, 85, 85)
        val translucentGrey2 = Color(90, 90, 90, 0.75)
        val transparentBlack = Color(0, 0, 0, 0.0)
        val translucentBrown2 = Color(28, 8, 2, 0.25)

        val steelBlue = Color(47, 125, 200)
        val navy = Color(30, 59, 88)
        val darkSlate = Color(48, 48, 48)
        val translucentLightGray = Color(238, 238, 238, 0.3)
        fun blueWithAlpha(alpha: Double): Color {
            return Color(38, 134, 216, alpha)
        }

        fun lightGrayWithAlpha(alpha: Double): Color {
            return Color(242, 242, 242, alpha)
        }

        fun whiteWithAlpha(alpha: Double): Color {
            return Color(255, 255, 255, alpha)
        }

        val blue = Color(99, 183, 255)

        /**
         * Roles from here on are the same instances as the base colours they name, and data-class
         * equality also makes them equal to any Color with the same four values.
         */
        val accent = blue2
        val primary = white
        val highlight = blue2
        val positiveButton = blue2
        val negativeButton = grey
        val selectedText = blue2
        val sliderFill = blue2
        val sliderOff = grey
        val sliderTrack = translucentGrey
        val background = darkGrey
        val tabBarBackground = translucentBlack
        val buttonBackground = darkSlate
        val inputBackground = translucentWhite
        val foreground = white
        val primaryText = white
        val primaryTextColor = white
        val textColor = white
        val titleColor = white
        val alertText = black
        val ink = black
        val rule = translucentLightGray

        fun primaryWithAlpha(alpha: Double) = whiteWithAlpha(alpha)
        fun progressBar(alpha: Double) = blueWithAlpha(alpha)
        fun foregroundWithAlpha(alpha: Double) = whiteWithAlpha(alpha)
        /**
         * With no argument this gives white at 60% opacity.
         */
        fun secondaryText(alpha: Double = 0.6) = whiteWithAlpha(alpha)
        fun fadedTextColor(alpha: Double) = whiteWithAlpha(alpha)
        fun withAlpha(alpha: Double) = whiteWithAlpha(alpha)
        fun progressTrack(alpha: Double) = whiteWithAlpha(alpha)
        fun separatorColor(alpha: Double) = whiteWithAlpha(alpha)
        fun translucent(alpha: Double) = blackWithAlpha(alpha)

        /**
         * A grey of the given lightness, from 0.0 (black) to 1.0 (white).
         */
        fun grayscale(level: Double): Color {
            // Truncates toward zero, so level 0.5 gives 127 rather than 128; no range check is
            // made on level.
            val g = (255 * level).toInt()
            return Color(g, g, g)
        }
    }

    override fun toString(): String {
        // For example blue2 prints as rgba(38, 134, 216, 1.0).
        return "rgba($red, $green, $blue, $alpha)"
    }
}
