package com.elnerio.api.internal.control;

/**
 * Class that holds all common parameters for the zooz sdk
 */
public class CommonParameters {

    /**
     * Path to zooz client API
     */
    public static final String ZOOZ_CLIENT_PAYMENT_API_URL = "/mobile/ZooZClientPaymentAPI";

    /**
     * Library version number
     */
    public static final String ZOOZ_LIB_VERSION_NUMBER = "0.10";

    /**
     * Character encoding to use
     */
    public static final String UTF8 = "UTF-8";

    /**
     * Response type from the server
     */
    public static final String ZOOZ_RESPONSE_TYPE = "ZooZResponseType";

    /**
     * Unique id of zooz
     */
    public static final String ZOOZ_UNIQUE_ID = "ZooZ-Unique-ID";

    /**
     * Should be unique per device
     */
    public static final String ZOOZ_UDID = "ZooZ-UDID";

    /**
     * User agent header
     */
    public static final String USER_AGENT = "User-Agent";

    /**
     * Some token to identify request
     */
    public static final String ZOOZ_TOKEN = "ZooZ-Token";

    /**
     * Name of the device
     */
    public static final String DEVICE_PERSONALIZED_NAME = "devicePersonalizedName";

    /**
     * ZooZ app version
     */
    public static final String APPLICATION_VERSION = "applicationVersion";

    /**
     * Device signature
     */
    public static final String DEVICE_SIGNATURE = "deviceSignature";

    /**
     * Content type of the json being passed to server
     */
    public static final String APPLICATION_JSON = "application/json";

    /**
     * Response type expected from the server
     */
    public static final String JSON = "JSon";
}
