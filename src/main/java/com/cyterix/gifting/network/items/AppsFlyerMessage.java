/*
 * Holds a flat set of snake_case string fields describing an app, a device, a campaign source and
 * a click. The constructor fills every field with a fixed literal, so each new instance starts
 * with identical values that callers overwrite field by field. Numbers and booleans are kept as
 * strings too, such as "30" and "False".
 */
package com.cyterix.gifting.network.items;

public class AppsFlyerMessage {
    public String app_id;
    public String time;
    public String media_source;
    public String campaign;
    public String platform;
    public String language;
    public String appsflyer_device_id;
    public String custom_app_user_id;
    public String device_brand;
    public String device_type;
    public String device_model;
    public String operator;
    public String carrier;
    public String   app_version_code;
    public String app_version_name;
    public String device_sdk;
    public String sdk;
    public String click_time;
    public String ip;
    public String email;
    public String qr;

    public AppsFlyerMessage() {
        app_id = "com.rovio.angrybirds";
        time = "2012-09-02T10:08:56.151081";
        media_source = "media_source_id";
        campaign = "campaign_id";
        platform = "Android";
        language = "English";
        appsflyer_device_id = "358150040726666";
        custom_app_user_id = "custom_id";
        device_brand = "Samsung";
        device_type = "GT-I9100";
        device_model = "GT-I9100";
        operator = "Cellcom";
        carrier = "Cellcom";
        app_version_code = "30";
        app_version_name = "1.3.9";
        device_sdk = "15";
        sdk = "1.3.9";
        click_time = "2012-09-02T10:07:08Z";
        ip = "192.168.0.1";
        email = "False";
        qr = "False";
    }
}
