/*
 * Holds the four settings a request needs: the server base URL, the unique ID and payment token
 * sent as request headers, and the Android context from which the device headers are derived. The
 * controller keeps a reference to the same instance, so a setter called later changes the next
 * request it sends.
 */
package com.elnerio.api.external.control;

import android.content.Context;

public class ControllerConfiguration {

    /**
     * Server URL to connect to
     */
    private String zoozServer;

    /**
     * Zooz unique ID - given by Zooz
     */
    private String zoozUniqueID;

    /**
     * Token for client
     */
    private String paymentToken;

    /**
     * Android context
     */
    private Context context;

    public ControllerConfiguration(String zoozServer, String zoozUniqueID,
            String paymentToken, Context context) {
        this.zoozServer = zoozServer;
        this.zoozUniqueID = zoozUniqueID;
        this.paymentToken = paymentToken;
        this.context = context;
    }

    /**
     * Leaves every field null, so the setters must supply the server URL and the context before a
     * request is sent.
     */
    public ControllerConfiguration() {

    }

    public String getZoozServer() {
        return zoozServer;
    }

    public void setZoozServer(String zoozServer) {
        this.zoozServer = zoozServer;
    }

    public String getZoozUniqueID() {
        return zoozUniqueID;
    }

    public void setZoozUniqueID(String zoozUniqueID) {
        this.zoozUniqueID = zoozUniqueID;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
