/*
 * Holds app-wide parameters read from JSON: links and URLs, server and database version strings, a
 * list of Message objects and an int ParameterValueInt, ignoring unknown properties.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class GlobalParams
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class GlobalParams extends Pojo implements Serializable {

    private static final long serialVersionUID = -6745936826745666389L;

    public String PayPalReturnUrl;

    /**
     * Keeps 50 when the JSON omits this property, since Jackson only overwrites fields it finds.
     */
    public int ParameterValueInt = 50;

    /**
     * holds the wish item url
     */
    public String WishItemUrl;

    public String MandatoryUpdateUrl;

    public String ServerVersion;
    public String DBVersion;

    public String RedeemDemoLink;
    public String TermsAndConditionsLink;
    public String FAQLink;
    public String OnlineHelpURL;

    public ArrayList<Message> Messages;
}
