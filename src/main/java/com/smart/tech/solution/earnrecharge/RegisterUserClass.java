/*
 * Posts a map of form fields through JSONParser.request and returns the raw response body.
 */
package com.smart.tech.solution.earnrecharge;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterUserClass {

    // POSTs the map form-encoded and returns the response body ("" when the request fails)
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // HashMap iteration order is unspecified, so the fields can be encoded in any order.
        for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        try {
            return JSONParser.request(requestURL, "POST", params);
        } catch (IOException e) {
            Log.e("RegisterUserClass", "Error " + e.toString());
            return "";
        }
    }
}
