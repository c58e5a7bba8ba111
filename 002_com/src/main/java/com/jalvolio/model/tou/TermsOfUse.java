package com.jalvolio.model.tou;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * Persistent term of use whose attributes, apart from the id, are read and written through
 * getValue and setValue, keyed by the Attribute constants declared in this class.
 */
public class TermsOfUse extends Persistent
{
  
  /**
   * This is used to determine if the TOU is in HTML or RTF Format
   */
  public static final String CONTENT_TYPE_HTML   = "html";
  /**
   * This is used to determine if the TOU is in URL  Format
   */
  public static final String CONTENT_TYPE_URL    = "url";
  /**
   * This is used to determine if the TOU is uploaded Format
   */
  public static final String CONTENT_TYPE_UPLOAD = "upload";
  
  /**
   * Has the same form as the codes passed to getTermContent, which looks content up by exact match
   * on its language.
   */
  public static final String CONTENT_DEFAULT_LANGUAGE = "en_US";

  /**
   * if you need to use metadata define it here
   */
  public static final BusinessObjectDefinition<TermsOfUse> DEFINITION =
              (BusinessObjectDefinition<TermsOfUse>) MetadataManager.getInstance()
              .getType(com.jalvolio.model.tou.TermsOfUse.class.getName());

  /**
   * Static fields initialize in textual order, so DEFINITION must stay declared above every
   * constant that calls DEFINITION.getAttribute. Moving one of those constants above it would make
   * it dereference a null DEFINITION during class loading.
   */
  private static final com.jalvolio.model.tou.attributes.TermsOfUseAttributes ATTRIBUTES = new com.jalvolio.model.tou.attributes.TermsOfUseAttributes();
  
  /**
   * The key is held in this plain field rather than through setValue, so it is not part of the
   * attribute values the other accessors use.
   */
  private Long _id;

  /**
   * Represents the key for this object. 
   *
   * For constructing criteria for constructing setQueries.
   */
  public static final Attribute ID = DEFINITION.getAttribute("id");
  /**
   * The method getId
   * Represents the key for this object.
   * @return the key uniquely identifying the TermsOfUse     
   */
   public Long getId()
   {
     return _id;
   }

   /**
    * The method setId
    * Sets the uniquely identifying key for this object. 
    *
    * @param Long
    */
   public void setId(Long id)
   {
     _id = id;
   }

  /**
   * This represents the the type of content contained in this terms of use
   */
  public static final Attribute CONTENT_TYPE = DEFINITION.getAttribute("contentType");
  /**
   * The method getContentType
   * This represents the the type of content contained in this terms of use
   * @return the string representation of contentType     
   */
   public String getContentType()
   {
     return (String)getValue(CONTENT_TYPE, false);
   }

   /**
    * The method setContentType
    * Sets the contentType Attribute of the object. This represents the the type of content contained in this terms of use
    * @param String
    */
   public void setContentType(String pContentType)
   {
     setValue(CONTENT_TYPE, pContentType, false);
   }


  /**
   * This attribute represents the number of content records assigned to this term
   */
  public int getContentCount()
  {
    // Counts the in-memory contents set, not a database count. Content that was only queried
    // through getTermContent and never added here is not included.
    return getContents().size();
  }



  /**
   * The method addContent
   * adds the passed TermsOfUseContent to contents bi-directional one-to-many relationship. 
   * @param TermsOfUseContent
   */
  public void addContent(com.jalvolio.model.tou.TermsOfUseContent pContent)
  {
    // The back-reference is set before the membership check. A content that is already present is
    // still re-pointed at this term, and it is only added once.
    pContent.setTerm(this);
    // Relies on TermsOfUseContent equality, which delegates to the persistence base class.
    // Changing equals or hashCode there changes whether duplicates are detected.
    if(!getContents().contains(pContent))
      getContents().add(pContent);
  }
  /**
   * The method removeContent
   * This removes the passed TermsOfUseContent object from contents 
   * bi-directional one-to-many relationship.
   * @param TermsOfUseContent
   */
  public void removeContent(com.jalvolio.model.tou.TermsOfUseContent pContent)
  {
    getContents().remove(pContent);
  }
  
