/*
 * Persistent record linking two ApplicationUser values, a manager and a report, under an owner
 * ApplicationAccount, with creation and modification dates and a creator. Attribute handles are
 * looked up once from the metadata definition when the class loads. Every property except the id
 * is read and written through Persistent's getValue and setValue using those handles. The static
 * select methods build fresh queries over the same definition, and findByKey runs one such query
 * to fetch exactly one record by id.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ReportHierarchyAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class ReportHierarchy extends Persistent  {

  /**
   * Must stay above the Attribute constants: static initialisers run top to bottom and each
   * constant calls DEFINITION.getAttribute, so moving this field lower would leave it null when
   * they run.
   */
  public static final BusinessObjectDefinition<ReportHierarchy> DEFINITION = (BusinessObjectDefinition<ReportHierarchy>) 
      MetadataManager.getInstance().getType(ReportHierarchy.class.getName());
  /**
   * One shared instance backs the static manager(), report(), ownerAccount() and createdBy()
   * helpers.
   */
  private static final ReportHierarchyAttributes ATTRIBUTES = new ReportHierarchyAttributes();

  public static final Attribute ID =
      DEFINITION.getAttribute("id");

  public static final Attribute MANAGER =
      DEFINITION.getAttribute("manager");

  public static final Attribute REPORT =
      DEFINITION.getAttribute("report");

  public static final Attribute OWNER_ACCOUNT =
      DEFINITION.getAttribute("ownerAccount");

  public static final Attribute CREATION_DATE =
      DEFINITION.getAttribute("creationDate");

  public static final Attribute MODIFICATION_DATE =
      DEFINITION.getAttribute("modificationDate");

  public static final Attribute CREATED_BY =
      DEFINITION.getAttribute("createdBy");
  
  protected ReportHierarchy() {
    
  }
  /**
   * The id lives in a plain field rather than behind setValue like the other properties, so setId
   * bypasses Persistent's value handling.
   */
  private String _id;

  public String getId() {

    return _id;
  }

  public void setId(String id) {

    this._id = id;
  }


  public ApplicationUser getManager() {

    return (ApplicationUser) getValue(MANAGER, false);
  }

  public void setManager(ApplicationUser manager) {

    setValue(MANAGER, manager, false);
  }


  public ApplicationUser getReport() {

    return (ApplicationUser) getValue(REPORT, false);
  }

  public void setReport(ApplicationUser report) {

    setValue(REPORT, report, false);
  }


  public ApplicationAccount getOwnerAccount() {

    return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
  }

  public void setOwnerAccount(ApplicationAccount ownerAccount) {

    setValue(OWNER_ACCOUNT, ownerAccount, false);
  }


  public Date getCreationDate() {

    return (Date) getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate) {

    setValue(CREATION_DATE, creationDate, false);
  }


  public Date getModificationDate() {

    return (Date) getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date modificationDate) {

    setValue(MODIFICATION_DATE, modificationDate, false);
  }


  public ApplicationUser getCreatedBy() {

    return (ApplicationUser) getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser createdBy) {

    setValue(CREATED_BY, createdBy, false);
  }



  public static ApplicationUserAttributes manager() {

    return ATTRIBUTES.manager();
  }
  public static ApplicationUserAttributes report() {

    return ATTRIBUTES.report();
  }
  public static ApplicationAccountAttributes ownerAccount() {

    return ATTRIBUTES.ownerAccount();
  }
  public static ApplicationUserAttributes createdBy() {

    return ATTRIBUTES.createdBy();
  }

  /**
   * Returns a new query on each call and leaves the show-logical-deletes flag unset, unlike
   * findByKey.
   */
  public static ObjectQuery<ReportHierarchy> select() 
  {
    return new ObjectQuery<ReportHierarchy>(DEFINITION);
  }

  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }

  public static ReportHierarchy findByKey(String id) throws NoSuchObjectException
  {
    ObjectQuery<ReportHierarchy> request = new ObjectQuery<ReportHierarchy>(DEFINITION);
    
    Expression namePred = ID.isEqualTo(id);
    
    // Set to true before the query executes, so the key lookup runs with this flag on while plain
    // select() queries do not.
    request.setShowLogicalDeletes(true);
    
    List<ReportHierarchy> objects = request.where(namePred).execute();
    
    // Exactly one match is required: none raises NoSuchObjectException with the id in brackets, so
    // id "a1" gives "[a1]", and two or more raise an unchecked RuntimeException rather than
    // returning either one.
    if (objects.size() == 0) 
    {
      throw new NoSuchObjectException(ReportHierarchy.class, "["+id+"]");
    }
    else if (objects.size() > 1) 
    {
      throw new RuntimeException("More than one " + ReportHierarchy.class.getName() 
          + " found with key [" + id + "]" + "!");
    }
    
    return objects.get(0);
  }

  /**
   * equals and hashCode both delegate unchanged to Persistent and add no comparison of their own,
   * so they stay consistent with each other.
   */
  @Override
  public boolean equals(Object o) 
  {
    return super.equals(o);
  }
  
  @Override
  public int hashCode() 
  {
    return super.hashCode();
  } 
  
  @Override
  public String toDisplay()
  {
    // Lists only the id and the two dates and leaves out the related users and account; an unset
    // value prints as the text null through string concatenation.
    StringBuffer sb = new StringBuffer();
    
    sb.append("ReportHierarchy(");
    
    sb.append("id=" + getId());
    sb.append(",creationDate=" + getCreationDate());
    sb.append(",modificationDate=" + getModificationDate());
    sb.append(")");
    
    return sb.toString();
  }
  
}
