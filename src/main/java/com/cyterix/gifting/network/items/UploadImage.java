/*
 * Carries one image encoded as Base64 text for upload.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadImage extends Pojo {

    public String imageBase64;
}
