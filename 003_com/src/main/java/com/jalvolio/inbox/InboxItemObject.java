/*
 * Persistent record that links an inbox item to an arbitrary business object by storing that
 * object's type name and its key as a string, along with creation and modification audit fields.
 * Each property except the id is read and written through the inherited getValue/setValue, using
 * attribute handles resolved from the metadata definition when the class loads. Static helpers
 * build queries against that definition. getObject turns the stored type name back into a
 * definition, converts the string key to the key attribute's type and loads the linked object
 * through that definition's findByKey.
 */
package com.jalvolio.inbox;

import com.jalvolio.exception.RMException;
import com.jalvolio.inbox.attributes.InboxItemAttributes;
import com.jalvolio.inbox.attributes.InboxItemObjectAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class InboxItemObject extends Persistent {

  /**
   * Resolved once at class initialization from the metadata registry. Every attribute constant
   * below reads it, so it must stay declared before them.
   */
  public static final BusinessObjectDefinition<InboxItemObject> DEFINITION = (BusinessObjectDefinition<InboxItemObject>) MetadataManager.getInstance().getType("com.jalvolio.inbox.InboxItemObject");

  /**
   * Shared attribute-path helper used by inboxItem() and createdBy() to reach the attributes of
   * related objects.
   */
  private static final InboxItemObjectAttributes ATTRIBUTES = new InboxItemObjectAttributes();

  public static final Attribute ID = DEFINITION.getAttribute("id");
  public static final Attribute INBOX_ITEM = DEFINITION.getAttribute("inboxItem");
  public static final Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");
  public static final Attribute OBJECT_ID = DEFINITION.getAttribute("objectId");

  /**
   * The id is kept in a plain field, unlike the other properties, which go through
   * getValue/setValue.
   */
  private Long _id;

  protected InboxItemObject()
  {
  }

  public Long getId() {
    return _id;
  }

  public void setId(Long id) {
    _id = id;
  }

  public InboxItem getInboxItem() {
    return (InboxItem) getValue(INBOX_ITEM, false);
  }

  public void setInboxItem(InboxItem inboxItem) {
    setValue(INBOX_ITEM, inboxItem, false);
  }

  public String getObjectClassName() {
    return (String) getValue(OBJECT_CLASS_NAME, false);
  }

  public void setObjectClassName(String objectClassName) {
    setValue(OBJECT_CLASS_NAME, objectClassName, false);
  }

  public String getObjectId() {
    return (String) getValue(OBJECT_ID, false);
  }

  public void setObjectId(String objectId) {
    setValue(OBJECT_ID, objectId, false);
  }

  public static InboxItemAttributes inboxItem() {
    return ATTRIBUTES.inboxItem();
  }

  public static ObjectQuery<InboxItemObject> select() {
    return new ObjectQuery<InboxItemObject>(DEFINITION);
  }

  public static AttributeQuery select(Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
   * Looks up by id with logical deletes included, so a logically deleted row is still found. Zero
   * matches throws NoSuchObjectException and more than one throws RuntimeException, so a caller
   * gets exactly one object or an exception.
   */
  public static InboxItemObject findByKey(Long id)
      throws NoSuchObjectException {
    ObjectQuery<InboxItemObject> request = new ObjectQuery<InboxItemObject>(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    request.setShowLogicalDeletes(true);
    List objects = request.where(expression).execute();
    if (objects.size() == 0) {
      throw new NoSuchObjectException(InboxItemObject.class, "[" + id + "]");
    }
    if (objects.size() > 1) {
      throw new RuntimeException("More than one " + InboxItemObject.class.getName() + " found with key [" + id + "]" + "!");
    }
    return (InboxItemObject) objects.get(0);
  }

  /**
   * Equality and hash code are taken unchanged from Persistent.
   */
  public boolean equals(Object o) {
    return super.equals(o);
  }

  public int hashCode()
  {
    return super.hashCode();
  }

  /**
   * Loads the linked object with both row-level and dataset security applied.
   */
  public Persistent getObject()
    throws RMException
  {
    return getObject(true, true);
  }

  public Persistent getObject(boolean applyRowLevelSecurity, boolean applyDatasetSecurity)
    throws RMException
  {
    // The stored class name is used as a metadata type name, so it must match a registered
    // definition; NotificationManager stores getDefinition().getClassName() here.
    BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)MetadataManager.getInstance().getType(getObjectClassName());

    // The key was stored as a string, so the key attribute's type converts it back to a value of
    // that type before the lookup.
    Serializable keyValue = (Serializable) bod.getKeyAttribute().getType().toValue(getObjectId());
    return bod.findByKey(keyValue, applyRowLevelSecurity, applyDatasetSecurity);
  }

  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

  public Date getCreationDate()
  {
    return (Date)getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false);
  }

  public Date getModificationDate()
  {
    return (Date)getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date modificationDate)
  {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }

  public ApplicationUser getCreatedBy()
  {
    return (ApplicationUser)getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser createdBy)
  {
    setValue(CREATED_BY, createdBy, false);
  }

  public static ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }

  /**
   * Builds a one-line debug string that leaves out the inbox item and creator.
   */
  public String toDisplay() {
    StringBuffer sb = new StringBuffer();
    sb.append("InboxItemObject(");
    sb.append("ID="+getId());
    sb.append(",objectClassName="+getObjectClassName());
    sb.append(",objectID="+getObjectId());
    sb.append(",creationDate="+getCreationDate());
    sb.append(",modificationDate="+getModificationDate());
    sb.append(")");
    return sb.toString();
  }
}
