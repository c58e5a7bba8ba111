package com.jalvolio.model;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ReportAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Hashtable;
import java.util.List;

/**
 * Persistent report record. Its description value is used as a key/value table, and the SQL text
 * is stored in that table under SQL_QUERY.
 */
public class Report extends Persistent {

   /**
    * Metadata definition of the Report object.
    */
   public static final BusinessObjectDefinition<Report> DEFINITION = (BusinessObjectDefinition<Report>)MetadataManager.getInstance().getType("com.jalvolio.model.Report");

   public static final Attribute ID = DEFINITION.getAttribute("id");

   public static final Attribute AA_ID = DEFINITION.getAttribute("aaId");

   public static final Attribute AG_ID = DEFINITION.getAttribute("agId");

   public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");

   public static final Attribute MODULE_NAME = DEFINITION.getAttribute("moduleName");

   public static final Attribute NAME = DEFINITION.getAttribute("name");

   public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

   public static final Attribute SCHEDULE = DEFINITION.getAttribute("schedule");

   public static final Attribute TYPE = DEFINITION.getAttribute("type");

   /**
    * The key here is a String, unlike Region's Long key, so findByKey takes a String.
    */
   private java.lang.String _id;

   protected Report(){}

   public java.lang.String getId() {
      return _id;
   }

   public void setId(java.lang.String id) {
      _id = id;
   }

   /**
    * @return Returns the aaId.
    */
   public java.lang.String getAaId() {
      return (java.lang.String)getValue(AA_ID,false);
   }

   /**
    * @param aaId The aaId to set.
    */
   public void setAaId(final java.lang.String aaId) {
      setValue(AA_ID , aaId,false);
   }

   /**
    * @return Returns the agId.
    */
   public java.lang.String getAgId() {
      return (java.lang.String)getValue(AG_ID,false);
   }

   /**
    * @param agId The agId to set.
    */
   public void setAgId(final java.lang.String agId) {
      setValue(AG_ID , agId,false);
   }

   /**
    * @return Returns the description.
    */
   public java.io.Serializable getDescription() {
      return (java.io.Serializable)getValue(DESCRIPTION,false);
   }

   /**
    * @param description The description to set.
    */
   public void setDescription(final java.io.Serializable description) {
      setValue(DESCRIPTION , description,false);
   }

   /**
    * @return Returns the moduleName.
    */
   public java.lang.String getModuleName() {
      return (java.lang.String)getValue(MODULE_NAME,false);
   }

   /**
    * @param moduleName The moduleName to set.
    */
   public void setModuleName(final java.lang.String moduleName) {
      setValue(MODULE_NAME , moduleName,false);
   }

   /**
    * @return Returns the name.
    */
   public java.lang.String getName() {
      return (java.lang.String)getValue(NAME,false);
   }

   /**
    * @param name The name to set.
    */
   public void setName(final java.lang.String name) {
      setValue(NAME , name,false);
   }

   /**
    * @return Returns the recordState.
    */
   public java.lang.Double getRecordState() {
      return (java.lang.Double)getValue(RECORD_STATE,false);
   }

   /**
    * @param recordState The recordState to set.
    */
   public void setRecordState(final java.lang.Double recordState) {
      setValue(RECORD_STATE , recordState,false);
   }

   /**
    * @return Returns the schedule.
    */
   public java.lang.String getSchedule() {
      return (java.lang.String)getValue(SCHEDULE,false);
   }

   /**
    * @param schedule The schedule to set.
    */
   public void setSchedule(final java.lang.String schedule) {
      setValue(SCHEDULE , schedule,false);
   }

   /**
    * @return Returns the type.
    */
   public java.lang.String getType() {
      return (java.lang.String)getValue(TYPE,false);
   }

   /**
    * @param type The type to set.
    */
   public void setType(final java.lang.String type) {
      setValue(TYPE , type,false);
   }

   /**
    * Returns the unique instance of a Report object mapped in the database with the
    * given key.
    *
    * @param id
    * @return
    * @throws NoSuchObjectException
    */
   public static Report findByKey(java.lang.String id) throws NoSuchObjectException {
      ObjectQuery<Report> request = new ObjectQuery<Report>(DEFINITION);
      Expression expression = ID.isEqualTo(id);
      request.setShowLogicalDeletes(true);  
      List objects = request.where(expression).execute();
      if(objects.size() == 0) {
         throw new NoSuchObjectException(Report.class, "[" + id + "]");
      } else if(objects.size() > 1) {
         throw new RuntimeException("More than one com.jalvolio.model.Report found with key [" + id + "]!");
      }

      return (Report)objects.get(0);
   }

