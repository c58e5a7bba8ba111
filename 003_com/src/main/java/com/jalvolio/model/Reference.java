package com.jalvolio.model;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ReferenceAttributes;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A reference value.
 */
public class Reference extends Persistent {
  /**
   * Caches per category come from Dataset; the lifecycle hooks below clear them whenever a row
   * changes.
   */
  private static final Logger s_log = Logger.getLogger(Reference.class.getName());
  public static final BusinessObjectDefinition<Reference> DEFINITION;
  public static final Attribute ID;
  public static final Attribute ADDITIONAL_TEXT;
  public static final Attribute AUTH_LEVEL;
  public static final Attribute CATEGORY;
  public static final Attribute MISC_FIELD;
  public static final Attribute SUBCATEGORY;
  public static final Attribute TEXT;

  static {
    // Runs at class load; the later static initialisers for audit, owner and record-state
    // attributes depend on DEFINITION being set here first.
    DEFINITION = (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.Reference");
    ID = DEFINITION.getAttribute("id");
    ADDITIONAL_TEXT = DEFINITION.getAttribute("additionalText");
    AUTH_LEVEL = DEFINITION.getAttribute("authLevel");
    CATEGORY = DEFINITION.getAttribute("category");
    MISC_FIELD = DEFINITION.getAttribute("miscField");
    SUBCATEGORY = DEFINITION.getAttribute("subcategory");
    TEXT = DEFINITION.getAttribute("text");
  }

  private Long _id;

  /**
   * Protected, so outside code gets Reference instances from queries, the copy constructor or
   * subclasses.
   */
  protected Reference() {
    //Prevent users from creating a Reference.
  }

  /**
   * Copies only the descriptive fields. The id, owner account, dates, creator and record state are
   * not copied, so a save stores the copy as a new row with no owner unless one is set.
   */
  public Reference(Reference that) {
    setDefaults();

    setAdditionalText(that.getAdditionalText());
    setAuthLevel(that.getAuthLevel());
    setCategory(that.getCategory());
    setMiscField(that.getMiscField());
    setSubcategory(that.getSubcategory());
    setText(that.getText());
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id) {
    _id = id;
  }

  public String getAdditionalText() {
    return (String)getValue(ADDITIONAL_TEXT, false);
  }

  public void setAdditionalText(String additionalText) {
    setValue(ADDITIONAL_TEXT, additionalText, false);
  }

  public String getAuthLevel() {
    return (String)getValue(AUTH_LEVEL, false);
  }

  public void setAuthLevel(String authLevel) {
    setValue(AUTH_LEVEL, authLevel, false);
  }

  public String getCategory() {
    return (String)getValue(CATEGORY, false);
  }

  public void setCategory(String category) {
    setValue(CATEGORY, category, false);
  }

  public String getMiscField() {
    return (String)getValue(MISC_FIELD, false);
  }

  public void setMiscField(String miscField) {
    setValue(MISC_FIELD, miscField, false);
  }

  public String getSubcategory() {
    return (String)getValue(SUBCATEGORY, false);
  }

  public void setSubcategory(String subcategory) {
    setValue(SUBCATEGORY, subcategory, false);
  }

  public String getText() {
    return (String)getValue(TEXT, false);
  }

  public void setText(String text) {
    setValue(TEXT, text, false);
  }

  /**
   * Retrieves Reference with the given key, if any.
   *
   * @param   id
   * @return   the Reference with the given key.
   * @throws  NoSuchObjectException
   *             if no objects exist with the given key value.
   */
  public static Reference findByKey(Long id) throws NoSuchObjectException {
    ObjectQuery<Reference> request = new ObjectQuery<Reference>(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    // Soft-deleted rows are included, so a deleted id still resolves.
    request.setShowLogicalDeletes(true);

    List objects = request.where(expression).execute();
    if(objects.size() == 0) {
      throw new NoSuchObjectException(Reference.class, "[" + id + "]");
    }
    else if(objects.size() > 1) {
      throw new RuntimeException("More than one " + Reference.class.getName() + " found with key [" + id + "]" + "!");
    }
    else {
      return (Reference)objects.get(0);
    }
  }

  public boolean equals(Object o) {
    return super.equals(o);
  }

  public int hashCode() {
    return super.hashCode();
  }

  /**
    * An English description of this object.
    * @return  An English description of this object.
    */
  public String toDisplay() {
    // Falls back to the subcategory when there is no text, and returns null when both are null.
    if (getText() == null) {
      return getSubcategory();
    } else {
      return getText();
    }
  }

  /**
    * Gets an ObjectQuery for this object.
    * @return an ObjectQuery for this object.
    */
  public static ObjectQuery<Reference> select() {
    return new ObjectQuery<Reference>(DEFINITION);
  }

  /**
    * Gets an AttributeQuery for this object.
    * @return an AttributeQuery for this object.
    */
  public static AttributeQuery select (Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
    * Gets an ObjectQuery for all of the records of this type in the given category.
    * @param category
    * @return an ObjectQuery for all of the records of this type in the given category.
    */
  public static ObjectQuery<Reference> selectByCategory(String category) {
    // Rows in one category ordered by subcategory; the category string itself becomes the query's
    // name message.
    ObjectQuery<Reference> query = select().where(CATEGORY.isEqualTo(category)).orderBy(SUBCATEGORY);
    query.setName(new Message(category));
    return query;
  }

  /**
   * Get text for a subcategory in a category. If a reference cannot be found, creates a label from the subcategory.
   * @param category
   * @param subcategory
   * @return The text for a subcategory in a category. If a reference cannot be found, creates a label from the subcategory.
   */
  public static Message decode(String category, String subcategory) {
    // Looks up the category's cached map by subcategory instead of querying. A missing entry logs
    // a warning and returns a label built from the subcategory, so callers always receive a
    // Message.
    Reference ref = (Reference)getReferenceMap(category).get(subcategory);
    if (ref == null) {
      s_log.warn("No value found in Reference for " + category + ", " + subcategory + "!");
      return StringUtil.createLabel(new Message(subcategory));
    } else {
      return new Message(ref.getText());
    }
  }

  public static void reset(String category) {
    // Drops the cached map for the category so the next lookup reloads it.
    Dataset.getInstance().resetReference(category);
  }

  public static Map getReferenceMap(String category) {
    return Dataset.getInstance().getReferenceMap(category);
  }

  public static Reference getReference(String category, String subcategory) {
    return Dataset.getInstance().getReference(category, subcategory);
  }

  public static AttributeQuery selectCount() {
    return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
  }

  private static final ReferenceAttributes ATTRIBUTES = new ReferenceAttributes ();
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute ("creationDate");
  public Date getCreationDate() {
    return (Date)getValue(CREATION_DATE, false);
  }
  public void setCreationDate(Date aCreationDate) {
    setValue(CREATION_DATE, aCreationDate, false);
  }
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute ("modificationDate");
  public Date getModificationDate() {
    return (Date)getValue(MODIFICATION_DATE, false);
  }
  public void setModificationDate(Date aModificationDate) {
    setValue(MODIFICATION_DATE, aModificationDate, false);
  }
  public static final Attribute CREATED_BY = DEFINITION.getAttribute ("createdBy");
  public ApplicationUser getCreatedBy() {
    return (ApplicationUser)getValue(CREATED_BY, false);
  }
  public void setCreatedBy(ApplicationUser aCreatedBy) {
    setValue(CREATED_BY, aCreatedBy, false);
  }
  public static ApplicationUserAttributes createdBy() {
    return ATTRIBUTES.createdBy();
  }

  public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute ("ownerAccount");
  public ApplicationAccount getOwnerAccount() {
    return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
  }
  public void setOwnerAccount(ApplicationAccount anOwnerAccount) {
    setValue(OWNER_ACCOUNT, anOwnerAccount, false);
  }
  public static ApplicationAccountAttributes ownerAccount() {
    return ATTRIBUTES.ownerAccount();
  }

  /**
   * Copies the references of the given category that have no owner account, and commits.
   *
   * @param category
   * @param exceptThisOne the one reference to not copy.
   * @throws PersistenceException
   */
  public static void copyReferences(String category, Long exceptThisOne)
    throws PersistenceException {
    // Wraps the single id in a list; a null id means nothing is excluded.
    List<Long> exceptThese = new ArrayList<Long>();
    if (exceptThisOne != null) {
      exceptThese.add(exceptThisOne);
    }
    copyReferences(category, exceptThese);
  }

  /**
   * Copies the references of the given category that have no owner account, and commits.
   *
   * @param category
   * @param exceptThese the ids of the references to not copy.
   * @throws PersistenceException
   */
  public static void copyReferences(String category, List<Long> exceptThese)
    throws PersistenceException {
    ObjectQuery<Reference> query =
      Reference
      .select()
      .where(Reference.CATEGORY.isEqualTo(category).and(Reference.OWNER_ACCOUNT.isNull()));
    // The dataset expression is switched off so the query returns the shared rows without an owner
    // account regardless of the caller's dataset.
    query.setApplyDatasetExpression(false);

    for (Reference ref : query.execute()) {
      // An excluded id is skipped; a null list excludes nothing.
      if (exceptThese != null && exceptThese.contains(ref.getId())) {
        continue;
      } else {
        // Each copy is saved as a new record, and each insert also resets the category cache
        // through onInsert.
        Reference newRef = new Reference(ref);
        PersistenceService.getInstance().saveOrUpdate(newRef);
      }
    }
    // A single commit after the loop, so every copy in the category is committed together; a
    // failure in saveOrUpdate throws before the commit.
    PersistenceService.getInstance().commit();
  }

    /**
     * Resets the cached references of this object's category in the Dataset on insert.
     * @throws RMException
     */
    protected void onInsert ()
        throws RMException
    {
        // Any insert, update or delete of a row clears the cached map for its category, so decode
        // and getReferenceMap stay consistent with storage.
        reset(getCategory());
    }

    /**
     * Resets the cached references of this object's category in the Dataset on update.
     * @throws RMException
     */
    protected void onUpdate ()
        throws RMException
    {
        reset(getCategory());
    }

    /**
     * Resets the cached references of this object's category in the Dataset on delete.
     * @throws RMException
     */
    protected void onDelete ()
        throws RMException
    {
        reset(getCategory());
    }

    public static final Attribute RECORD_STATE;

    static {
        // A separate static block that must come after the first, because it reads DEFINITION.
        RECORD_STATE = DEFINITION.getAttribute("recordState");
    }

    public Integer getRecordState() {
        return (Integer)getValue(RECORD_STATE, false);
    }
    public void setRecordState(Integer aRecordState) {
        setValue(RECORD_STATE, aRecordState, false);
    }
}
