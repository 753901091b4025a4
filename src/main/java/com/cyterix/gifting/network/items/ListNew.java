/*
 * Extends List with a copy constructor and an empty one; the class annotation makes Jackson ignore
 * IsDeleted, so a copy's IsDeleted is neither written to nor read from JSON.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The Class ListNew , hold ListNew objects
 */

@JsonIgnoreProperties(ignoreUnknown = true, value = {"IsDeleted"})
public class ListNew extends List {


    private static final long serialVersionUID = 3407350250307001336L;

    /**
     * Instantiates a new list new.
     */
    public ListNew(List currentList) {

        // Copies all ten List fields one by one; a field added to List must also be added here.
        this.ListId = currentList.ListId;
        this.UserId = currentList.UserId;
        this.IsPublic = currentList.IsPublic;
        this.ItemsCount = currentList.ItemsCount;
        this.ListTitle = currentList.ListTitle;
        this.ListImageUrl = currentList.ListImageUrl;
        this.ListDescription = currentList.ListDescription;
        this.InsertDate = currentList.InsertDate;
        this.UpdateDate = currentList.UpdateDate;
        this.IsDeleted = currentList.IsDeleted;
    }

    public ListNew() {

    }

}
