/*
 * Carries one tracking record: an event code, a search term, event and list product ids, two
 * source codes, a site id and a category name. Unknown JSON keys are skipped.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackingObject extends Pojo implements Serializable {

    private static final long serialVersionUID = -8488931220679529143L;

    public int EventCode;
    public String SearchTerm;
    public int EviteEventId;
    public int Source;
    public int ItemSource;
    public int ListProductId;
    public String SiteId;
    public String CategoryName;
}
