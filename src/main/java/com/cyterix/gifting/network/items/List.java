/*
 * Holds a list record from JSON: ids, public and deleted flags, item count, title, image URL,
 * description and date strings. In this package the simple name List refers to this class, not
 * java.util.List.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class List, Extends Pojo
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class List extends Pojo implements Serializable {
    private static final long serialVersionUID = 8644516971743413505L;

    public int ListId;

    public int UserId;

    public boolean IsPublic;

    public int ItemsCount;

    public String ListTitle;

    public String ListImageUrl;

    public String ListDescription;

    public String InsertDate;

    public String UpdateDate;

    public boolean IsDeleted;
}
