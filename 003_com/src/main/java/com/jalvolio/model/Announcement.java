package com.jalvolio.model;

import java.util.Date;

public class Announcement extends com.jalvolio.or.Persistent
{


  /**
   * The metadata type is resolved by class name when the class initializes. Every attribute
   * constant depends on it, so the declaration order matters.
   */
  public static final com.jalvolio.metadata.BusinessObjectDefinition<Announcement> DEFINITION = (com.jalvolio.metadata.BusinessObjectDefinition) com.jalvolio.metadata
      .MetadataManager.getInstance().getType("com.jalvolio.model.Announcement");



  private final static com.jalvolio.model.attributes.AnnouncementAttributes ATTRIBUTES = new com.jalvolio.model.attributes.AnnouncementAttributes();



  public final static com.jalvolio.metadata.Attribute ID = DEFINITION.getAttribute("id");



  public final static com.jalvolio.metadata.Attribute ENABLED = DEFINITION.getAttribute("enabled");



  public final static com.jalvolio.metadata.Attribute START_TIME = DEFINITION.getAttribute("startTime");



  public final static com.jalvolio.metadata.Attribute END_TIME = DEFINITION.getAttribute("endTime");



  public final static com.jalvolio.metadata.Attribute ANNOUNCEMENT_NAME = DEFINITION.getAttribute("announcementName");



  public final static com.jalvolio.metadata.Attribute ANNOUNCEMENT_TEXT = DEFINITION.getAttribute("announcementText");



  public final static com.jalvolio.metadata.Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");



  public final static com.jalvolio.metadata.Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");



  public final static com.jalvolio.metadata.Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");



  public final static com.jalvolio.metadata.Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");



  /**
   * The id is held in a field and not in the attribute store that backs every other property.
   */
  private Long _id;





  protected Announcement() {
  }



  /**
   * Gets the id Object
   * @return Long
   */
  public Long getId()
  {
    return _id;
  }



  /**
   * Sets the id Object
   * @param id id Object
   */
  public void setId(Long id)
  {
    _id = id;
  }



  /**
   * Gets the enabled Object
   * @return Boolean
   */
  public Boolean isEnabled()
  {
    return (Boolean)getValue(ENABLED, false);
  }



  /**
   * Sets the enabled Object
   * @param enabled enabled Object
   */
  public void setEnabled(Boolean enabled)
  {
    setValue(ENABLED, enabled, false);
  }



  /**
   * Gets the startTime Object
   * @return Date
   */
  public Date getStartTime()
  {
    return (Date)getValue(START_TIME, false);
  }



  /**
   * Sets the startTime Object
   * @param startTime startTime Object
   */
  public void setStartTime(Date startTime)
  {
    setValue(START_TIME, startTime, false);
  }



  /**
   * Gets the endTime Object
   * @return Date
   */
  public Date getEndTime()
  {
    return (Date)getValue(END_TIME, false);
  }



  /**
   * Sets the endTime Object
   * @param endTime endTime Object
   */
  public void setEndTime(Date endTime)
  {
    setValue(END_TIME, endTime, false);
  }



  /**
   * Gets the announcementName Object
   * @return String
   */
  public String getAnnouncementName()
  {
    return (String)getValue(ANNOUNCEMENT_NAME, false);
  }



  /**
   * Sets the announcementName Object
   * @param announcementName announcementName Object
   */
  public void setAnnouncementName(String announcementName)
  {
    setValue(ANNOUNCEMENT_NAME, announcementName, false);
  }



  /**
   * Gets the announcementText Object
   * @return Object
   */
  public Object getAnnouncementText()
  {
    // The text is exposed as a plain Object, so callers have to know its stored runtime type
    // before casting.
    return getValue(ANNOUNCEMENT_TEXT, false);
  }



  /**
   * Sets the announcementText Object
   * @param announcementText announcementText Object
   */
  public void setAnnouncementText(Object announcementText)
  {
    setValue(ANNOUNCEMENT_TEXT, announcementText, false);
  }



  /**
   * Gets the ownerAccount Object
   * @return com.jalvolio.model.ApplicationAccount
   */
  public com.jalvolio.model.ApplicationAccount getOwnerAccount()
  {
    return (com.jalvolio.model.ApplicationAccount)getValue(OWNER_ACCOUNT, false);
  }



