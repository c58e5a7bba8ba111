package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchException;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

/**
 *  An abstract class to be used as a basis for document/field construction used
 *  to index a business object in the SearchIndexBuilder.
 *
 * @param <T>
 */
public abstract class AbstractSearchIndexBuilder<T extends Persistent> implements SearchIndexBuilder<T>
{
    /*
     * Private fields
     */
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private int _percentComplete = 0;
    private int _totalRows = 0;
    private boolean _recoverIndex = false;
    
    protected SolrInputDocument _doc;    
    
    private  static final Logger s_log = Logger.getLogger(AbstractSearchIndexBuilder.class.getName());   
    
    /** Field name storing all content representing a document */
    public static final String CONTENTS_FIELD = "contents";
    
    /** Field name storing the application name */
    public static final String DATA_SOURCE_FIELD = "dataSource";

    /** Field name storing the id. */
    public static final String ID_FIELD = "id";

    /** Field name storing the labels from a document */
    public static final String LABELS_FIELD = "labels";
    
    /** Field name storing the document title */
    public static final String TITLE_FIELD  = "title";

    /** Field name storing the type  from a document */
    public static final String TYPE_FIELD  = "type";
    
    
    /**
     * Constructor.
     * @param bod Business object definition 
     */
    public AbstractSearchIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod)
    {
        _bod = bod;
    }
    
    /**
     * Gets the document associated with a Builder.
     * @return The resulting document. 
     */
    public SolrInputDocument getSolrDocument()
    {
        return _doc;
    }
    
    /**
     * Gets the SQL of this builder. The default impl returns the SQL
     * associated with the business object used to create this builder
     * with a minimal decoration... ordering on the first named column.
     * @param aaId the activity association id of the application to constraint the
     * search results to.
     * @return sql
     */
    public String getSQL(String aaId)
    {
    	// In recovery mode the recovery query is returned in place of the ordered full query.
    	if (_recoverIndex) return getRecoverySQL(aaId);
    	try
    	{
    		// "ORDER BY 1" sorts by the first selected column, whatever that column is.
    		return _bod.getQuery(aaId) + " ORDER BY 1";
    	}
        catch (SearchException e)
        {
    		e.printStackTrace(); // TODO log exception
    		// Callers receive null instead of an exception when the definition cannot build its
    		// query.
    		return null;
    	}
    }

    /**
     * Gets the SQL of this builder used for the search index recovery.
	 * @param aaId the activity association id of the application to constraint the
     * search results to.
     * @return sql.
     */
    private String getRecoverySQL(String aaId)
    {
    	String query = null;
    	try
    	{
    		query = _bod.getQuery(aaId);
    	}
        catch (SearchException e)
        {
    		e.printStackTrace(); // TODO log exception
    		// Returns null when the base query fails, as getSQL does.
    		return null;
    	}
    	StringBuffer recoverySql = new StringBuffer();
		// The base query is wrapped as subquery mq and joined to SEARCH_INDEX_RECOVERY. Only rows
		// with a recovery entry for this entity type and key are selected, and no ORDER BY is
		// added.
		recoverySql.append("SELECT mq.* FROM (");
		recoverySql.append(query).append(") mq, SEARCH_INDEX_RECOVERY sr WHERE ");
		// The search type is concatenated directly inside single quotes, so any quote in it ends
		// the SQL literal.
		recoverySql.append(" sr.ENTITY_TYPE = '").append(_bod.getSearchType()).append("' AND ");
		// The recovery table stores keys in two columns. A numeric key attribute is matched
		// against ENTITY_KEY_VALUE and any other key against ENTITY_KEY_STRING_VALUE.
		if (_bod.getKeyAttribute().isNumeric())
		{
			recoverySql.append("mq.PK = sr.ENTITY_KEY_VALUE");
		}
		else recoverySql.append("mq.PK = sr.ENTITY_KEY_STRING_VALUE");
		return recoverySql.toString();
    }
    
    /**
     * Retrieves the business object definition associated with a builder.
     * @return The business object definition used by this builder.
     */
    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
    {
        return _bod;
    }
    
    /**
     * Returns a Solr document abstraction of the business object given. The default implementation
     * will return an empty document.  Extenders should override this method for custom
     * document formatting for a given input object key on the primary attribute.
     * <br><br>
     * @param object The business object to be stored into a document.
     * @return An abstracted document representing the business object.
     */
    public SolrInputDocument prepareDocument(T object)
    {
    	
        // A new empty document is returned on each call. This method does not touch _doc.
        return new SolrInputDocument();
    }

    /**
     * Performs all necessary steps/processing to start the document building process. This is called
     * before any attributes are processed for the document.
     */
    public void startDocument(SolrInputDocument doc)
    {
    	
    }

    /**
     * Handle a column during a document build.
     * @param doc The Solr document being built.
     * @param columnName The column name.
     * @param value The runtime value of the column (as a raw Java object)
     * @param labels the labels extracted without validating for content; use with magic.
     * @param content the content extracted without validating for content; use with magic.
     * @return <code>true</code> if the data was appended; the default implementation always returns <code>true</code>
     */
    public boolean appendDocumentContent(SolrInputDocument doc, String columnName, Object value, StringBuffer labels, StringBuffer content)
    {
        // Accepts every column without adding anything.
        return true;
    }
    
    /**
     * Performs all necessary steps/processing to complete the document building process. This is called
     * after all attributes are processed for the document.
     * @param doc The Solr document being built.
     */
    public void endDocument(SolrInputDocument doc)
    {
        
    }
    
    /**
     * The default implementation pulls the content from the TITLE_FIELD within the document.  If there
     * is no value from the document, null is returned.
     * @return The title of the document.
     */
    public String getDocumentTitle(SolrDocument doc)
    {
        // A title that was not stored yields null. A value of a type other than String throws
        // ClassCastException.
        return (String) doc.getFieldValue(TITLE_FIELD);
    }
    
    /**
     * Convenince method to append a value to a buffer with a label separator between label
     * values.
     * @param buffer The buffer to be appended.
     * @param text The new text to append.
     */
    protected void appendLabel(StringBuffer buffer, String text)
    {
        // An empty buffer takes the text as is, so a separator appears only between entries.
        if (buffer.length() <= 0)
        {
            buffer.append(text);
        }
        else
        {
            buffer.append(VSMIndexContentSeparator.LABEL.getSeparator());
            buffer.append(text);
        }
    }
    
    /**
     * Convenince method to append a value to a buffer with a content separator between content
     * values.
     * @param buffer The buffer to be appended.
     * @param text The new text to append.
     */
    protected void appendContent(StringBuffer buffer, String text)
    {
        // Same rule as appendLabel, using the VALUE separator.
        if (buffer.length() <= 0)
        {
            buffer.append(text);
        }
        else
        {
            buffer.append(VSMIndexContentSeparator.VALUE.getSeparator());
            buffer.append(text);
        }
    }
    
    /**
     * Convenince method to append a label/content pair to synchronized buffers.
     * @param labelBuff The buffer to be appended for the labels.
     * @param contentBuff The buffer to be appended for the content.
     * @param label The new label to append.
     * @param content The new content to append.
     */
    protected void appendLabelAndContent(StringBuffer labelBuff, StringBuffer contentBuff, String label, String content)
    {
        // A pair is appended only when the content is non-empty. This keeps the label and content
        // buffers at the same number of entries, so they stay aligned.
        if(!StringUtil.isEmptyString(content)) {
            // The first entry is written without a leading separator. Later entries are preceded
            // by the LABEL or VALUE separator.
            if (labelBuff.length() <= 0) labelBuff.append(label);
            else {
            	labelBuff.append(VSMIndexContentSeparator.LABEL.getSeparator());
            	labelBuff.append(label);
            }
            
            if (contentBuff.length() <= 0) contentBuff.append(content);
            else {
            	contentBuff.append(VSMIndexContentSeparator.VALUE.getSeparator());
            	contentBuff.append(content);
            }
        }
    }

    
    protected void append(String fieldName, Object value) {
        // Null values and empty strings are not added as fields. _doc must be set before this is
        // called, because this class never assigns it.
        if (value == null ||  (value instanceof String && StringUtil.isEmptyString(value.toString())) ) return;
        
        _doc.addField(fieldName, value);
    }

    protected String getBoostAttributeFromColumnName(String columnName)
    {
      columnName = columnName.trim();
      
      int length = columnName.length();
      
	  ArrayList<Integer> underscoreIndex = new ArrayList<Integer>();

      //Find all the underscore index
      char c;
      for (int i = 0; i < length; i++) {
        c = columnName.charAt(i);
        // The stored index is i+1, the position of the character after the underscore. This lets
        // the second pass recognise it without looking back.
        if (c == '_') underscoreIndex.add(i+1);		
      }
      
      StringBuffer boost = new StringBuffer();
      
      // The loop drops every underscore, capitalises each character that directly follows one and
      // lower-cases the rest. For example, "VENDOR_NAME" becomes "vendorName" and "_ID" becomes
      // "Id".
      for (int i = 0; i < length; i++) {
        c = columnName.charAt(i);
    	  if (c == '_') continue;
    	  if (underscoreIndex.contains(i)) c = Character.toUpperCase(c);
    	  else c = Character.toLowerCase(c);
    	  boost.append(c);
      }   
      
      return boost.toString();    
    }
    
   
    
    /**
     * Get the Solr field mapping for the attribute field.
     * @param attribute The attribute.
     * @return The Solr field.
     */
    protected String getFieldName(Attribute attribute)
    {
    	StringBuffer fieldName = new StringBuffer(attribute.getName());
    	Class attributeTypeClass = attribute.getType().getJavaClass();
    	// String attributes become text fields. legalName alone gets the "_commonName" suffix, and
    	// types not listed here keep the bare attribute name.
    	if (attributeTypeClass.equals(String.class))
    	{
    		if(attribute.getName().equals("legalName")) { 
    			fieldName.append("_commonName");
    		} else {
    			fieldName.append("_t");
    		}
    	}
    	else if (attributeTypeClass.equals(Long.class)) fieldName.append("_l");
    	else if (attributeTypeClass.equals(Float.class)) fieldName.append("_f");
    	else if (attributeTypeClass.equals(Integer.class)) fieldName.append("_i");
    	else if (attributeTypeClass.equals(Double.class)) fieldName.append("_d");
    	else if (attributeTypeClass.equals(Date.class)) fieldName.append("_dt");
    	else if (attributeTypeClass.equals(Boolean.class)) fieldName.append("_b");
    	
    	return fieldName.toString();
    }

    
    /**
     * Obtains the Solr field name given the raw field name and corresponding value.
     * @param fieldName The raw field name.
     * @param value The value properly typed for the field.
     * @return the Solr field name.
     */
    protected String getFieldName(String fieldName, Object value)
    {
    	StringBuffer buff = new StringBuffer(fieldName);
    	// value must not be null, or getClass throws NullPointerException. The primitive class
    	// checks never match, because a boxed value reports its wrapper class.
    	Class valueClass = value.getClass();

    	if (valueClass.equals(String.class))
    	{
    		// legalName is special-cased the same way as in getFieldName(Attribute), so both paths
    		// give one Solr field name.
    		if(fieldName.equals("legalName")) { 
    			buff.append("_commonName");
    		} else {
				buff.append("_t");
    		}
    	}
    	else if (valueClass.equals(Long.class) || valueClass.equals(long.class)) buff.append("_l");
    	else if (valueClass.equals(Float.class) || valueClass.equals(float.class)) buff.append("_f");
    	else if (valueClass.equals(Integer.class) || valueClass.equals(int.class)) buff.append("_i");
    	else if (valueClass.equals(Double.class) || valueClass.equals(double.class)) buff.append("_d");
    	else if (valueClass.equals(Date.class)) buff.append("_dt");
    	else if (valueClass.equals(Boolean.class) || valueClass.equals(boolean.class)) buff.append("_b");
    	
    	return buff.toString();
    }
    
    
    /**
     * Returns the percentage completed.
     * @return The percentage completed.
     */
    public int getPercentComplete()
    {
    	return _percentComplete;
    }
    
    /**
     * Sets the percent complete of the indexing status.
     * 
     * @param percentComplete
     *            the percentage complete.
     */
    public void setPercentComplete(int percentComplete)
    {
    	_percentComplete = percentComplete;
    }
    
    /**
     * Gets the total number of documents to process.
     * @return Total number of documents to process.
     */
    public int getTotalRows()
    {
    	return _totalRows;
    }
    
    /**
     * Sets the total number of documents to process.
     * @param totalRows The total documents to process.
     */
    public void setTotalRows(int totalRows)
    {
    	_totalRows = totalRows;
    }

    /**
     * Returns a string of the attribute labels which are
     * translated based on the current locale.
     * @param bod BusinessObjectDefinition
     * @param labels String
     * @return String labels
     */
    protected String getAttributeTranslatedLabels(BusinessObjectDefinition<? extends Persistent> bod, String labels) {
		// The separator goes into String.split as a regular expression, so any regex metacharacter
		// in it changes how the labels are split.
		String splitLabel[] = labels.split(VSMIndexContentSeparator.LABEL.getSeparator());
		Attribute attribute = null;
		
		for (String label : splitLabel) {
			try {
                String mappedLabel = null;
                // ensure there is a label map before we call .get()
                if(getLabelMap() != null){
                    mappedLabel = getLabelMap().get(label.trim());
                }
                // if a filter was registered for this label, use its mapped value
                if(mappedLabel != null) {
                    label = mappedLabel;
                }
				// The label is turned into an attribute name by lower-casing its first character
				// and dropping spaces, so "Legal Name" is looked up as "legalName".
				attribute = bod.getAttribute(getAttribute(label));
				String translation = attribute.getFormLabel().getTranslatedText();
				
				if (translation != null) {
					// String.replace swaps every occurrence of the label text, so a label that is
					// a substring of another label or of a translation also rewrites those parts.
					labels = labels.replace(label, translation);
               	}
            } catch (RMRuntimeException e) {
                    // An RMRuntimeException thrown while resolving a label skips only that label;
                    // the others are still translated.
                    s_log.debug("Ignoring...search content label not found.");
            }
        }
	            
        return labels;

	}
	
	protected ArrayList<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod, ArrayList<String> filteredAttributes) {    
    	for (Attribute attribute : bod.getAttributes()) {
	        // Names of attributes that are not allowed are added in lower case to the list passed
	        // in, and that same list is returned.
	        if(!attribute.isAllowed()) filteredAttributes.add(attribute.getName().toLowerCase());
    	}	
    	
    	return filteredAttributes;
    }
	
	
	/**
	 * Determines the attribute per the string input.
	 * @param label the value to be transformed to find the attribute name.
	 * @return label.
	 */
	protected String getAttribute(String label) {
		//Trim any "\t" or "\n"
		label = label.trim();
		
		int length = label.length();
		
		StringBuffer attribute = new StringBuffer();
			
		//Lower case the first char and remove any empty spaces
		char c;
		for (int i = 0; i < length; i++) {
			c = label.charAt(i);
			// Only the first character is lower-cased. Whitespace at index 0 is already gone after
			// trim, and later space characters are dropped.
			if (i == 0) c = Character.toLowerCase(c);
			else if ((Character.isSpaceChar(c))) {
				continue;
			}
			attribute.append(c);
		}
		
		return attribute.toString();
	}
	
	
    /**
	 * @param recoverIndex the recoverIndex to set
	 */
	public void setRecoverIndex(boolean recoverIndex)
	{
		_recoverIndex = recoverIndex;
	}
	
	
	/**
	 * @return the recoverIndex
	 */
	public boolean isRecoverIndex()
	{
		return _recoverIndex;
	}
	

	/**
	 * Returns a mapping of a label to another label.
	 * The default implementation returns an empty map.
	 
	 * @return the label mapping
	 */
	public Map<String, String> getLabelMap(){
	    // The map is new and empty each time, so no label is remapped unless a subclass overrides
	    // this.
	    return new HashMap<String, String>();
	}
}
