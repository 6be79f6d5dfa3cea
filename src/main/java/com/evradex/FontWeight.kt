/*
 * Font weights that pair a font asset name with a numeric weight; toString gives only the number,
 * such as 600 for SEMIBOLD.
 */
package com.evradex

enum class FontWeight(val fontName: String, val weight: Int) {
    LIGHT("Montserrat-Light", 300), REGULAR("Montserrat-Regular", 400), MEDIUM("Montserrat-Medium", 500),
    SEMIBOLD("Montserrat-SemiBold", 600), BOLD("Montserrat-Bold", 700);

    override fun toString(): String {
        return weight.toString()
    }
}