  /**
   * The method removeAllContents
   * This method removes all TermsOfUseContent objects from the contents 
   * bi-directional one-to-many relationship. 
   */
  public void removeAllContents()
  {
    getContents().clear();
  }
  
  /**
   * This is the children of this aggregate. Java Generics are used 
   * in this method to automatically cast the element of this collection to <{@link com.jalvolio.model.tou.TermsOfUseContent}
   */
  public static final Attribute CONTENTS = DEFINITION.getAttribute("contents");
  /**
   * The method getContents
   * This represents the children of this aggregate. Java Generics are used
   * in this method to automatically cast the element of this collection to <{@link com.jalvolio.model.tou.TermsOfUseContent}
   * @return the Set<TermsOfUseContent> of the contents.
   */
  @SuppressWarnings("unchecked")
  public java.util.Set<com.jalvolio.model.tou.TermsOfUseContent> getContents()
  {
    // Unchecked cast. The metadata for the contents attribute must yield a Set of
    // TermsOfUseContent, or callers will fail later when they read the elements.
    return (java.util.Set<com.jalvolio.model.tou.TermsOfUseContent>)getValue(CONTENTS, false);
  }

 /**
  * The method setContents
  * This represents the children of this aggregate.
  * @param Set<com.jalvolio.model.tou.TermsOfUseContent>     */
  protected void setContents(java.util.Set<com.jalvolio.model.tou.TermsOfUseContent> pContents)
  {
    setValue(CONTENTS, pContents, false);
  }
    

  /**
   * The createdBy attribute represents a unidirectional many-to-one 
   * relationship with <a href="ApplicationUser.html"><code>ApplicationUser</code></a>.
   * Thereby a reference to the associated ApplicationUser is managed through this attribute.
   */
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
  
  /**
   * The method getCreatedBy
   * Retrieves a reference to the {@link com.jalvolio.model.mdm.ApplicationUser}</code> 
   * associated with this object.
   * @return ApplicationUser
   */
  public com.jalvolio.model.mdm.ApplicationUser  getCreatedBy()
  {
    return (com.jalvolio.model.mdm.ApplicationUser)getValue(CREATED_BY, false);
  }

  /**
   * The method setCreatedBy
   * Associates a {@link com.jalvolio.model.mdm.ApplicationUser} with this object.
   */
  public void setCreatedBy(com.jalvolio.model.mdm.ApplicationUser pCreatedBy)
  {
     setValue(CREATED_BY, pCreatedBy, false);
  }
  
  /**
   * This attribute represents the date the term was initially introduced
   */
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

  /**
   * The method getCreationDate
   * This attribute represents the date the term was initially introduced
   * @return Date The creationDate.
   */
   public java.util.Date getCreationDate()
   {
     return (java.util.Date)getValue(CREATION_DATE, false);
   }

   /**
    * The method setCreationDate
    * This attribute represents the date the term was initially introduced
    * @param Date
    */
   public void setCreationDate(java.util.Date pCreationDate)
   {
     setValue(CREATION_DATE, pCreationDate, false);
   }
  /**
   * This attribute represents the default page for this term
   */
  public static final Attribute DEFAULT_PAGE = DEFINITION.getAttribute("defaultPage");
  
  
  /**
   * The method getDefaultPage
   * This attribute represents the default page for this term
   * @return String The defaultPage.
   */
  public String getDefaultPage()
  {
    return (String)getValue(DEFAULT_PAGE, false);
  }
  
  /**
   * The method setDefaultPage
   * This attribute represents the default page for this term
   * @param String
   */
  public void setDefaultPage(String pDefaultPage)
  {
    setValue(DEFAULT_PAGE, pDefaultPage, false);
  }
  
  /**
   * This represents the textual description of the term
   */
  public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
  /**
   * The method getDescription
   * This represents the textual description of the term
   * @return the string representation of description     
   */
   public String getDescription()
   {
     return (String)getValue(DESCRIPTION, false);
   }

