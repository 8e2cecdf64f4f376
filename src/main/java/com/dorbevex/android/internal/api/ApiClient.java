/*
 * Sends JSON POSTs to the collector and parses the JSON reply. The URL is UrlResolver's base URL
 * plus a path, and Configuration's request timeout applies to both connect and read. register
 * builds the device registration body and hands it to post. post returns the parsed reply of any
 * status, or null when there is no body, an I/O error or unparsable text. read drains a stream
 * into UTF-8 text and also serves local streams.
 */
package com.dorbevex.android.internal.api;

import com.norlenor.NorleNor;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the collector: JSON POSTs, JSON replies. A reply that cannot be read gives null.
 */
public class ApiClient {

    private static final Logger logger = new Logger(ApiClient.class);

    private final NorleNor.Configuration configuration;

    public ApiClient(final NorleNor.Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Registers this device as a test device under the given id.
     */
    public JSONObject register(final String deviceId) {
        try {
            final JSONObject body = new JSONObject();
            body.put("apiKey", configuration.getApiKey());
            body.put("deviceId", deviceId);
            body.put("deviceModel", Configuration.getDeviceModel());
            return post("/api/v1/register", body);
        } catch (JSONException e) {
            // A body that cannot be built gives null, the same result a failed request gives.
            return null;
        }
    }

    /**
     * POSTs the body to the collector path; returns the JSON reply (of any status), or null.
     */
    public JSONObject post(final String path, final JSONObject body) {
        HttpURLConnection connection = null;
        try {
            // The path is appended with no separator, so it must start with "/".
            connection = (HttpURLConnection) new URL(UrlResolver.baseUrl(configuration) + path).openConnection();
            // The same timeout applies to connect and to read, so a slow server can take up to
            // about twice this value.
            connection.setConnectTimeout(Configuration.getRequestTimeout());
            connection.setReadTimeout(Configuration.getRequestTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            final OutputStream out = connection.getOutputStream();
            try {
                // The bytes are UTF-8, matching the charset declared in Content-Type.
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                // The output is closed before getResponseCode, which sends the request and waits
                // for the status.
                out.close();
            }
            final int status = connection.getResponseCode();
            // At 400 and above, getInputStream throws, so the error stream is read instead; it may
            // be null when the reply has no body.
            final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                logger.warn(path + " : HTTP " + status);
                return null;
            }
            final String text = read(in);
            logger.debug(path + " : HTTP " + status + " " + text);
            // A body that is not a JSON object, such as an HTML error page, throws JSONException
            // and ends in null.
            return new JSONObject(text);
        } catch (IOException | JSONException e) {
            logger.error("Request " + path + " failed", e);
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String read(final InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            final byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            // Decoding once at the end keeps multi-byte UTF-8 characters split across two
            // 4096-byte chunks intact.
            return buffer.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
