/*
 * Holds a message with an id, inline HTML, an HTML URL, one button's text and target, and a RowId,
 * read from JSON ignoring unknown properties.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class GenericHtmlMessage. holds data of a generic html message
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenericHtmlMessage extends Pojo implements Serializable {

    private static final long serialVersionUID = 7074426495805160332L;

    public int MessageID;
    public String MessageHTML;
    public String HTMLMessagesUrl;
    public String Button1Text;
    public String Button1Target;
    public int RowId;

}