   /**
    * The method setDescription
    * Sets the description Attribute of the object. This represents the textual description of the term
    * @param String
    */
   public void setDescription(String pDescription)
   {
     setValue(DESCRIPTION, pDescription, false);
   }


  /**
   * This attribute indicates if the term is enableForExternalUser or not
   */
  public static final Attribute ENABLE_FOR_EXTERNAL_USER = DEFINITION.getAttribute("enableForExternalUser");
    /**
     * The method isEnableForExternalUser
     * This attribute indicates if the term is enableForExternalUser or not
     * @return the Boolean representation of enableForExternalUser     
     */
     public Boolean isEnableForExternalUser()
     {
       return (Boolean)getValue(ENABLE_FOR_EXTERNAL_USER, false);
     }

     /**
      * The method setEnableForExternalUser
      * Sets the enableForExternalUser Attribute of the object. This attribute indicates if the term is enableForExternalUser or not
      * @param Boolean
      */
     public void setEnableForExternalUser(Boolean pEnableForExternalUser)
     {
       setValue(ENABLE_FOR_EXTERNAL_USER, pEnableForExternalUser, false);
     }

     /**
      * This attribute indicates if the term is enableForInternalUser or not
      */
     public static final Attribute ENABLE_FOR_INTERNAL_USER = DEFINITION.getAttribute("enableForInternalUser");
       /**
        * The method isEnableForInternalUser
        * This attribute indicates if the term is enableForInternalUser or not
        * @return the Boolean representation of enableForInternalUser     
        */
        public Boolean isEnableForInternalUser()
        {
          return (Boolean)getValue(ENABLE_FOR_INTERNAL_USER, false);
        }

        /**
         * The method setEnableForInternalUser
         * Sets the enableForInternalUser Attribute of the object. This attribute indicates if the term is enableForInternalUser or not
         * @param Boolean
         */
        public void setEnableForInternalUser(Boolean pEnableForInternalUser)
        {
          setValue(ENABLE_FOR_INTERNAL_USER, pEnableForInternalUser, false);
        }
  /**
   * This represents the date the term was modified
   */
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

  /**
   * The method getModificationDate
   * This represents the date the term was modified
   * @return Date The modificationDate.
   */
   public java.util.Date getModificationDate()
   {
     return (java.util.Date)getValue(MODIFICATION_DATE, false);
   }

   /**
    * The method setModificationDate
    * This represents the date the term was modified
    * @param Date
    */
   public void setModificationDate(java.util.Date pModificationDate)
   {
     setValue(MODIFICATION_DATE, pModificationDate, false);
   }

  /**
   * The ownerAccount attribute represents a unidirectional many-to-one 
   * relationship with <a href="ApplicationAccount.html"><code>ApplicationAccount</code></a>.
   * Thereby a reference to the associated ApplicationAccount is managed through this attribute.
   */
  public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
  
  /**
   * The method getOwnerAccount
   * Retrieves a reference to the {@link com.jalvolio.model.ApplicationAccount}</code> 
   * associated with this object.
   * @return ApplicationAccount
   */
  public com.jalvolio.model.ApplicationAccount  getOwnerAccount()
  {
    return (com.jalvolio.model.ApplicationAccount)getValue(OWNER_ACCOUNT, false);
  }

  /**
   * The method setOwnerAccount
   * Associates a {@link com.jalvolio.model.ApplicationAccount} with this object.
   */
  public void setOwnerAccount(com.jalvolio.model.ApplicationAccount pOwnerAccount)
  {
     setValue(OWNER_ACCOUNT, pOwnerAccount, false);
  }
  

  /** 
   * Use this method to get an instance of {@link com.jalvolio.model.tou.attributes.TermsOfUseContentAttributes}. This allows the caller to define expressions
   * against the a metadata-defined relationship. 
   *
   * @see com.jalvolio.model.tou.attributes.TermsOfUseContentAttributes
   */
  public static com.jalvolio.model.tou.attributes.TermsOfUseContentAttributes contents()
  {
    // Returns an expression helper for building query criteria across the contents relationship.
    // It does not load any content.
    return ATTRIBUTES.contents();
  }

