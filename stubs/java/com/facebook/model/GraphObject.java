// Stand-in for the Facebook SDK's GraphObject, which no registry serves: a Graph answer's JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
