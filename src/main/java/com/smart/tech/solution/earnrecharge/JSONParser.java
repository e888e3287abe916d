/*
 * Sends HTTP requests with a list of name-value parameters and returns the response, either as a
 * parsed JSON object through makeHttpRequest or as raw text through request. request turns the
 * parameters into one URL-encoded query string. For GET it appends that string to the URL, and for
 * POST it writes it as the body. It then reads the whole response as UTF-8 and disconnects.
 * makeHttpRequest wraps request, logs any failure and returns null, so callers must check for
 * null.
 */
package com.smart.tech.solution.earnrecharge;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JSONParser {

    // GET puts the params in the query, POST sends them form-encoded; returns the JSON read, or null on failure
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            return new JSONObject(request(url, method, params));
        } catch (Exception e) {
            Log.e("JSON Parser", "Error " + e.toString());
            return null;
        }
    }

    /**
     * Declared package-private and static so RegisterUserClass can use it for its raw string
     * result.
     */
    static String request(String url, String method, List<NameValuePair> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (NameValuePair pair : params) {
            // Adds an '&' only between pairs, so [a=1, b="x y"] gives "a=1&b=x+y", since
            // URLEncoder turns a space into '+'.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        // The method name is matched case-sensitively, and a GET with no parameters gets no '?'.
        if (method.equals("GET") && query.length() > 0) {
            url += "?" + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (method.equals("POST")) {
                conn.setRequestMethod("POST");
                // doOutput must be set before getOutputStream, which otherwise throws a
                // ProtocolException.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            }
            // getInputStream sends the request if it is not sent yet, and throws for status codes
            // of 400 and above.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a '\n', so the text always ends with a newline and any "\r\n"
                // comes back as "\n".
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            conn.disconnect();
        }
    }
}
