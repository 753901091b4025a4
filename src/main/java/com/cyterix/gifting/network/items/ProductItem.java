/*
 * A product entry carrying an image string, a link, title, Price, product and store ids,
 * ImageWidth and ImageHeight, and a list of integer ProductTags.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductItem extends Pojo implements Serializable {

    public String ProductImage;
    public String ProductLink;
    public String ProductTitle;
    public float Price;
    public int ProductId;
    public int StoreId;
    public int ImageWidth;
    public int ImageHeight;
    public ArrayList<Integer> ProductTags;

}
