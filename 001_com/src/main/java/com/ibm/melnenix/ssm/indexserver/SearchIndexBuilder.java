package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.List;
import java.util.Map;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

/**
 * Defines services provided by search index builder
 * 
 * 
 * @param <T>
 *            Object to be indexed
 */
public interface SearchIndexBuilder<T extends Persistent> {
	/**
	 * Builds the id, type, title, labels and contents that make up one indexed document for the
	 * given object.
	 */
	SolrInputDocument prepareDocument(T object);

	/**
	 * Names of the attributes, lower-cased without spaces, that are left out of a result
	 * description.
	 */
	List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod);

	void startDocument(SolrInputDocument doc);

	/**
	 * Labels and contents are parallel buffers: each appended value is paired with its label in
	 * the same position.
	 */
	boolean appendDocumentContent(SolrInputDocument doc, String label, Object value, StringBuffer contents, StringBuffer labels);

	void endDocument(SolrInputDocument doc);

	String getType();

	String getSQL(String indexVersion);

	String getTranslatedLabels(String untranslatedLabels);

	/**
	 * Searchable field names; toString returns the Solr field name, so the enum can be
	 * concatenated straight into queries.
	 */
	String getDocumentTitle(SolrDocument doc);

	/*
	 * Return Map of attributes whose values require the associated labels to be fetched
	 * 
	 * e.g. Category name = 14 -> Category.NAME needs to have the label of the category with the name 14 fetched Return map: "14" -> "Category.NAME"
	 */
	Map<String, String> getLabelMap();
}
