/*
 * Base for payment requests. Each subclass keeps its own request data, and the constructor wires a
 * controller to the given configuration. The subclass's post method then sends its request and
 * parses the reply through that controller.
 */
package com.elnerio.api.external.requests;

import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.internal.control.Controller;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.responses.ZoozResponseObject;
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse;

/**
 * Base abstract class for initiating request to the ecomm
 */
public abstract class AbstractPaymentMethod {

    protected Controller controller;

    protected ControllerConfiguration configuration;

    protected AbstractPaymentMethod(ControllerConfiguration configuration) {
        this.configuration = configuration;
        this.controller = new Controller(configuration);
    }

    public ControllerConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Only replaces this field. The controller keeps the configuration it was built with, so
     * requests still use the old settings unless the controller is replaced too.
     */
    public void setConfiguration(ControllerConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Returns instance of {@link Controller}
     */
    public Controller getController() {
        return controller;
    }

    /**
     * Sets instance of {@link Controller}
     */
    public void setController(Controller controller) {
        this.controller = controller;
    }

    public abstract ZoozServerResponse<? extends ZoozResponseObject> postToZooz() throws ZoozException;
    
}
