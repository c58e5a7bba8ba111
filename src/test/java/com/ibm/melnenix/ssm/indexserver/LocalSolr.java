package com.ibm.melnenix.ssm.indexserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.util.JavaBinCodec;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A loopback HTTP endpoint at the index server URL of the system (ssm.indexserver.url) that answers
 * SolrJ as a Solr core does, in javabin: it keeps the update requests it gets (XML, as SolrJ's
 * HttpSolrServer sends them) and answers queries with the documents given to {@link #answer} (and,
 * asked, with the parsed query of a one-term edismax search and an empty highlighting); Solr's
 * CoreAdmin API at the root (the URL's parent) answers too, and so do the managed stop words and
 * synonyms of the schema, which Solr keeps as a POST adds to them and a DELETE of an entry removes it.
 */
public final class LocalSolr
{
    private final HttpServer _server;
    private final List<String> _updates = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> _queries = Collections.synchronizedList(new ArrayList<String>());
    private volatile SolrDocumentList _answer = new SolrDocumentList();
    private final Map<String, Map<String, Set<String>>> _managed = Collections.synchronizedMap(new TreeMap<String, Map<String, Set<String>>>());

    public LocalSolr(String url) throws Exception
    {
        URI uri = new URI(url);
        _server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        _server.createContext(uri.getPath(), this::handle);
        _server.createContext(uri.getPath().substring(0, uri.getPath().lastIndexOf('/')) + "/admin/cores", this::handle);
        _server.start();
    }

    private void handle(HttpExchange exchange)
    {
        try
        {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;)
            {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            NamedList<Object> response = new SimpleOrderedMap<Object>();
            NamedList<Object> header = new SimpleOrderedMap<Object>();
            header.add("status", 0);
            header.add("QTime", 0);
            response.add("responseHeader", header);
            Matcher managed = Pattern.compile(".*/schema/analysis/(stopwords|synonyms)/[^/]+(?:/(.+))?").matcher(path);
            if (path.endsWith("/update"))
            {
                _updates.add(text.length() > 0 ? text : URLDecoder.decode(String.valueOf(query), "UTF-8"));
            }
            else if (managed.matches())
            {
                Map<String, Set<String>> entries = managed(managed.group(1));
                if ("DELETE".equals(exchange.getRequestMethod()))
                {
                    entries.remove(managed.group(2));
                }
                else if (text.startsWith("["))
                {
                    for (Object word : new JSONArray(text))
                        entries.putIfAbsent((String) word, new TreeSet<String>());
                }
                else if (text.startsWith("{"))
                {
                    JSONObject mappings = new JSONObject(text);
                    for (String from : mappings.keySet())
                    {
                        entries.putIfAbsent(from, new TreeSet<String>());
                        for (Object to : mappings.getJSONArray(from))
                            entries.get(from).add((String) to);
                    }
                }
                boolean words = "stopwords".equals(managed.group(1));
                Map<String, Object> resource = new TreeMap<String, Object>();
                resource.put(words ? "managedList" : "managedMap", words ? new ArrayList<String>(entries.keySet()) : entries);
                response.add(words ? "wordSet" : "synonymMappings", resource);
            }
            else
            {
                String params = URLDecoder.decode(String.valueOf(query) + (text.length() > 0 ? "&" + text : ""), "UTF-8");
                _queries.add(path + "?" + params);
                response.add("response", _answer);
                if (params.contains("hl=true"))
                {
                    // highlighting asked: an entry (without snippets) per document found
                    NamedList<Object> highlighting = new SimpleOrderedMap<Object>();
                    for (SolrDocument doc : _answer)
                    {
                        highlighting.add(String.valueOf(doc.getFieldValue("id")), new SimpleOrderedMap<Object>());
                    }
                    response.add("highlighting", highlighting);
                }
                Matcher edismax = Pattern.compile("\\{!edismax[^}]*\\}([^\"]*)\"").matcher(params);
                if (params.contains("debug=query") && edismax.find())
                {
                    // as Solr's edismax parses a single term of the contents field
                    NamedList<Object> debug = new SimpleOrderedMap<Object>();
                    debug.add("parsedquery_toString", "+(contents:" + edismax.group(1).toLowerCase() + ")");
                    response.add("debug", debug);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new JavaBinCodec().marshal(response, out);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, out.size());
            OutputStream os = exchange.getResponseBody();
            os.write(out.toByteArray());
            os.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** The bodies of the update requests received (add, delete, commit), in order. */
    public List<String> updates()
    {
        return new ArrayList<String>(_updates);
    }

    /** The paths and parameters of the queries received, decoded. */
    public List<String> queries()
    {
        return new ArrayList<String>(_queries);
    }

    /** The documents the following queries find: field, value, field, value... per document. */
    public void answer(Object[]... documents)
    {
        SolrDocumentList list = new SolrDocumentList();
        for (Object[] fields : documents)
        {
            SolrDocument doc = new SolrDocument();
            for (int i = 0; i < fields.length; i += 2)
            {
                doc.addField((String) fields[i], fields[i + 1]);
            }
            list.add(doc);
        }
        list.setNumFound(list.size());
        list.setMaxScore(1f);
        _answer = list;
    }

    /** The managed "stopwords" or "synonyms" kept: each entry with what it maps to (none for a stop word). */
    public Map<String, Set<String>> managed(String resource)
    {
        return _managed.computeIfAbsent(resource, r -> new TreeMap<String, Set<String>>());
    }

    public void stop()
    {
        _server.stop(0);
    }
}
