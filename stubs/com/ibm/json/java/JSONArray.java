/*
 * Stand-in for com.ibm.json.java.JSONArray, the JSON array of the JSON library that the
 * application server ships: the form in which com.ibm.json.java.JSONObject hands out array values.
 * Its elements are converted as JSONObject describes.
 */
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    static JSONArray convert(org.json.JSONArray source) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            result.add(JSONObject.convertValue(source.get(i)));
        }
        return result;
    }
}
