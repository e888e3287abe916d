/*
 * Fetches a URL by GET without parameters and gives its JSON object, or null.
 */
package com.smart.tech.solution.earnrecharge;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONfunctions {

    public static JSONObject getJSONfromURL(String url) {
        return new JSONParser().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
    }
}
