/*
 * Performs a blocking HTTP GET and returns the status and the whole body in a map keyed by the two
 * constants. For status 400 and above the body comes from the error stream. It is decoded with the
 * charset named in Content-Type, or UTF-8 when none is named, and the connection is disconnected
 * in finally whatever happens.
 */
package com.jalvolio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Calls on HTTP services.
 */
public final class HttpUtil
{
    /** The key of the response body (a String, empty when there is none). */
    public static final String RESPONSE_STRING = "responseString";

    /** The key of the HTTP status code (an Integer). */
    public static final String RESPONSE_CODE = "responseCode";

    /**
     * Applies to both connecting and reading: a call may wait up to 60 seconds to connect and up
     * to 60 more for each read.
     */
    private static final int TIMEOUT_MILLIS = 60000;

    private HttpUtil()
    {
    }

    /**
     * Sends a GET request to the URL and reads the whole response.
     *
     * @param url the URL
     * @return the body under {@value #RESPONSE_STRING} (read as UTF-8 unless the response names
     *         another charset; the error body for an error status) and the status code under
     *         {@value #RESPONSE_CODE}
     * @throws IOException when the service cannot be reached
     */
    public static HashMap<String, Object> getResponseDetails(String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json, text/plain, */*");

            // getResponseCode sends the request and reads the status. For a 404 it returns 404,
            // whereas getInputStream would throw, which is why error statuses read the error
            // stream.
            int responseCode = connection.getResponseCode();
            InputStream in = (responseCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream may give null when an error response has no body, which yields an
            // empty string.
            String body = (in == null) ? "" : read(in, getCharset(connection.getContentType()));

            HashMap<String, Object> details = new HashMap<String, Object>();
            details.put(RESPONSE_STRING, body);
            details.put(RESPONSE_CODE, Integer.valueOf(responseCode));
            return details;
        }
        finally
        {
            connection.disconnect();
        }
    }

    private static String getCharset(String contentType)
    {
        if (contentType != null)
        {
            for (String part : contentType.split(";"))
            {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset="))
                {
                    // For text/html; Charset="ISO-8859-1" the key test ignores case and the value
                    // loses its quotes, giving ISO-8859-1.
                    return part.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static String read(InputStream in, String charset) throws IOException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, n);
            }
            // An unknown charset name makes toString throw UnsupportedEncodingException, an
            // IOException that reaches the caller.
            return bytes.toString(charset);
        }
        finally
        {
            // Closed here whether reading succeeds or fails.
            in.close();
        }
    }
}
