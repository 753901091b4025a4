/*
 * Binds an image file name and a path file name from JSON.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserImage extends Pojo {

    public String FileName;
    public String pathFileName;
}