  /** 
   * Use this method to get an instance of {@link com.jalvolio.model.mdm.attributes.ApplicationUserAttributes}. This allows the caller to define expressions
   * against the unidirectional metadata-defined relationship. 
   *
   * @see com.jalvolio.model.mdm.attributes.ApplicationUserAttributes
   */
  public static com.jalvolio.model.mdm.attributes.ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }
  
  /** 
   * Use this method to get an instance of {@link com.jalvolio.model.attributes.ApplicationAccountAttributes}. This allows the caller to define expressions
   * against the unidirectional metadata-defined relationship. 
   *
   * @see com.jalvolio.model.attributes.ApplicationAccountAttributes
   */
  public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount()
  {
    return ATTRIBUTES.ownerAccount();
  }
  
 
  
  /**
   * Begins creation of a select ObjectQuery
   * @return a ObjectQuery instance
   * @see com.jalvolio.or.ObjectQuery
   */
  public static ObjectQuery<TermsOfUse> select()
  {
    // A fresh query on each call, so criteria added by one caller never leak into another.
    return new ObjectQuery<TermsOfUse>(DEFINITION);
  }

  /**
   * Invoke this method to retrieve a list of values for the passed in attribute. If you only need
   * to return one column of data returning a list of <code>Persistent</code> objects would not be
   * efficient.
   * @param att The attribute
   * @return an instance of AttributeQuery
   * @see com.jalvolio.or.AttributeQuery
   */
  public static AttributeQuery select(Attribute att)
  {
    // Selects a single attribute column instead of whole objects. Use it when only one value per
    // row is needed.
    return new AttributeQuery(DEFINITION, att);
  }

  /**
   * Utility method for querying for a specific object via its unique key
   * @param id a Long value
   * @return a TermsOfUse object
   */
  public static TermsOfUse findByKey(Long id) 
    throws NoSuchObjectException
  {
    // Looks up a single term by id. It returns exactly one object or throws, and it never returns
    // null.
    ObjectQuery<TermsOfUse> request = new ObjectQuery<TermsOfUse>(DEFINITION);
    Expression where = ID.isEqualTo(id);
    // Logically deleted records are included, so a key lookup still finds a term whose record
    // state marks it deleted. Callers must check the record state themselves if they need only
    // active terms.
    request.setShowLogicalDeletes(true);
    List<TermsOfUse> objects = request.where(where).execute();
    // When no row matches, for example for an unknown id, the method throws the checked
    // NoSuchObjectException instead of returning null.
    if(objects.size() == 0)
    {
      throw new NoSuchObjectException(TermsOfUse.class, "[" + id + "]");
    }
    else if(objects.size() > 1)
    {
      throw new RuntimeException("More than one " + TermsOfUse.class.getName() + 
        " found with key [" + id + "]" + "!");
    }
    return objects.get(0);
  }

  /**
   * Protected constructor
   */
  protected TermsOfUse()
  {
    super();
  }

  /**
   * The commit method saves the a new instance to or updates an instance that 
   * already exists in the database.
   * @throws PersistenceException
   */
   public void commit() throws PersistenceException
   {
    // The object is registered with the persistence service before the commit, so that it is
    // included in what the commit writes. Swapping these two calls would commit without it.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
   }


  /**
   * Delegates to the superclass implementation of equals
   * @param other an Object
   * @return a boolean
   */
  public boolean equals(Object other)
  {
    // Kept as a delegation so that Set membership in the contents relationship follows the
    // persistence layer's identity rules.
    return super.equals(other);
  }

  /**
   * Delegates to the superclass implementation of hashcode
   * @return an integer
   */
  public int hashCode()
  {
    return super.hashCode();
  }

  /**
   * This is a string representation of this object. This string can be used as content to render in
   * popups or pick lists in your UI.
   * @return A String
   */
  public String toDisplay()
  {
    // The display string is the content type, a colon, and the description. A null value appears
    // as "null", because that is what the append and concatenation produce.
    StringBuffer sb = new StringBuffer();
    sb.append(getContentType());
    sb.append(":" + getDescription());
    
    String truncDisplayValue = sb.toString();
    int maxChars = 80;
    // The limit is inclusive. A string of exactly 80 characters still gets "..." appended. A
    // 100-character string becomes its first 80 characters plus "...", which is 83 characters in
    // all, so the result can exceed maxChars by 3.
    if (sb.length() >= maxChars)
    {
      truncDisplayValue = truncDisplayValue.substring(0, maxChars);
      truncDisplayValue += "...";
    }
    
    return (truncDisplayValue);
    
    
  }
  
  /**
   * This represents the state of a particular record.  It can be used to differentiate between deleted, pending,
   * and active records.
   */
  public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

   /**
   * The method getRecordState
   * This represents the state of a particular record.  It can be used to differentiate between deleted, pending,
   * and active records.
   * @return Integer The recordState.
   */
   public Integer getRecordState()
   {
     return (Integer)getValue(RECORD_STATE, false);
   }

   /**
    * The method setRecordState
    * This represents the state of a particular record.  It can be used to differentiate between deleted, pending,
    * and active records.
    * @param Integer   */
   public void setRecordState(Integer pRecordState)
   {
     setValue(RECORD_STATE, pRecordState, false);
   }
  /**
   * This represents the date the term starts.
   */
  public static final Attribute START_DATE = DEFINITION.getAttribute("startDate");

  /**
   * The method getStartDate
   * This represents the date the term starts.
   * @return Date The startDate.
   */
   public java.util.Date getStartDate()
   {
     return (java.util.Date)getValue(START_DATE, false);
   }

   /**
    * The method setStartDate
    * This represents the date the term starts.
    * @param Date
    */
   public void setStartDate(java.util.Date pStartDate)
   {
     setValue(START_DATE, pStartDate, false);
   }
  
  /**
   * Returns the content of this term in the given language, or null when there is none. It runs a
   * database query instead of scanning getContents, so content held only in memory and not yet
   * saved may not be found.
   */
  public TermsOfUseContent getTermContent(String languageCode)
  {
    ObjectQuery<TermsOfUseContent> _query = new ObjectQuery<TermsOfUseContent>(TermsOfUseContent.DEFINITION);
    // Matches on both language and owning term. The language must equal the stored value exactly,
    // with no fallback to CONTENT_DEFAULT_LANGUAGE.
    Expression  _where = TermsOfUseContent.LANGUAGE.isEqualTo(languageCode).and(TermsOfUseContent.TERM.isEqualTo(this));
    // Unlike findByKey, this query does not enable logical deletes, so whether deleted content is
    // returned depends on the query's default.
    List<TermsOfUseContent> _objects =  _query.where(_where).execute();
    
    // A missing language is treated as a normal outcome and yields null, so callers must handle a
    // null result.
    if(_objects.size() == 0)
    {
      return null;
    }
    else if(_objects.size() > 1)
    {
      // Two content rows with the same language under one term are treated as a data error. The
      // message names the language code and this term's id.
      throw new RuntimeException("More than one SSOTermContent found with key [" + languageCode + "," + this.getId() + "]" + "!");
    }
  
    return _objects.get(0);
  }
  
  /**
   * this is the date the term expire
   */
  public static final Attribute END_DATE = DEFINITION.getAttribute("endDate");

  /**
   * The method getEndDate
   * this is the date the term expire
   * @return Date The endDate.
   */
   public java.util.Date getEndDate()
   {
     return (java.util.Date)getValue(END_DATE, false);
   }

   /**
    * The method setEndDate
    * this is the date the term expire
    * @param Date
    */
   public void setEndDate(java.util.Date pEndDate)
   {
     setValue(END_DATE, pEndDate, false);
   }
}
