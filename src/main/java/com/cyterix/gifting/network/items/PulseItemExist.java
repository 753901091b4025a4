/*
 * Carries one boolean Response; any other JSON properties are skipped when it is read.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PulseItemExist extends Pojo implements Serializable {
    private static final long serialVersionUID = 4090500186017275380L;


    public boolean Response;


}
