/*
 * Wraps the JSON property EventsList as a list of EventsListObject entries.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventsList extends Pojo {

    public ArrayList<EventsListObject> EventsList;
}
