/*
 * Base for item classes, giving subclasses a toJson that uses the shared NetworkManager parser.
 */
package com.cyterix.gifting.network.items;

import com.torrino.network.NetworkManager;

public abstract class Pojo {
    public String toJson() {
        return NetworkManager.getInstance().getParser().toJson(this);
    }


}
