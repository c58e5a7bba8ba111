/*
 * Replacement for the outside D&B discovery service (D&B's company search over JSON and HTTP),
 * which can't be had here (see OutsideServers for how ./run starts it and the settings that point
 * the program at it). Written from the program's calls (app.mdm.discovery.dnb: DNBClient,
 * DNBSearchForm, DNBEnrichment), it answers from the companies it is given (Companies), below any
 * base path (the program's D&B URL):
 *   GET  <url>/referenceData            the countries, states and industries of the companies;
 *   POST <url>/search/company/advanced  the companies that meet the criteria of the JSON body
 *        (company name, keyword, founding years, stock ticker, women and minority owned, sales
 *        and employees, country, street, city, state, postal code, industry codes, out of
 *        business), from hit_offset, at most max_records;
 *   GET  <url>/company/<D-U-N-S number> the details of one company (404 if it has none).
 * A request must carry the API key, user name and password the server is given, if any.
 */
package outside;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Country ids are numbered in the order countries first appear among the companies at
 * construction, and the same numbers serve reference data, the countryId criterion and the
 * details' locations. handle checks all three headers before it routes by path. Search reads
 * hit_offset and max_records from the raw query, defaulting to 0 and 100. totalHits counts every
 * match, but hits holds only the matches past the offset, up to max. A D-U-N-S lookup compares the
 * parsed numbers, not the strings, and the last matching company wins.
 */
public class DnbServer implements HttpHandler {

    private final Companies _companies;
    private final String _key;
    private final String _username;
    private final String _password;
    /** The countries of the companies, by name, with the ids the service gives them (1, 2, ...). */
    private final Map<String, Integer> _countryIds = new LinkedHashMap<String, Integer>();

    /**
     * @param key, username, password what the requests must carry; null: anything
     */
    public DnbServer(Companies companies, String key, String username, String password) {
        _companies = companies;
        _key = key;
        _username = username;
        _password = password;
        for (JSONObject c : companies.all()) {
            if (c.has("country") && !_countryIds.containsKey(c.getString("country"))) {
                _countryIds.put(c.getString("country"), _countryIds.size() + 1);
            }
        }
    }

