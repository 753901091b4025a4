/*
 * Carries an image's FileName and a pathFileName; unknown JSON properties are skipped on read.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductImage extends Pojo {

    public String FileName;
    public String pathFileName;
}
