/*
 * A User whose UserAddresses property is left out of JSON in both directions.
 */
package com.cyterix.gifting.network.items;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true, value = { "UserAddresses" })
public class UserNew extends User {

	private static final long serialVersionUID = -2806352306047942935L;

}