    public void start(HttpServer http) {
        http.createContext("/", this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject answer;
        if (!allowed(_key, exchange.getRequestHeaders().getFirst("API-KEY"))
            || !allowed(_username, exchange.getRequestHeaders().getFirst("username"))
            || !allowed(_password, exchange.getRequestHeaders().getFirst("password"))) {
            status = 401;
            answer = error("The API key, user name or password is not valid");
        } else if (path.endsWith("/referenceData")) {
            answer = referenceData();
        } else if (path.endsWith("/search/company/advanced") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> query = new LinkedHashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] nv = pair.split("=", 2);
                query.put(nv[0], nv.length > 1 ? nv[1] : "");
            }
            answer = search(new JSONObject(read(exchange.getRequestBody())),
                query.containsKey("hit_offset") ? Integer.parseInt(query.get("hit_offset")) : 0,
                query.containsKey("max_records") ? Integer.parseInt(query.get("max_records")) : 100);
        } else if (path.contains("/company/")) {
            JSONObject company = null;
            for (JSONObject c : _companies.all()) {
                if (Long.parseLong(Companies.digits("0" + c.optString("duns"))) == Long.parseLong("0" + Companies.digits(path.substring(path.lastIndexOf('/') + 1)))) {
                    company = c;
                }
            }
            if (company == null) {
                status = 404;
                answer = error("No company with D-U-N-S number " + path.substring(path.lastIndexOf('/') + 1));
            } else {
                answer = details(company);
            }
        } else {
            status = 404;
            answer = error("Not served: " + path);
        }
        OutsideServers.answer(exchange, status, "application/json;charset=UTF-8", answer.toString());
    }

    private static boolean allowed(String expected, String given) {
        return expected == null || expected.equals(given);
    }

    private static JSONObject error(String message) {
        return new JSONObject().put("error", message);
    }

    private static String read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private JSONObject referenceData() {
        JSONArray countries = new JSONArray();
        for (Map.Entry<String, Integer> e : _countryIds.entrySet()) {
            String code = null;
            for (JSONObject c : _companies.all()) {
                if (e.getKey().equals(c.optString("country"))) {
                    code = c.optString("countryCode", null);
                }
            }
            countries.put(new JSONObject().put("id", e.getValue()).put("shortName", code).put("name", e.getKey()));
        }
        JSONArray states = new JSONArray();
        JSONArray industries = new JSONArray();
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (JSONObject c : _companies.all()) {
            if (c.has("state") && c.has("country") && seen.add(c.getString("country") + "/" + c.getString("state"))) {
                states.put(new JSONObject().put("state", c.getString("state")).put("countryId", _countryIds.get(c.getString("country")))
                    .put("name", c.optString("stateName", c.getString("state"))));
            }
            JSONObject industry = c.optJSONObject("industry");
            if (industry != null && seen.add("industry/" + industry.get("code"))) {
                industries.put(new JSONObject().put("code", industry.get("code")).put("name", industry.optString("name")));
            }
        }
        return new JSONObject().put("countries", new JSONObject().put("country", countries))
            .put("states", new JSONObject().put("stateName", states))
            .put("dnbIndustries", new JSONObject().put("dnbicInfo", industries));
    }

    private JSONObject search(JSONObject request, int offset, int max) {
        JSONObject specialty = request.optJSONObject("specialtyCriteria");
        JSONObject size = request.optJSONObject("companySize");
        JSONObject location = request.optJSONObject("location");
        JSONObject industry = request.optJSONObject("industry");
        JSONObject filter = request.optJSONObject("nonMarketableCompanyFilterOptions");
        JSONArray hits = new JSONArray();
        int found = 0;
        for (JSONObject c : _companies.all()) {
            boolean match = (filter != null && filter.optBoolean("includeOutOfBusiness")) || !c.optBoolean("outOfBusiness");
            if (specialty != null) {
                match &= Companies.contains(c, "name", specialty.optString("companyName", null))
                    && (Companies.contains(c, "name", specialty.optString("companyKeyword", null))
                        || Companies.contains(c, "description", specialty.optString("companyKeyword", null)))
                    && Companies.within(c, "yearFounded", optNumber(specialty, "yearFoundingFrom"), optNumber(specialty, "yearFoundingTo"))
                    && anyEquals(c, "stockSymbol", specialty.optJSONArray("stockTicker"))
                    && flag(c, "minorityOwned", specialty) && flag(c, "womenOwned", specialty);
            }
            if (size != null) {
                match &= Companies.within(c, "sales", optNumber(size, "salesFrom"), optNumber(size, "salesTo"))
                    && Companies.within(c, "employees", optNumber(size, "employeesFrom"), optNumber(size, "employeesTo"));
            }
            if (location != null) {
                JSONObject zipArea = location.optJSONObject("zipAreaSearch");
                match &= anyEquals(c, "countryId", location.optJSONArray("countryId"))
                    && anyContained(c, "street", location.optJSONArray("streetAddress"))
                    && anyEquals(c, "city", location.optJSONArray("city"))
                    && anyEquals(c, "state", location.optJSONArray("usStateCanadaProvince"))
                    && anyEquals(c, "state", location.optJSONArray("globalState"))
                    && anyEquals(c, "postalCode", location.optJSONArray("postalCode"))
                    && (zipArea == null || Companies.equals(c, "postalCode", zipArea.optString("zipCode", null)));
            }
            if (industry != null) {
                JSONObject ci = c.optJSONObject("industry");
                match &= ci != null && anyEquals(ci, "code", industry.optJSONArray("dnbIndustryCode"));
            }
            if (match && found++ >= offset && hits.length() < max) {
                hits.put(new JSONObject().put("companyResults", new JSONObject().put("duns", c.getString("duns"))
                    .put("companyName", c.getString("name")).put("primaryUrl", c.optString("website", null))
                    .put("address1", c.optString("street", null)).put("city", c.optString("city", null))
                    .put("country", c.optString("country", null)).put("stateOrProvince", c.optString("stateName", null))
                    .put("postalCode", c.optString("postalCode", null))));
            }
        }
        return new JSONObject().put("companies", new JSONObject().put("hit", hits).put("totalHits", found));
    }

    private static Double optNumber(JSONObject o, String key) {
        return o.has(key) ? o.getDouble(key) : null;
    }

    private static boolean flag(JSONObject company, String key, JSONObject criteria) {
        return !criteria.has(key) || criteria.getBoolean(key) == company.optBoolean(key);
    }

    /** Whether the company's field (a country's id for "countryId") is one of the asked values. */
    private boolean anyEquals(JSONObject company, String field, JSONArray asked) {
        if (asked == null || asked.length() == 0) {
            return true;
        }
        String value = "countryId".equals(field) ? String.valueOf(_countryIds.get(company.optString("country"))) : company.optString(field, "");
        for (int i = 0; i < asked.length(); i++) {
            if (value.equalsIgnoreCase(String.valueOf(asked.get(i)).trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyContained(JSONObject company, String field, JSONArray asked) {
        for (int i = 0; asked != null && i < asked.length(); i++) {
            if (!Companies.contains(company, field, asked.getString(i))) {
                return false;
            }
        }
        return true;
    }

    private JSONObject details(JSONObject c) {
        JSONObject d = new JSONObject().put("duns", c.getString("duns")).put("name", c.getString("name"))
            .put("fullDescription", c.optString("description", null)).put("synopsis", c.optString("description", null))
            .put("legalStatus", c.optString("legalStatus", null)).put("womenOwned", c.optBoolean("womenOwned"));
        if (c.has("yearFounded")) {
            d.put("yearFounded", c.getInt("yearFounded"));
        }
        if (c.has("parentDuns")) {
            d.put("parentDuns", c.get("parentDuns"));
        }
        if (c.has("stockSymbol")) {
            d.put("stocks", new JSONObject().put("tickerUS", c.getString("stockSymbol")));
        }
        if (c.has("website")) {
            d.put("primaryURLs", new JSONObject().put("primaryUrl", new JSONArray().put(new JSONObject().put("url", c.getString("website")))));
        }
        JSONObject phones = new JSONObject();
        phones.put("phoneNumber", phone(c.optString("phone", null)));
        phones.put("faxNumber", phone(c.optString("fax", null)));
        d.put("phones", phones);
        d.put("locations", new JSONObject().put("location", new JSONArray().put(new JSONObject()
            .put("address1", c.optString("street", null)).put("city", c.optString("city", null))
            .put("countryId", _countryIds.get(c.optString("country"))).put("state", c.optString("state", null))
            .put("zip", c.optString("postalCode", null)))));
        JSONObject industry = c.optJSONObject("industry");
        if (industry != null) {
            JSONObject industries = new JSONObject();
            if (industry.has("sic")) {
                industries.put("primaryUSSIC", industry.get("sic")).put("allUSSIC", new JSONObject().put("item", new JSONArray()
                    .put(new JSONObject().put("ussic", industry.get("sic")).put("description", industry.optString("name")))));
            }
            if (industry.has("naics")) {
                industries.put("primaryNAICS", industry.get("naics")).put("allNAICS", new JSONObject().put("item", new JSONArray()
                    .put(new JSONObject().put("naics", industry.get("naics")).put("description", industry.optString("naicsName")))));
            }
            d.put("industries", industries);
        }
        if (c.has("employees") || c.has("sales")) {
            JSONObject numbers = new JSONObject().put("fiscalPeriod", "FY" + c.optInt("fiscalYear", java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1));
            if (c.has("employees")) {
                numbers.put("employeesTotal", c.getInt("employees"));
            }
            if (c.has("sales")) {
                numbers.put("sales", String.valueOf(c.get("sales")));
            }
            d.put("keyNumbersHistory", new JSONObject().put("annualKeyNumbersHistory",
                new JSONObject().put("keyNumbers", new JSONArray().put(numbers))));
        }
        JSONArray executives = c.optJSONArray("executives");
        if (executives != null) {
            JSONArray officials = new JSONArray();
            for (int i = 0; i < executives.length(); i++) {
                JSONObject e = executives.getJSONObject(i);
                officials.put(new JSONObject().put("person", new JSONObject().put("firstName", e.optString("firstName", null))
                    .put("lastName", e.optString("lastName", null))).put("latestPosition", new JSONObject().put("title", e.optString("title", null))));
            }
            d.put("topExecutives", new JSONObject().put("official", officials));
        }
        return d;
    }

    /** A phone number as area code and number (its last seven digits), in a list; empty without one. */
    private static JSONArray phone(String number) {
        JSONArray list = new JSONArray();
        String digits = Companies.digits(number);
        if (digits.length() > 7) {
            list.put(new JSONObject().put("areaCode", digits.substring(digits.length() - 10 < 0 ? 0 : digits.length() - 10, digits.length() - 7))
                .put("phoneNumber", digits.substring(digits.length() - 7)));
        } else if (digits.length() > 0) {
            list.put(new JSONObject().put("phoneNumber", digits));
        }
        return list;
    }
}