  /**
   * Sets the ownerAccount Object
   * @param ownerAccount ownerAccount Object
   */
  public void setOwnerAccount(com.jalvolio.model.ApplicationAccount ownerAccount)
  {
    setValue(OWNER_ACCOUNT, ownerAccount, false);
  }



  /**
   * Gets the creationDate Object
   * @return Date
   */
  public Date getCreationDate()
  {
    return (Date)getValue(CREATION_DATE, false);
  }



  /**
   * Sets the creationDate Object
   * @param creationDate creationDate Object
   */
  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false);
  }



  /**
   * Gets the modificationDate Object
   * @return Date
   */
  public Date getModificationDate()
  {
    return (Date)getValue(MODIFICATION_DATE, false);
  }



  /**
   * Sets the modificationDate Object
   * @param modificationDate modificationDate Object
   */
  public void setModificationDate(Date modificationDate)
  {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }



  /**
   * Gets the createdBy Object
   * @return com.jalvolio.model.ApplicationUser
   */
  public com.jalvolio.model.ApplicationUser getCreatedBy()
  {
    return (com.jalvolio.model.ApplicationUser)getValue(CREATED_BY, false);
  }



  /**
   * Sets the createdBy Object
   * @param createdBy createdBy Object
   */
  public void setCreatedBy(com.jalvolio.model.ApplicationUser createdBy)
  {
    setValue(CREATED_BY, createdBy, false);
  }

  /**
   * Gives the attribute path of the owner account, for use in building queries.
   */
  public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
    return ATTRIBUTES.ownerAccount();
  }



  /**
   * Gives the attribute path of the creating user, for use in building queries.
   */
  public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
    return ATTRIBUTES.createdBy();
  }



  public static com.jalvolio.or.ObjectQuery<Announcement> select() {
    return new com.jalvolio.or.ObjectQuery<Announcement>(DEFINITION);
  }



  public static com.jalvolio.or.AttributeQuery select(com.jalvolio.metadata.Attribute attribute) {
    return new com.jalvolio.or.AttributeQuery(DEFINITION, attribute);
  }



  /**
   * Loads one announcement by id, including logically deleted rows. Throws NoSuchObjectException
   * when no row matches, and a RuntimeException when more than one does.
   */
  public static Announcement findByKey(Long id) throws com.jalvolio.or.NoSuchObjectException {
    com.jalvolio.or.ObjectQuery<Announcement> request = new com.jalvolio.or.ObjectQuery<Announcement>(DEFINITION);

    com.jalvolio.or.expression.Expression expression = ID.isEqualTo(id);

    // Logical deletes are included, so a soft-deleted announcement is still returned by its key
    // rather than reported as missing.
    request.setShowLogicalDeletes(true);

    java.util.List found = request.where(expression).execute();

    if (found.size() == 0) {
      throw new com.jalvolio.or.NoSuchObjectException(Announcement.class,
        new StringBuilder().append("[").append(id).append("]").toString());
    }

    // Two or more rows for one key means the data is inconsistent. This throws instead of
    // returning the first match.
    if (found.size() > 1) {
      throw new RuntimeException(new StringBuilder().append("More than one ")
        .append("com.jalvolio.model.Announcement")
        .append(" found with key [").append(id).append("]").append("!").toString());
    }

    return (Announcement)found.get(0);
  }




  /**
   * Saves or updates this announcement and then commits the persistence service as a whole. That
   * means any other pending work in the same service is committed as well, not only this object.
   */
  @Override
  public void commit() throws com.jalvolio.or.PersistenceException
  {
    com.jalvolio.or.PersistenceService.getInstance().saveOrUpdate(this);com.jalvolio.or.PersistenceService.getInstance().commit();
  }



  @Override
  public boolean equals(Object o) {
    return super.equals(o);
  }



  @Override
  public int hashCode() {
    return super.hashCode();
  }



  /**
   * Shows only the id, so an announcement that has not been saved yet displays as "null".
   */
  @Override
  public String toDisplay() {
    StringBuffer sb = new StringBuffer();

    sb.append(getId());

    return sb.toString();
  }



}
