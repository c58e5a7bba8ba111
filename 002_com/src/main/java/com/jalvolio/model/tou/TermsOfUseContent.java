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
 * Persistent body of a term of use in one language. It holds either HTML/RTF text or a URL, and a
 * back-reference to its owning TermsOfUse.
 */
public class TermsOfUseContent extends Persistent
{
  /**
   * if you need to use metadata define it here
   */
  public static final BusinessObjectDefinition<TermsOfUseContent> DEFINITION =
              (BusinessObjectDefinition<TermsOfUseContent>) MetadataManager.getInstance()
              .getType(com.jalvolio.model.tou.TermsOfUseContent.class.getName());

  /**
   * Static fields initialize in textual order, so DEFINITION must stay declared above the
   * Attribute constants that call DEFINITION.getAttribute.
   */
  private static final com.jalvolio.model.tou.attributes.TermsOfUseContentAttributes ATTRIBUTES = new com.jalvolio.model.tou.attributes.TermsOfUseContentAttributes();
  
  /**
   * The key is held in this plain field rather than through setValue, so it is not stored as an
   * attribute value.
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
   * @return the key uniquely identifying the TermsOfUseContent     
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
   * This is the HTML or RTF of this Terms Of Use Content
   */
  public static final Attribute HTML = DEFINITION.getAttribute("html");
  /**
   * The method getHtml
   * This is the HTML or RTF of this Terms Of Use Content
   * @return the html content     
   */
   public java.io.Serializable getHtml()
   {
     // The value is typed only as Serializable, so callers must cast it to whatever type the
     // stored content uses.
     return (java.io.Serializable)getValue(HTML, false);
   }

