/*
 * Holds one message record: a RowId, type and code strings, a title and content, and the labels
 * for an OK button and a Cancel button. Any other JSON properties are skipped on read.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Message extends Pojo implements Serializable {

    private static final long serialVersionUID = -6441242092002110998L;

    public int RowId;

    public String MessageType;
    public String MessageCode;
    public String MessageContent;
    public String MessageTitle;
    public String OKButtonText;
    public String CancelButtonText;

}
