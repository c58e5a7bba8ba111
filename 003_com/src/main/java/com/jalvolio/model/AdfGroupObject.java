package com.jalvolio.model;

/**
 * An object belonging to a group.  Rather than holding a typed reference,
 * the object is identified by its class name and object id.
 */
public class AdfGroupObject extends com.jalvolio.or.Persistent
{


  /**
   * The metadata type is fetched by its fully qualified name when the class initializes. The
   * attribute constants below all read from it, so it has to be declared before them.
   */
  public static final com.jalvolio.metadata.BusinessObjectDefinition<AdfGroupObject> DEFINITION = (com.jalvolio.metadata.BusinessObjectDefinition) com.jalvolio.metadata
      .MetadataManager.getInstance().getType("com.jalvolio.model.AdfGroupObject");



  private final static com.jalvolio.model.attributes.AdfGroupObjectAttributes ATTRIBUTES = new com.jalvolio.model.attributes.AdfGroupObjectAttributes();



  public final static com.jalvolio.metadata.Attribute ID = DEFINITION.getAttribute("id");



  public final static com.jalvolio.metadata.Attribute GROUP = DEFINITION.getAttribute("group");



  public final static com.jalvolio.metadata.Attribute OBJECT_CLASS_NAME = DEFINITION.getAttribute("objectClassName");



  public final static com.jalvolio.metadata.Attribute OBJECT_ID = DEFINITION.getAttribute("objectId");



  /**
   * The id lives in its own field instead of going through getValue/setValue like the other
   * attributes, so setId does not pass through the attribute store.
   */
  private Long _id;





  protected AdfGroupObject() {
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
   * Gets the group this object belongs to.
   * @return com.jalvolio.model.metadata.AdfGroup
   */
  public com.jalvolio.model.metadata.AdfGroup getGroup()
  {
    return (com.jalvolio.model.metadata.AdfGroup)getValue(GROUP, false);
  }



  /**
   * Sets the group this object belongs to.
   * @param group com.jalvolio.model.metadata.AdfGroup
   */
  public void setGroup(com.jalvolio.model.metadata.AdfGroup group)
  {
    setValue(GROUP, group, false);
  }



  /**
   * Gets the objectClassName Object
   * @return String
   */
  public String getObjectClassName()
  {
    return (String)getValue(OBJECT_CLASS_NAME, false);
  }



  /**
   * Sets the objectClassName Object
   * @param objectClassName objectClassName Object
   */
  public void setObjectClassName(String objectClassName)
  {
    setValue(OBJECT_CLASS_NAME, objectClassName, false);
  }



  /**
   * Gets the objectId Object
   * @return String
   */
  public String getObjectId()
  {
    return (String)getValue(OBJECT_ID, false);
  }



  /**
   * Sets the objectId Object
   * @param objectId objectId Object
   */
  public void setObjectId(String objectId)
  {
    setValue(OBJECT_ID, objectId, false);
  }

  public static com.jalvolio.model.metadata.attributes.AdfGroupAttributes group() {
    return ATTRIBUTES.group();
  }



  public static com.jalvolio.or.ObjectQuery<AdfGroupObject> select() {
    return new com.jalvolio.or.ObjectQuery<AdfGroupObject>(DEFINITION);
  }



  public static com.jalvolio.or.AttributeQuery select(com.jalvolio.metadata.Attribute attribute) {
    return new com.jalvolio.or.AttributeQuery(DEFINITION, attribute);
  }



  /**
   * Looks up one group object by id, including logically deleted rows. Throws
   * NoSuchObjectException when no row matches, and a RuntimeException when more than one does. A
   * null id is passed to the query as it stands.
   */
  public static AdfGroupObject findByKey(Long id) throws com.jalvolio.or.NoSuchObjectException {
    com.jalvolio.or.ObjectQuery<AdfGroupObject> request = new com.jalvolio.or.ObjectQuery<AdfGroupObject>(DEFINITION);

    com.jalvolio.or.expression.Expression expression = ID.isEqualTo(id);

    // Logical deletes are included, so a key that was soft-deleted still resolves here rather than
    // raising NoSuchObjectException.
    request.setShowLogicalDeletes(true);

    java.util.List found = request.where(expression).execute();

    if (found.size() == 0) {
      throw new com.jalvolio.or.NoSuchObjectException(AdfGroupObject.class,
        new StringBuilder().append("[").append(id).append("]").toString());
    }

    // More than one row for a single key breaks the uniqueness the key is supposed to have. This
    // fails loudly instead of picking one of the rows arbitrarily.
    if (found.size() > 1) {
      throw new RuntimeException(new StringBuilder().append("More than one ")
        .append("com.jalvolio.model.AdfGroupObject")
        .append(" found with key [").append(id).append("]").append("!").toString());
    }

    return (AdfGroupObject)found.get(0);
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
   * The output covers the id, class name and object id but leaves out the group.
   */
  @Override
  public String toDisplay() {
    StringBuffer sb = new StringBuffer();

    sb.append("AdfGroupObject(");
    
    sb.append("ID=" + getId());
    
    sb.append(",objectClassName=" + getObjectClassName());
    
    sb.append(",objectID=" + getObjectId());

    sb.append(")");
    
    return sb.toString();
  }


  
}
