package com.evradex.client.resources

/**
 * Adds the four accessors CommonImages lacks; Images implements the full set.
 */
interface MobileImages : CommonImages {

	public fun imageB(): Image
	public fun imageP0(): Image
	public fun imageR0(): Image

	public fun imageLowerA1(): Image
}
