/*
 * Sends one HTTP request with form-encoded parameters and returns the response body as UTF-8 text.
 * makeServiceCall builds the query once, then either appends it to the URL for GET or writes it as
 * the request body for POST. It reads the body only on a 2xx status, and any IOException or other
 * status yields null. Each call opens its own connection and disconnects it in the finally block,
 * so calls share no state.
 */
package com.pelneno.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls the JSON status API and hands back the answer's body as text.
 */
public class ServiceHandlerFCM {

    /**
     * Callers pass one of these two values as method; any other value sends a plain GET that
     * carries none of the parameters.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * Method 2 POSTs the params as a form, 1 sends them as a GET query. Returns null when the
     * request fails or the server answers an error.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    // Names and values are percent-encoded as UTF-8 and a null value becomes
                    // empty, so a pair named phone with a null value is sent as phone=.
                    query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            if (method == GET && query.length() > 0) {
                // The separator is & when the URL already has a query, so status?id=1 with a=2
                // becomes status?id=1&a=2.
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15 seconds; a timeout is an IOException, so it also ends in a null
            // result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Integer division keeps only the status class, so 200 to 299 pass, while 404 or 500
            // return null without reading the body.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4 KB chunks until end of stream and decodes all bytes once at the end, so a
            // multi-byte UTF-8 character split across two chunks still decodes correctly.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
