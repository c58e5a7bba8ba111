/*
 * Part of the replacements for the outside servers (see OutsideServers): the companies that the
 * replacements of the D&B and Equifax discovery services answer from, read from the file their user
 * gives them (a JSON array, one object per company; stubs/outside/companies.json shows the fields).
 */
package outside;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Companies {

    private final List<JSONObject> _companies = new ArrayList<JSONObject>();

    public Companies(File file) throws IOException {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < array.length(); i++) {
            _companies.add(array.getJSONObject(i));
        }
    }

    public List<JSONObject> all() {
        return _companies;
    }

    /** The company whose field has the value (compared as text), or null. */
    public JSONObject find(String field, String value) {
        for (JSONObject c : _companies) {
            if (value != null && value.equals(c.optString(field, null))) {
                return c;
            }
        }
        return null;
    }

    /** Whether an asked-for text (null or blank: anything) is in the company's field, ignoring case. */
    public static boolean contains(JSONObject company, String field, String asked) {
        return asked == null || asked.trim().length() == 0
            || company.optString(field, "").toLowerCase().contains(asked.trim().toLowerCase());
    }

    /** Whether an asked-for text (null or blank: anything) is the company's field, ignoring case. */
    public static boolean equals(JSONObject company, String field, String asked) {
        return asked == null || asked.trim().length() == 0 || company.optString(field, "").equalsIgnoreCase(asked.trim());
    }

    /** Whether the company's number in the field lies within the bounds asked for (null: open). */
    public static boolean within(JSONObject company, String field, Double min, Double max) {
        if (min == null && max == null) {
            return true;
        }
        if (!company.has(field)) {
            return false;
        }
        double v = company.getDouble(field);
        return (min == null || v >= min) && (max == null || v <= max);
    }

    /** A number given as text; null when there is none. */
    public static Double number(String text) {
        return text == null || text.trim().length() == 0 ? null : Double.valueOf(text.trim());
    }

    /** The digits of a text, e.g. of a phone number. */
    public static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }
}
