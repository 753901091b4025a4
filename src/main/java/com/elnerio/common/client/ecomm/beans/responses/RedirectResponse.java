/*
 * Carries the fields of AuthorizeResponse plus two strings, formData and redirectUrl, bound to
 * JSON by Jackson; unknown properties are ignored, so extra keys in the payload do not make
 * deserialization fail.
 */
package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RedirectResponse extends AuthorizeResponse {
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
