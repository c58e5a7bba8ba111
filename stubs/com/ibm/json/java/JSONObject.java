/*
 * Stand-in for com.ibm.json.java.JSONObject, the JSON object of the JSON library that the
 * application server ships (no registry serves it). Only the members the application calls are
 * here: parse a JSON object text and read its values. Parsing is handed on to org.json; values come
 * back as this library hands them out: nested objects as JSONObject, arrays as JSONArray, integral
 * numbers as Long, other numbers as Double, JSON null as null.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

public class JSONObject extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Parses the text of one JSON object.
     *
     * @throws IOException if the text is not a JSON object
     */
    public static JSONObject parse(String str) throws IOException {
        try {
            return convert(new org.json.JSONObject(str));
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    static JSONObject convert(org.json.JSONObject source) {
        JSONObject result = new JSONObject();
        for (Iterator<String> keys = source.keys(); keys.hasNext();) {
            String key = keys.next();
            result.put(key, convertValue(source.get(key)));
        }
        return result;
    }

    static Object convertValue(Object value) {
        if (value == null || value == org.json.JSONObject.NULL) {
            return null;
        }
        if (value instanceof org.json.JSONObject) {
            return convert((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return JSONArray.convert((org.json.JSONArray) value);
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return Long.valueOf(((Number) value).longValue());
        }
        if (value instanceof java.math.BigInteger) {
            return Long.valueOf(((java.math.BigInteger) value).longValue());
        }
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        return value;
    }
}
