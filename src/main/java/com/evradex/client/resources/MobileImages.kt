package com.evradex.client.resources

/**
 * Adds the four accessors CommonImages lacks; Images implements the full set.
 */
interface MobileImages : CommonImages {

	public val journeysIconImage: Image
	public val purchaseTileActiveOriginalImage: Image
	public val amazonIconImage: Image

	public val purchaseTileActiveMeditationImage: Image
}
