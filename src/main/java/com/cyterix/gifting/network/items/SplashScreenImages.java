/*
 * Reads the array under the JSON key "d" into splash image entries.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SplashScreenImages extends Pojo
{
	@JsonProperty("d")
	public SplashScreenImage[] splashScreenImage;

}
