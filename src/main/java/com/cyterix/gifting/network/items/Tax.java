/*
 * Binds a full tax rate and amount as floats, skipping unknown JSON keys; it is also
 * Java-serializable.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Tax extends Pojo implements Serializable {
	private static final long serialVersionUID = 3077136108014228544L;
	public float FullTaxRate;
	public float FullTaxAmount;
}
