/*
 * Pairs two flags, isFromSearch and isFromCatalog, set together by the constructor and kept in
 * public fields.
 */
package com.cyterix.gifting.network.items;

/**
 * The Class CheckPulseObject
 */
public class CheckPulseObject {

    public boolean isFromSearch;
    public boolean isFromCatalog;

    public CheckPulseObject(boolean isFromSearch, boolean isFromCatalog) {
        this.isFromSearch = isFromSearch;
        this.isFromCatalog = isFromCatalog;
    }
}
