/*
 * Holds a category's name, thumbnail and subcategory flag from JSON. CategoryShopsenseID stays
 * empty when absent; Expression starts empty and, being ignored by Jackson, is only set in code.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class Category , hold Category objects
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category extends Pojo implements Serializable {
    private static final long serialVersionUID = -6340152985786603440L;

    public String CategoryName;
    public String CategoryThumbnail;
    public boolean hasSubcategory;

    public String CategoryShopsenseID = "";

    @JsonIgnore
    public String Expression = "";

}
