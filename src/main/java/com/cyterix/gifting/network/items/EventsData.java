/*
 * Carries siteId and eventTypeId, both strings, mapped to JSON properties of the same names, with
 * unknown ones ignored.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class EventsData
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventsData extends Pojo implements Serializable {
    private static final long serialVersionUID = -6347892912386603440L;

    public String siteId;
    public String eventTypeId;

}
