/*
 * Binds one splash image entry: a found flag and a thumbnail URL.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SplashScreenImage extends Pojo {
	
	public boolean Found;
	public String ThumbnailUrl;

}