   /**
    * The method setHtml
    * Sets the html Attribute of the object. This is the HTML or RTF of this Terms Of Use Content
    * @param Serializable
    */
   public void setHtml(java.io.Serializable pHtml)
   {
     setValue(HTML, pHtml, false);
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
   * This attribute represents the date the terms of use rule was created
   */
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

  /**
   * The method getCreationDate
   * This attribute represents the date the terms of use rule was created
   * @return Date The creationDate.
   */
   public java.util.Date getCreationDate()
   {
     return (java.util.Date)getValue(CREATION_DATE, false);
   }

   /**
    * The method setCreationDate
    * This attribute represents the date the terms of use rule was created
    * @param Date
    */
   public void setCreationDate(java.util.Date pCreationDate)
   {
     setValue(CREATION_DATE, pCreationDate, false);
   }
  /**
   * This attribute represents the date the terms of use rule was modified
   */
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

  /**
   * The method getModificationDate
   * This attribute represents the date the terms of use rule was modified
   * @return Date The modificationDate.
   */
   public java.util.Date getModificationDate()
   {
     return (java.util.Date)getValue(MODIFICATION_DATE, false);
   }

   /**
    * The method setModificationDate
    * This attribute represents the date the terms of use rule was modified
    * @param Date
    */
   public void setModificationDate(java.util.Date pModificationDate)
   {
     setValue(MODIFICATION_DATE, pModificationDate, false);
   }


  /**
   * This is the uRL link to the  of this Terms Of Use Content
   */
  public static final Attribute URL = DEFINITION.getAttribute("url");
  /**
   * The method getUrl
   * This is the uRL link to the  of this Terms Of Use Content
   * @return the string representation of url     
   */
   public String getUrl()
   {
     return (String)getValue(URL, false);
   }

   /**
    * The method setUrl
    * Sets the url Attribute of the object. This is the uRL link to the  of this Terms Of Use Content
    * @param String
    */
   public void setUrl(String pUrl)
   {
     setValue(URL, pUrl, false);
   }


  /**
   * This representes the alternative lanauge
   */
  public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");
  /**
   * The method getLanguage
   * This representes the alternative lanauge
   * @return the string representation of language     
   */
   public String getLanguage()
   {
     return (String)getValue(LANGUAGE, false);
   }

   /**
    * The method setLanguage
    * Sets the language Attribute of the object. This representes the alternative lanauge
    * @param String
    */
   public void setLanguage(String pLanguage)
   {
     setValue(LANGUAGE, pLanguage, false);
   }


  /**
   * term represents a many-to-one 
   * relationship with {@link com.jalvolio.model.tou.TermsOfUse}.
   * Thereby a reference to the associated TermsOfUse is managed through this attribute.
   */
  public static final Attribute TERM = DEFINITION.getAttribute("term");
  /**
   * The method getTerm
   * Retrieves a reference to the {@link com.jalvolio.model.tou.TermsOfUse}</code> 
   * associated with this object.
   * @return TermsOfUse
   */
   public com.jalvolio.model.tou.TermsOfUse  getTerm()
  {
    // Returns whatever term was last set or loaded. Removing this content from a term's contents
    // set does not change this value.
    return (com.jalvolio.model.tou.TermsOfUse)getValue(TERM, false);
  }

  /**
   * The method setTerm
   * Associates a {@link com.jalvolio.model.tou.TermsOfUse}</code> with this object.
   */
  public void setTerm(com.jalvolio.model.tou.TermsOfUse pTerm)
  {
     // Only sets this side of the relationship. Use TermsOfUse.addContent so the term's contents
     // set also holds this object.
     setValue(TERM, pTerm, false);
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
   * Use this method to get an instance of {@link com.jalvolio.model.tou.attributes.TermsOfUseAttributes}. This allows the caller to define expressions
   * against the metadata-defined relationship. 
   *
   * @see com.jalvolio.model.tou.attributes.TermsOfUseAttributes
   */
  public static com.jalvolio.model.tou.attributes.TermsOfUseAttributes term()
  {
    // Returns an expression helper for building criteria on the owning term, such as the term
    // condition used in TermsOfUse.getTermContent.
    return ATTRIBUTES.term();
  }
  
 
  
  /**
   * Begins creation of a select ObjectQuery
   * @return a ObjectQuery instance
   * @see com.jalvolio.or.ObjectQuery
   */
  public static ObjectQuery<TermsOfUseContent> select()
  {
    // A fresh query on each call, so criteria added by one caller never affect another.
    return new ObjectQuery<TermsOfUseContent>(DEFINITION);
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
    return new AttributeQuery(DEFINITION, att);
  }

  /**
   * Utility method for querying for a specific object via its unique key
   * @param id a Long value
   * @return a TermsOfUseContent object
   */
  public static TermsOfUseContent findByKey(Long id) 
    throws NoSuchObjectException
  {
    // Looks up a single content record by id. It returns exactly one object or throws, and it
    // never returns null.
    ObjectQuery<TermsOfUseContent> request = new ObjectQuery<TermsOfUseContent>(DEFINITION);
    Expression where = ID.isEqualTo(id);
    // Logically deleted content is included, so a key lookup still finds records marked deleted.
    request.setShowLogicalDeletes(true);
    List<TermsOfUseContent> objects = request.where(where).execute();
    // When no row matches, the method throws the checked NoSuchObjectException instead of
    // returning null.
    if(objects.size() == 0)
    {
      throw new NoSuchObjectException(TermsOfUseContent.class, "[" + id + "]");
    }
    else if(objects.size() > 1)
    {
      throw new RuntimeException("More than one " + TermsOfUseContent.class.getName() + 
        " found with key [" + id + "]" + "!");
    }
    return objects.get(0);
  }

  /**
   * Protected constructor
   */
  protected TermsOfUseContent()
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
    // The object is registered before the commit so that the commit includes it. Swapping these
    // two calls would commit without it.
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
    // Kept as a delegation so that Set membership in TermsOfUse.contents follows the persistence
    // layer's identity rules.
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
    // Unlike TermsOfUse.toDisplay, this string is not truncated. The full string form of the html
    // value is embedded, so the result can be as long as the stored content.
    StringBuffer sb = new StringBuffer();
    sb.append("TermsOfUseContent(");
    sb.append("id=" + this.getId());
    sb.append(",creationDate=" + this.getCreationDate());
    sb.append(",html=" + this.getHtml());
    sb.append(",language=" + this.getLanguage());
    sb.append(",modificationDate=" + this.getModificationDate());
    sb.append(",url=" + this.getUrl());
    sb.append(")");
    return sb.toString();
  }
}
