/*
 * Wraps one org.json object as a JSONElement, either empty or parsed from the text of a response.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON of a whole D&B request or response.
 */
public class JSONDocument extends JSONElement {

	/** An empty document, to build a request in. */
	public JSONDocument() {
	}

	/**
	 * Reads a response.
	 *
	 * @throws ParseException when the text is not a JSON object
	 */
	public JSONDocument(String json) throws ParseException {
		super(parse(json));
	}

	/**
	 * Static because it must run before the superclass constructor. A JSON syntax error becomes a
	 * ParseException at offset 0 that keeps the original exception as its cause.
	 */
	private static JSONObject parse(String json) throws ParseException {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			ParseException pe = new ParseException(String.valueOf(e.getMessage()), 0);
			pe.initCause(e);
			throw pe;
		}
	}
}
