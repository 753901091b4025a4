/*
 * Carries one app log entry: log type, extra info and list product id, with Source preset to 3.
 */
package com.cyterix.gifting.network.items;

import java.io.Serializable;

/**
 * The Class CreateAppLog
 */

public class CreateAppLog extends Pojo implements Serializable {
    private static final long serialVersionUID = 7841444251837284777L;

    public int    LogType;
    public String AdditionalInfo;
    public int    ListProductId;
    public int    Source = 3;
}
