/*
 * Sends a save-wish request and routes the reply back to the UI handler that asked for it.
 * saveWishDetails passes a request built with the caller's handler to the inherited sendRequest.
 * When the network layer calls onNetDataDone, the handler is popped off the request and notified
 * with the parsed wish.
 */
package com.cyterix.gifting.logic;

import REST.RESTResponse;

import com.cyterix.gifting.network.UiHandler;
import com.cyterix.gifting.network.items.WishObj;
import com.cyterix.gifting.network.requests.SaveWishRequest;
import com.cyterix.gifting.util.Defines;

public class MakeWishLogic extends BaseLogic {
    public static MakeWishLogic instance;

    // Instantiation & initialization

    public static MakeWishLogic getInstance() {
        if (instance == null)
            instance = new MakeWishLogic();
        return instance;
    }

    public MakeWishLogic() {
    }

    public void saveWishDetails(UiHandler cbHandler, WishObj wish) {
        sendRequest(SaveWishRequest.saveNewWish(cbHandler, wish));
    }

    private final String METHOD_URL = "SaveWishdetails";

    @Override
    public void onNetDataDone(RESTResponse restRes, int operationKey) {
        switch (operationKey) {
        // Only this operation key is handled; a response with any other key is ignored.
        case Defines.OP_MAKE_A_WISH:
            WishObj wish = (WishObj) restRes.getJsonObj();
            // The handler comes from the request that carried it, not from a field of this
            // singleton.
            notifyCaller((UiHandler) restRes.getRequest().popTarget(), wish, operationKey);
            break;
        }
    }
}
