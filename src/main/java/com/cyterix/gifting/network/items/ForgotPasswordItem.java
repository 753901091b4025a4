/*
 * Carries an email and siteId as lowercase JSON properties for a forgotten-password request,
 * ignoring any unknown ones.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Class ForgotPasswordItem
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgotPasswordItem extends Pojo implements Serializable {
    private static final long serialVersionUID = -5386603458737664203L;

    public String email;
    public String siteId;

}
