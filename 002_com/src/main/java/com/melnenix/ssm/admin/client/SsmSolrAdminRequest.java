/*
 * Sends one admin action with a text value to a Solr server. For GET_INDEX_COUNTS, process runs a
 * facet query and returns a count for each requested type. For any other action it first deletes
 * what the managed resource holds, then posts itself. getContentStreams builds that body from the
 * value, as a synonym map or a word list. setAction has to come before process, because it picks
 * the path that both the delete pass and the post use.
 */
package com.melnenix.ssm.admin.client;

import com.melnenix.ssm.admin.SsmSolrAdminAction;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.util.EntityUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrRequest;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.request.QueryRequest;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.params.ModifiableSolrParams;
import org.apache.solr.common.params.SolrParams;
import org.apache.solr.common.util.ContentStream;
import org.apache.solr.common.util.ContentStreamBase;
import org.apache.solr.common.util.NamedList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An administration request to the search index server. Index counts are a facet query on the
 * "type" field; stop words and synonyms go to Solr's managed resources
 * ({@value #STOP_WORDS_PATH} and {@value #SYNONYMS_PATH}), which the schema's managed stop and
 * synonym filters read when the core is reloaded.
 */
public class SsmSolrAdminRequest extends SolrRequest {

	private static final long serialVersionUID = 1L;

	public static final String STOP_WORDS_PATH = "/schema/analysis/stopwords/ssm";
	public static final String SYNONYMS_PATH = "/schema/analysis/synonyms/ssm";
	private static final String TYPE_FIELD = "type";

	private SsmSolrAdminAction action;
	private String value;

	public SsmSolrAdminRequest() {
		super(METHOD.POST, STOP_WORDS_PATH);
	}

	public SsmSolrAdminAction getAction() {
		return action;
	}

	public void setAction(SsmSolrAdminAction action) {
		this.action = action;
		setPath(action == SsmSolrAdminAction.UPDATE_SYNONYMS ? SYNONYMS_PATH : STOP_WORDS_PATH);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public SolrParams getParams() {
		return new ModifiableSolrParams();
	}

	@Override
	public Collection<ContentStream> getContentStreams() throws IOException {
		String json;
		// For example, the value "a, b => c" becomes {"a":["c"],"b":["c"]}. The stop-word lines
		// "the", "# note" and " an " become ["the","an"].
		if (action == SsmSolrAdminAction.UPDATE_SYNONYMS) {
			json = toSynonymsJson(value).toString();
		} else {
			json = new JSONArray(lines(value)).toString();
		}
		ContentStreamBase.StringStream body = new ContentStreamBase.StringStream(json);
		body.setContentType("application/json");
		return Collections.<ContentStream>singletonList(body);
	}

	@Override
	public SsmSolrAdminResponse process(SolrServer server) throws SolrServerException, IOException {
		// Without this check a null action would fall into the update branch below and replace the
		// stop words.
		if (action == null) {
			throw new IllegalStateException("No action set");
		}
		long start = System.currentTimeMillis();
		SsmSolrAdminResponse res = new SsmSolrAdminResponse();
		if (action == SsmSolrAdminAction.GET_INDEX_COUNTS) {
			QueryResponse qr = server.query(countQuery(value));
			// Every requested type goes in first with 0, in the value's order. That way a type
			// with no documents still appears, even though the facet min count of 1 leaves it out.
			Map<String, Long> counts = new LinkedHashMap<String, Long>();
			for (String type : types(value)) {
				counts.put(type, Long.valueOf(0));
			}
			FacetField ff = qr.getFacetField(TYPE_FIELD);
			if (ff != null && ff.getValues() != null) {
				for (FacetField.Count c : ff.getValues()) {
					// Facet names that were not asked for are dropped. With an empty value nothing
					// was asked for, so the map stays empty.
					if (counts.containsKey(c.getName())) {
						counts.put(c.getName(), Long.valueOf(c.getCount()));
					}
				}
			}
			res.setResponse(qr.getResponse());
			res.setCounts(counts);
		} else {
			deleteStoredEntries(server);
			NamedList<Object> nl = server.request(this);
			res.setResponse(nl);
			if (res.getStatus() < 0) {
				res.setStatus(0);
			}
		}
		res.setElapsedTime(System.currentTimeMillis() - start);
		return res;
	}

	/**
	 * A managed resource adds the entries it is sent to those it has, so the entries it has are
	 * deleted first, and the request value replaces them.
	 */
	private void deleteStoredEntries(SolrServer server) throws SolrServerException, IOException {
		QueryRequest get = new QueryRequest(new ModifiableSolrParams());
		get.setPath(getPath());
		boolean synonyms = action == SsmSolrAdminAction.UPDATE_SYNONYMS;
		// Stop words sit in wordSet.managedList as a list. Synonyms sit in
		// synonymMappings.managedMap as a map keyed by word.
		Map<?, ?> stored = (Map<?, ?>) server.request(get).get(synonyms ? "synonymMappings" : "wordSet");
		Object entries = stored.get(synonyms ? "managedMap" : "managedList");
		// The deletes need the raw HTTP client and the base URL, so any other SolrServer fails
		// this cast.
		HttpSolrServer http = (HttpSolrServer) server;
		for (Object entry : synonyms ? ((Map<?, ?>) entries).keySet() : (Collection<?>) entries) {
			// URLEncoder turns a space into a plus sign, which is rewritten as %20 for the path
			// segment. For example, "ice cream" becomes "ice%20cream".
			HttpResponse deleted = http.getHttpClient().execute(new HttpDelete(http.getBaseURL() + getPath() + "/"
				+ URLEncoder.encode(entry.toString(), "UTF-8").replace("+", "%20")));
			// The body is consumed before the status is checked, so the connection is released
			// even when this throws.
			EntityUtils.consume(deleted.getEntity());
			// The first failed delete stops the update: entries deleted before it stay deleted,
			// and nothing is posted.
			if (deleted.getStatusLine().getStatusCode() != 200) {
				throw new SolrServerException("Could not delete " + entry + " from " + getPath() + ": " + deleted.getStatusLine());
			}
		}
	}

	private static SolrQuery countQuery(String value) {
		SolrQuery q = new SolrQuery("*:*");
		q.setRows(0);
		q.setFacet(true);
		q.addFacetField(TYPE_FIELD);
		// There is no cap on facet values, so every type present in the index gets counted.
		q.setFacetLimit(-1);
		q.setFacetMinCount(1);
		StringBuilder fq = new StringBuilder();
		for (String type : types(value)) {
			// The value "user org" gives the filter type:"user" OR type:"org". A quote inside a
			// type is escaped with a backslash.
			fq.append(fq.length() == 0 ? "" : " OR ").append(TYPE_FIELD).append(":\"").append(type.replace("\"", "\\\"")).append('"');
		}
		if (fq.length() > 0) {
			q.addFilterQuery(fq.toString());
		}
		return q;
	}

	private static Set<String> types(String value) {
		Set<String> types = new LinkedHashSet<String>();
		if (value != null) {
			// Trimming first and dropping empty tokens means a blank value gives no types.
			// Duplicates collapse, and each type keeps its first position.
			for (String t : value.trim().split("\\s+")) {
				if (t.length() > 0) {
					types.add(t);
				}
			}
		}
		return types;
	}

	private static List<String> lines(String value) {
		List<String> lines = new ArrayList<String>();
		if (value != null) {
			for (String l : value.split("\r?\n")) {
				l = l.trim();
				if (l.length() > 0 && !l.startsWith("#")) {
					lines.add(l);
				}
			}
		}
		return lines;
	}

	/**
	 * Lines "a, b => c" map a and b to c; lines "a, b, c" make the words synonyms of each other.
	 */
	private static JSONObject toSynonymsJson(String value) {
		Map<String, Set<String>> map = new LinkedHashMap<String, Set<String>>();
		for (String line : lines(value)) {
			// Only the first "=>" splits a line, so "a, b => c" maps a and b to c. Without an
			// arrow the right side is the left list itself, so "x, y" maps both x and y to [x, y].
			int arrow = line.indexOf("=>");
			List<String> left = words(arrow < 0 ? line : line.substring(0, arrow));
			List<String> right = (arrow < 0) ? left : words(line.substring(arrow + 2));
			for (String w : left) {
				Set<String> to = map.get(w);
				if (to == null) {
					to = new LinkedHashSet<String>();
					map.put(w, to);
				}
				// A word on the left of several lines gathers all their targets without
				// duplicates: "a => b" and "a => c" give a:[b, c].
				to.addAll(right);
			}
		}
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Set<String>> e : map.entrySet()) {
			json.put(e.getKey(), new JSONArray(e.getValue()));
		}
		return json;
	}

	private static List<String> words(String s) {
		List<String> words = new ArrayList<String>();
		// Empty pieces, as in "a,,b" or after a trailing comma, are skipped. So a line "=> c" has
		// an empty left side and adds nothing.
		for (String w : s.split(",")) {
			if (w.trim().length() > 0) {
				words.add(w.trim());
			}
		}
		return words;
	}
}
