/*
 * Holds one entry of EventsList: string id, name, image and background image, read from JSON with
 * unknown properties ignored.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class EventsListObject
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventsListObject extends Pojo implements Serializable {

    private static final long serialVersionUID = -6340152912386603440L;

    public String Id;
    public String Name;
    public String Image;
    public String BackgroundImage;

}
