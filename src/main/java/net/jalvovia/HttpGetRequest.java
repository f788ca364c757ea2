/*
 * Performs one HTTPS GET request. The constructor takes a base URL and query parameters, and
 * addHeader collects request headers and returns the same object for chaining. execute encodes the
 * parameters onto the URL and sends the request with 10-second connect and read timeouts. It
 * returns the status code and UTF-8 body as an HttpResponse. The stream and connection are
 * released whether or not execute succeeds.
 */
package net.jalvovia;

import logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Keys are appended as given and only values are form-encoded; a null value becomes empty. For
     * example, {"q":"a b","n":null} gives "q=a+b&n=" in the map's iteration order. An empty map
     * makes the first next() throw NoSuchElementException.
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        Map.Entry<String, String> first = iterator.next();
        builder.append(first.getKey());
        builder.append("=");
        String value = first.getValue();
        builder.append(value != null ? URLEncoder.encode(first.getValue(), "UTF-8") : "");

        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            builder.append("&");
            builder.append(param.getKey());
            builder.append("=");
            String paramValue = param.getValue();
            builder.append(paramValue != null ? URLEncoder.encode(paramValue, "UTF-8") : "");
        }
        return builder.toString();
    }

    /**
     * A URL already holding "?" gets "&" before the query unless it already ends with "&". For
     * example, "/p?x=1" with "q=1" gives "/p?x=1&q=1", and "/p" gives "/p?q=1".
     */
    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        } else if (url.contains("?")) {
            return url + (!url.endsWith("&") ? "&" + query : query);
        } else {
            return url + "?" + query;
        }
    }

    /**
     * Reads 8192-character chunks until read returns -1. The reader is not closed here; execute
     * closes the underlying stream.
     */
    private String readStream(InputStream inputStream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder builder = new StringBuilder();
        while (true) {
            int charsRead = reader.read(buffer);
            if (charsRead == -1) {
                return builder.toString();
            }
            builder.append(buffer, 0, charsRead);
        }
    }

    public HttpResponse execute() throws IOException {
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        try {
            String requestUrl = appendQuery(this.url, this.params);
            // The logged URL includes every encoded parameter value.
            Logger.getLogger().log("GET Request URL: " + requestUrl);
            // The cast means only https URLs work; a plain http URL throws ClassCastException.
            connection = (HttpsURLConnection) new URL(requestUrl).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            for (Map.Entry<String, String> header : this.headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }

            connection.connect();
            int responseCode = connection.getResponseCode();

            // HttpURLConnection.getInputStream throws an IOException for error statuses such as
            // 404, so those replies reach the caller as exceptions rather than as an HttpResponse.
            inputStream = connection.getInputStream();
            String response = null;
            if (inputStream != null) {
                response = readStream(inputStream);
            }
            return new HttpResponse(responseCode, response);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public HttpGetRequest addHeader(String header, String value) {
        // A repeated header name replaces the earlier value rather than adding a second one.
        this.headers.put(header, value);
        return this;
    }
}
