/*
 * Base class for per-entity index builders: it produces the SQL that reads an entity's rows, and
 * provides no-op document hooks that subclasses override while a document is built. It also has
 * helpers that join labels and values with their separators, and turns separator-joined label
 * strings into translated form labels. The recovery flag decides which SQL getSQL returns, so it
 * must be set before getSQL is called. The progress and total-row counters are plain fields that
 * callers set and read.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchField;

import java.util.HashMap;
import java.util.Map;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

public abstract class AbstractSearchIndexBuilder<T extends Persistent> implements SearchIndexBuilder<T>
{

	private BusinessObjectDefinition<? extends Persistent> _bod = null;
	private int _percentComplete = 0;
	private int _totalRows = 0;
	private boolean _recoverIndex = false;
	
	private static final Logger s_log = Logger.getLogger(AbstractSearchIndexBuilder.class.getName());
	
	public AbstractSearchIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod)
	{
		_bod = bod;
	}

	public String getSQL(String aaId)
	{
		// In recovery mode the recovery query replaces the full query. Otherwise ORDER BY 1 sorts
		// by the first selected column. A SearchException is printed and null is returned, so
		// callers must handle a null query.
		if (_recoverIndex) return getRecoverySQL(aaId);
		try{
		return ((_bod.getQuery(aaId) + " ORDER BY 1"));
		} catch (SearchException e){
			e.printStackTrace();
			return null;
		}
	}
	
	private String getRecoverySQL(String aaId){
		String query = null;
		try{
		query = _bod.getQuery(aaId);
		} catch (SearchException e){
			e.printStackTrace();
			return null;
		}
		// The base query becomes subquery mq, joined to SEARCH_INDEX_RECOVERY on entity type and
		// key. This assumes the base query exposes a PK column. A numeric key attribute matches
		// ENTITY_KEY_VALUE, and any other key matches ENTITY_KEY_STRING_VALUE.
		StringBuffer recoverySql = new StringBuffer();
		recoverySql.append("SELECT mq.* FROM (");
		recoverySql.append(query).append(") mq, SEARCH_INDEX_RECOVERY sr WHERE ");
		recoverySql.append(" sr.ENTITY_TYPE = '").append(_bod.getSearchType()).append("' AND ");
		if(_bod.getKeyAttribute().isNumeric()){
			recoverySql.append("mq.PK = sr.ENTITY_KEY_VALUE");
		}else{
			recoverySql.append("mq.PK = sr.ENTITY_KEY_STRING_VALUE");
		}
		return recoverySql.toString();
	}
	
	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}
	
	public void startDocument(SolrInputDocument row)
	{
	}
	
	/**
	 * The default appends nothing and returns true.
	 */
	public boolean appendDocumentContent(SolrInputDocument row, String columnName, Object value, StringBuffer labels, StringBuffer content)
	{
		return true;
	}
	
	public void endDocument(SolrInputDocument row)
	{
	}
	
	public String getDocumentTitle(SolrDocument row)
	{
		return new String((String)row.getFieldValue(SearchField.TITLE.getName()));
	}
	
	/**
	 * The first text is written as is, and each later one is preceded by the LABEL separator, so
	 * "a" then "b" gives "a", separator, "b".
	 */
	protected void appendLabel(StringBuffer buffer, String text)
	{
		if (buffer.length() <= 0)
			buffer.append(text);
		else 
		{
			buffer.append(VSMIndexContentSeparator.LABEL.getSeparator());
			buffer.append(text);
		}
	}
	
	/**
	 * Same joining rule as appendLabel, but with the VALUE separator between entries.
	 */
	protected void appendContent(StringBuffer buffer, String text)
	{
		if (buffer.length() <= 0)
			buffer.append(text);
		else
		{
			buffer.append(VSMIndexContentSeparator.VALUE.getSeparator());
			buffer.append(text);
		}
	}

	public int getPercentComplete() {
		return _percentComplete;
	}

	public void setPercentComplete(int percentComplete) {
		_percentComplete = percentComplete;
	}

	public int getTotalRows() {
		return _totalRows;
	}

	public void setTotalRows(int totalRows) {
		this._totalRows = totalRows;
	}

    /**
     * Splits on the LABEL separator, which String.split treats as a regex. Each label may be
     * remapped through getLabelMap and is then converted to an attribute name and looked up.
     * String.replace swaps every occurrence of the label, which at that point is the mapped value
     * if a mapping exists, for the attribute's translated form label.
     */
    protected String getAttributeTranslatedLabels(BusinessObjectDefinition<? extends Persistent> bod, String labels) {
        String[] splitLabel = labels.split(VSMIndexContentSeparator.LABEL.getSeparator());
        Attribute attribute = null;
        for (String label : splitLabel) {
            try {
                // allow overriding map
                String mappedLabel = null;
                // getLabelMap is called twice here; the default implementation builds a new empty
                // map on each call.
                if ((getLabelMap() != null))
                {
                    mappedLabel = getLabelMap().get(label.trim());
                }
                if (mappedLabel != null)
                {
                    label = mappedLabel;
                }
                attribute = bod.getAttribute(getAttribute(label));
                String translation = attribute.getFormLabel().getTranslatedText();
                if (translation != null) {
                    labels = labels.replace(label, translation);
                }
            } catch (RMRuntimeException e) {
                // An attribute label specified in the list of labels for the
                // search content may or may not be attribute.
                // ignore if the attribute label is not found.
                s_log.debug("Ignoring...search content label not found.");
            }
        }
        return labels;
    }

    /**
     * Trims the label, lowercases its first character and drops later space characters. Example:
     * "Display Name" becomes "displayName".
     */
    protected String getAttribute(String label) {
        label = label.trim();
        int length = label.length();
        StringBuffer attribute = new StringBuffer();
        for (int i = 0; i < length; i++) {
            char c = label.charAt(i);
            if (i == 0) {
                c = Character.toLowerCase(c);
            } else if (Character.isSpaceChar(c)) {
                continue;
            }
            attribute.append(c);
        }
        return attribute.toString();
    }

    /**
     * getSQL reads this flag to choose between the full query and the recovery query.
     */
    public void setRecoverIndex(boolean recoverIndex) {
        this._recoverIndex = recoverIndex;
    }

    public boolean isRecoverIndex() {
        return this._recoverIndex;
    }
    
    // default implementation should return an empty map 
    // so as to not trigger a NPE if all the Search Indexer implementations didn't override this method
    public Map<String, String> getLabelMap() {
        // A new map is returned on each call, so entries put into it are not kept.
        return new HashMap<String, String>();
    }

}
