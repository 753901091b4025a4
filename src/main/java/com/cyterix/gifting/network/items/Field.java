/*
 * A serializable key and value pair, both strings, with no defaults.
 */
package com.cyterix.gifting.network.items;

import java.io.Serializable;

public class Field implements Serializable {
    private static final long serialVersionUID = -3804775789106130003L;
    public String key;
    public String value;
}
