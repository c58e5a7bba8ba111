/*
 * HTTP client for a JSON REST discovery service that sends the API key, username and password as
 * request headers and returns the raw response text. Static lookups for countries, states and
 * industries share reference data that initReferenceData loads once through a GET request and then
 * caches for the life of the class. Every lookup passes through initReferenceData, so the first
 * lookup triggers the network call. Transport failures surface as DiscoveryException from
 * sendRequest, but as RMRuntimeException from the reference lookups.
 */
package com.jalvolio.app.mdm.discovery.dnb;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.discovery.DiscoveryException;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class DNBClient {
	
	public enum RequestMethod { GET, POST }
	
	private static Map<String,DNBCountry> s_countriesByName;
	private static List<DNBIndustry> s_industries;
	
	private String _key;
	private String _username;
	private String _password;
	
	public DNBClient(String key, String username, String password) {
		_key = key;
		_username = username;
		_password = password;
	}
	
	/**
	 * A request without an explicit method is sent as POST.
	 */
	public String sendRequest(String url, String json, int hitOffset, int maxRecords) throws DiscoveryException {
		return sendRequest(url, RequestMethod.POST, json, hitOffset, maxRecords);
	}
	
	public String sendRequest(String url, RequestMethod method, String json, int hitOffset, int maxRecords) throws DiscoveryException {
		// Only POST requests get paging and sort parameters. For example, ".../search" with offset
		// 20 and max 10 becomes
		// ".../search?hit_offset=20&max_records=10&sort_direction=ascending&order_by=CompanyName&return_search_navigation=false",
		// with "&" used instead if the URL already has a query. GET ignores hitOffset and
		// maxRecords.
		if (method == RequestMethod.POST) {
			StringBuffer sb = new StringBuffer();
	    	sb.append(url);
	    	if (url.indexOf("?") == -1) {
	    		sb.append("?");
	    	} else {
	    		sb.append("&");
	    	}
	    	sb.append("hit_offset=" + hitOffset);
	    	sb.append("&max_records=" + maxRecords);
	    	sb.append("&sort_direction=ascending");
	    	sb.append("&order_by=CompanyName");
	    	sb.append("&return_search_navigation=false");
			url = sb.toString();
		}
		
		HttpURLConnection con = null;
    	BufferedReader br = null;
        try {
			con = getURLConnection(url);
	        con.setInstanceFollowRedirects(true);
	        // Used if producing results
	        con.setDoInput(true);
	        con.setRequestProperty("Accept","*/*");
	        con.setRequestProperty("Accept-Encoding", "UTF-8");
	        con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
	        con.setRequestProperty("API-KEY", _key);
	        con.setRequestProperty("username", _username);
	        con.setRequestProperty("password", _password);
	        con.setUseCaches(false);
	        
	        switch (method) {
	        case GET: {
	        	con.setDoOutput(false);
	        	con.setRequestMethod("GET");
	        	break;
	        }
	        case POST: {
	        	// A POST with no body fails with an unchecked RMRuntimeException rather than
	        	// DiscoveryException.
	        	if (json == null) {
	        		throw new RMRuntimeException("Request method set to POST but payload to post is null!");
	        	}
	        	con.setDoOutput(true);
	            con.setRequestMethod("POST");
	            // Content-Length counts UTF-8 bytes, not characters, so a body containing "é" is
	            // one byte longer than its String length.
	            con.setRequestProperty("Content-Length", "" + Integer.toString(getBytes(json).length));
	            break;
	        }
			default:
				throw new RMRuntimeException();
	        }

            if (method == RequestMethod.POST) {
            	BufferedWriter bw = new BufferedWriter(
	                    new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
	
	            bw.write(json);
	            bw.flush();
	            bw.close();
	        }
            
            StringBuffer response = new StringBuffer();
            // With HttpURLConnection, an HTTP error status makes getInputStream throw IOException,
            // so error responses end up in the DiscoveryException below.
            br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line = br.readLine();
            // Lines are joined with '\n' and no trailing newline is added, so the original line
            // terminators are not kept.
            while (line != null) {
                if (response.length() > 0) {
                    response.append('\n');
                }
                response.append(line);
                line = br.readLine();
            }
            return response.toString();
        } catch (IOException e) {
        	throw new DiscoveryException(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
	}
	
	/**
	 * Accepts only URLs starting with lowercase "http:" or "https:" and rejects any other scheme
	 * with an unchecked exception. Sets a 60-second connect timeout.
	 */
	private static HttpURLConnection getURLConnection(String urlToOpen) throws IOException {
		URL url = new URL(urlToOpen);
		
		HttpURLConnection con = null;
		if (urlToOpen.startsWith("http:")) {
			con = (HttpURLConnection) url.openConnection();
		} else if (urlToOpen.startsWith("https:")) {
			System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl");
			con = (HttpsURLConnection) url.openConnection();
		} else {
			throw new RMRuntimeException("Unrecognized URL: " + urlToOpen);
		}
		con.setConnectTimeout(60000);
		return con;
	}
	
	private static byte[] getBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RMRuntimeException(e);
		}
	}
	
	/**
	 * The country name is matched case-insensitively, because the keys are lowercased, but the
	 * state name must match exactly. Returns null for an unknown country or state. countryName
	 * must not be null.
	 */
	public static String getStateCode(String countryName, String stateName) {
		DNBCountry dnbCountry = getCountriesByName().get(countryName.toLowerCase());
		if (dnbCountry == null) {
			return null;
		}
		
		return dnbCountry.getStateCode(stateName);
	}
	
	public static String getCountryCode(String name) {
		DNBCountry dnbCountry = getCountriesByName().get(name.toLowerCase());
		if (dnbCountry != null) {
			return dnbCountry.getCode();
		} else {
			return null;
		}
	}
	
	/**
	 * Scans a freshly sorted copy of all countries. A null id returns null without loading
	 * reference data.
	 */
	public static DNBCountry getCountry(Integer countryId) {
		if (countryId != null) {
			for (DNBCountry country : DNBClient.getCountries()) {
				if (country.getId() == countryId) {
					return country;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the shared cached list itself, so changes a caller makes are seen by every other
	 * caller.
	 */
	public static List<DNBIndustry> getIndustries() {
		initReferenceData();
		return s_industries;
	}
	
	private synchronized static Map<String,DNBCountry> getCountriesByName() {
		initReferenceData();
		return s_countriesByName;
	}
	
	/**
	 * Synchronized, and guarded on s_countriesByName, so concurrent first callers load the data
	 * only once.
	 */
	private synchronized static void initReferenceData() {
		if (s_countriesByName != null) {
			return;
		}
		
		String url = GatewayProperties.getDNBDiscoveryURL();
		String key = GatewayProperties.getDNBDiscoveryKey();
		String username = GatewayProperties.getDNBDiscoveryUsername();
		String password = GatewayProperties.getDNBDiscoveryPassword();
		if (!url.endsWith("/")) {
			url = url + "/";
		}
		url = url + "referenceData";
		
		DNBClient client = new DNBClient(key, username, password);
		try {
			String response = client.sendRequest(url, RequestMethod.GET, null, 0, 0);
			
			JSONDocument json = new JSONDocument(response);
			JSONElement countries = json.getElement("countries");
			JSONElement states = json.getElement("states");
			JSONElement industries = json.getElement("dnbIndustries");
			
			// Both caches are filled locally and assigned only once everything has parsed, so a
			// parse error partway through leaves them unset and the load is tried again.
			Map<String,DNBCountry> countriesByName = new HashMap<String,DNBCountry>();
			List<DNBIndustry> industryList = new ArrayList<DNBIndustry>();
			// Temporary map from id to country, used only so that states can find their country by
			// countryId.
			Map<Integer,DNBCountry> countriesById = new HashMap<Integer,DNBCountry>();
			
			for (JSONElement country : countries.getElements("country")) {
				Integer id = country.getInt("id");
				String code = country.getString("shortName");
				String countryName = country.getString("name");
				DNBCountry dnbCountry = new DNBCountry(id, code, countryName);
				countriesByName.put(countryName.toLowerCase(), dnbCountry);
				countriesById.put(id, dnbCountry);
			}
			
			for (JSONElement state : states.getElements("stateName")) {
				String shortName = state.getString("state");
				int countryId = state.getInt("countryId");
				String stateName = state.getString("name");
				
				DNBCountry dnbCountry = countriesById.get(countryId);
				// States whose countryId matches no loaded country are dropped.
				if (dnbCountry != null) {
					dnbCountry.addState(new DNBState(shortName, stateName));
				}
			}
			
			for (JSONElement element : industries.getElements("dnbicInfo")) {
				DNBIndustry industry = new DNBIndustry(element);
				industryList.add(industry);
			}
			Collections.sort(industryList);
			// s_industries is assigned before s_countriesByName because the guard tests
			// s_countriesByName; once the guard passes, the industries are already set.
			s_industries = industryList;
			s_countriesByName = countriesByName;
		} catch (DiscoveryException e) {
			// Load failures become unchecked exceptions that reach every lookup caller, and the
			// next call tries the load again.
			throw new RMRuntimeException(e);
		} catch (ParseException e) {
			throw new RMRuntimeException(e);
		}
	}
	
	/**
	 * Builds a new list sorted by country name on every call, so callers can modify it freely.
	 */
	public static List<DNBCountry> getCountries() {
		List<DNBCountry> countries = new ArrayList<DNBCountry>(getCountriesByName().values());
		Collections.sort(countries);
		return countries;
	}
	
	/**
	 * Standalone manual check that fetches the reference data, prints its countries element, and
	 * exits with 0 on success or -1 on failure.
	 */
	public static void main(String[] args) {
		SystemProperties.STANDALONE = true;
		
		String url = "http://dnbdirect-sandbox.dnb.com/DnBAPI-13/rest/referenceData";
		String key = "YOUR_API_KEY";
		String username = "YOUR_USERNAME";
		String password = "YOUR_PASSWORD";
		
		DNBClient client = new DNBClient(key, username, password);
		try {
			String response = client.sendRequest(url, RequestMethod.GET, null, 0, 0);
			
			JSONDocument json = new JSONDocument(response);
			JSONElement countries = json.getElement("countries");
			System.out.println("countries: " + countries);
			System.exit(0);
		} catch (DiscoveryException e) {
			e.printStackTrace();
			System.exit(-1);
		} catch (ParseException e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}
}
