/*
 * Maps a record that links an ApplicationUser to a Category with a type string onto the
 * persistence layer. A static block resolves the type's BusinessObjectDefinition by name and one
 * Attribute handle per field. Every accessor except the id reads or writes through Persistent's
 * getValue and setValue with those handles. select and findByKey build queries over the same
 * definition, and user(), category() and createdBy() return attribute paths from the shared
 * UserCategoryAttributes.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.UserCategoryAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class UserCategory extends Persistent
{

  public static final BusinessObjectDefinition<UserCategory> DEFINITION;
  private static final UserCategoryAttributes ATTRIBUTES;
  /**
   * The key is held in this plain field, not in the getValue/setValue store used by the other
   * properties.
   */
  private Long _id;

  protected UserCategory()
  {
  }

  public Long getId()
  {
    return _id;
  }

  public void setId(Long id)
  {
    _id = id;
  }
  /**
   * The ApplicationUser here is resolved within com.jalvolio.model.mdm, so it is not necessarily
   * the com.jalvolio.model.ApplicationUser used by the other classes.
   */
  public ApplicationUser getUser()
  {
    return (ApplicationUser) getValue(USER, false);
  }

  public void setUser(ApplicationUser user)
  {
    setValue(USER, user, false);
  }

  public Category getCategory()
  {
    return (Category) getValue(CATEGORY, false);
  }

  public void setCategory(Category category)
  {
    setValue(CATEGORY, category, false);
  }

  public String getType()
  {
    return (String) getValue(TYPE, false);
  }

  public void setType(String type)
  {
    setValue(TYPE, type, false);
  }

  public static ApplicationUserAttributes user()
  {
    return ATTRIBUTES.user();
  }

  public static CategoryAttributes category()
  {
    return ATTRIBUTES.category();
  }

  public static ObjectQuery<UserCategory> select()
  {
    return new ObjectQuery(DEFINITION);
  }

  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
   * Matches ID against id with logically deleted records included. Zero matches throw
   * NoSuchObjectException with "[id]"; two or more throw a RuntimeException.
   */
  public static UserCategory findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<UserCategory> request = new ObjectQuery(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    request.setShowLogicalDeletes(true);
    List objects = request.where(expression).execute();
    if (objects.size() == 0)
    {
      throw new NoSuchObjectException(UserCategory.class, "[" + id + "]");
    }
    if(objects.size() > 1){
    	throw new RuntimeException("More than one com.jalvolio.model.mdm.UserCategory found with key ["+id+"]"+"!");
    }
    return (UserCategory)objects.get(0);
  }

  /**
   * Shows id, creationDate and type only; the user, category and createdBy references are not
   * printed.
   */
  public String toDisplay(){
    StringBuffer sb = new StringBuffer();
    sb.append("UserCategory(");
    sb.append("id="+getId());
      sb.append(",creationDate="+getCreationDate());
      sb.append(",type="+getType());
    sb.append(")");
    return sb.toString();
  }

  public static final Attribute ID;
  public static final Attribute CATEGORY;
  public static final Attribute CREATED_BY;
  public static final Attribute CREATION_DATE;
  public static final Attribute TYPE;
  public static final Attribute USER;


  static{
    // DEFINITION is set first because each attribute lookup below reads from it.
    DEFINITION = (BusinessObjectDefinition<UserCategory>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.UserCategory");
    ATTRIBUTES = new UserCategoryAttributes();
    ID = DEFINITION.getAttribute("id");
    CATEGORY = DEFINITION.getAttribute("category");
    CREATED_BY = DEFINITION.getAttribute("createdBy");
    CREATION_DATE = DEFINITION.getAttribute("creationDate");
    TYPE = DEFINITION.getAttribute("type");
    USER = DEFINITION.getAttribute("user");
  }
  /**
   * With no import of com.jalvolio.model.ApplicationUser, this resolves to the same package-local
   * ApplicationUser as getUser. So its type differs from the one SupplierScoreReason and
   * TrustedAttributeRule return for createdBy.
   */
  public ApplicationUser getCreatedBy()
  {
    return (ApplicationUser) getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser createdBy)
  {
    setValue(CREATED_BY, createdBy, false);
  }

  public Date getCreationDate()
  {
    return (Date) getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false);
  }

  /**
   * Returns the ApplicationUserAttributes from com.jalvolio.model.mdm.attributes, the package
   * imported here, not the com.jalvolio.model.attributes type the other two classes use.
   */
  public static ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }
}