   /**
    * @see com.jalvolio.or.Persistent#equals(Object)
    */
   @Override
   public boolean equals(Object o) {
      return super.equals(o);
   }

   /**
    * @see com.jalvolio.or.Persistent#hashCode()
    */
   @Override
   public int hashCode() {
      return super.hashCode();
   }

   public static ObjectQuery<Report> select(){
      return new ObjectQuery<Report>(DEFINITION);
   }

   public static AttributeQuery select(final Attribute attribute){
      return new AttributeQuery(DEFINITION,attribute);
   }

   // Utility method for getting the query from a Report BLOB

   @SuppressWarnings("unchecked")
   private Object getBlobValue(String key) {
      Hashtable<String, Comparable<?>> data =
         (Hashtable<String, Comparable<?>>)getDescription();
      if (data == null)
         return null;
      return data.get(key);
   } 

   /**
    * Returns null when no description exists or when no SQL has been stored.
    */
   public String getSQLQuery() {
      return (String)getBlobValue("SQL_QUERY");
   }

	// Convenience methods
	
	  private static final ReportAttributes ATTRIBUTES = new ReportAttributes();

	//fields for persistence
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	
	/**
	 * @return Returns the createdBy.
	 */
	public ApplicationUser getCreatedBy() {
		return (ApplicationUser)getValue(CREATED_BY,false);
	}

	/**
	 * @param createdBy The createdBy to set.
	 */
	public void setCreatedBy(final ApplicationUser createdBy) {
		setValue(CREATED_BY , createdBy,false);
	}

	/**
	 * @return Returns the createdBy.
	 */
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	/**
	 * Uses the creator's display name, and falls back to the translated "unknown" text when no
	 * creator is set.
	 */
	public String getAuthor(){
		if (getCreatedBy() != null) {
			return getCreatedBy().getDisplayName();
		} else {
			return Message.UNKNOWN.getTranslatedText();
		}
	}

	public void updateSQL(String sql) {
	  // Changes the existing table in place when one exists. Otherwise a new table is created and
	  // registered as the description before the put, so the SQL ends up inside the stored value.
	  // A second call overwrites the earlier SQL under the same key.
	  Hashtable<String, Comparable<?>> data = (Hashtable<String, Comparable<?>>)getDescription();
	  if (data == null) {
	          data = new Hashtable<String, Comparable<?>>();
	          setDescription(data);
	  }
	  data.put("SQL_QUERY", sql);
			
	}

	public static final Attribute AUTHOR = DEFINITION.getAttribute("author");
	public static final Attribute UPLOADED = DEFINITION.getAttribute("uploaded");

	/**
	 * Writes the author attribute directly. getAuthor does not read this value; it reads from
	 * createdBy.
	 */
	public void setAuthor(String author) {
		setValue(AUTHOR, author, false);
	}

	public java.util.Date getUploaded() {
		return (java.util.Date) getValue(UPLOADED, false);
	}

	public void setUploaded(java.util.Date uploaded) {
		setValue(UPLOADED, uploaded, false);
	}
	
	@Override
	public void delete() throws PersistenceException {
		// Reloads the stored state before the base class deletes the record, so the delete works
		// from current values rather than in-memory edits.
		refresh();
		super.delete();
	}
	
	
	//fields for persistence
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	
	/**
	 * @return Returns the creationDate.
	 */
	public java.util.Date getCreationDate() {
		return (java.util.Date)getValue(CREATION_DATE,false);
	}

	/**
	 * @param creationDate The creationDate to set.
	 */
	public void setCreationDate(final java.util.Date creationDate) {
		setValue(CREATION_DATE , creationDate,false);
	}

	//fields for persistence
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	
	/**
	 * @return Returns the modificationDate.
	 */
	public java.util.Date getModificationDate() {
		return (java.util.Date)getValue(MODIFICATION_DATE,false);
	}

	/**
	 * @param modificationDate The modificationDate to set.
	 */
	public void setModificationDate(final java.util.Date modificationDate) {
		setValue(MODIFICATION_DATE , modificationDate,false);
	}

	
	  /*  
	   * (non-Javadoc)
	   * @see com.jalvolio.or.Persistent#toDisplay()
	   */
	  @Override
	  public String toDisplay() {
	    // String concatenation turns a null name into the text "null" instead of throwing.
	    return "" + getName();
	  }
	  
	
	
}
