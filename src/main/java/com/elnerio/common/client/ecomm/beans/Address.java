package com.elnerio.common.client.ecomm.beans;

/**
 * Billing address of a payment method. The app sends none, so it carries no fields yet.
 */
public class Address {

}
