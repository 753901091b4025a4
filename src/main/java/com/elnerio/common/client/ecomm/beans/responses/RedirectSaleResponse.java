/*
 * Mirrors RedirectResponse field for field but builds on SaleResponse, so the sale's processor
 * fields arrive alongside formData and redirectUrl; unknown JSON properties are dropped instead of
 * raising an error.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RedirectSaleResponse extends SaleResponse {
    @JsonProperty private String formData;

    @JsonProperty private String redirectUrl;

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

}
