/*
 * Holds one co-registrant record, the element type of CoRegistrant's "d" array: list id, email,
 * dates and names as strings, plus an int ListOwnerId.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The Class CoRegistrants. holds co registrant data
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class CoRegistrants extends Pojo {

    public String ListId;
    public String Email;
    public String InsertDate;
    public String UpdateDate;
    public String FirstName;
    public String LastName;
    public int ListOwnerId;

}
