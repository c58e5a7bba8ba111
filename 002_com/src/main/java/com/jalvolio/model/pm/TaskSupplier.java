/*
 * Represents one persisted link between a task and a supplier. The id is kept in its own field.
 * Supplier, task, creator and the two dates are read and written through the inherited getValue
 * and setValue, keyed by Attribute constants looked up by name from DEFINITION. Static helpers
 * return queries and attribute paths rooted at this type, findByKey loads one row by id, and
 * commit saves this object and then commits through the shared PersistenceService.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.model.pm.attributes.TaskSupplierAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class TaskSupplier extends Persistent {

  /**
   * This is looked up by fully qualified type name and cast unchecked. Every Attribute constant in
   * the class reads from it, including those declared further down. Java runs static initializers
   * in textual order, so a constant placed above this line would see null.
   */
  public static final BusinessObjectDefinition<TaskSupplier> DEFINITION =
      (BusinessObjectDefinition<TaskSupplier>)
          MetadataManager.getInstance().getType("com.jalvolio.model.pm.TaskSupplier");

  /**
   * This is the shared root path that supplier(), task() and createdBy() delegate to, so callers
   * can build query paths that start at TaskSupplier.
   */
  private static final TaskSupplierAttributes ATTRIBUTES = new TaskSupplierAttributes();

  public static final Attribute ID = DEFINITION.getAttribute("id");
  public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
  public static final Attribute TASK = DEFINITION.getAttribute("task");

  private Long _id;

  /**
   * The constructor is protected, so only code in this package or in a subclass can create
   * instances with new.
   */
  protected TaskSupplier() {}

  public Long getId() {
    return _id;
  }

  public void setId(Long id) {
    _id = id;
  }

  public Supplier getSupplier() {
    return (Supplier) getValue(SUPPLIER, false);
  }

  public void setSupplier(Supplier supplier) {
    setValue(SUPPLIER, supplier, false);
  }

  public Task getTask() {
    return (Task) getValue(TASK, false);
  }

  public void setTask(Task task) {
    setValue(TASK, task, false);
  }

  public static SupplierAttributes supplier() {
    return ATTRIBUTES.supplier();
  }

  public static TaskAttributes task() {
    return ATTRIBUTES.task();
  }

  public static ObjectQuery<TaskSupplier> select() {
    return new ObjectQuery(DEFINITION);
  }

  public static AttributeQuery select(Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  public static TaskSupplier findByKey(Long id) throws NoSuchObjectException {
    ObjectQuery<TaskSupplier> request = new ObjectQuery(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    // Logically deleted rows are included, so a deleted link is still found by its id.
    request.setShowLogicalDeletes(true);
    List objects = request.where(expression).execute();
    // Exactly one match is required. No match throws NoSuchObjectException with the key in
    // brackets, for example "[42]" for id 42. Two or more matches throw an unchecked
    // RuntimeException.
    if (objects.size() == 0) {
      throw new NoSuchObjectException(TaskSupplier.class, "[" + id + "]");
    } else if (objects.size() > 1) {
      throw new RuntimeException(
          "More than one com.jalvolio.model.pm.TaskSupplier found with key ["
              + id
              + "]"
              + "!");
    }
    return (TaskSupplier) objects.get(0);
  }

  @Override
  public void commit() throws PersistenceException {
    // Saves this object through the singleton service, then commits on that same instance; a
    // PersistenceException from either call propagates to the caller.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }

  @Override
  public boolean equals(Object o) {
    // Both equals and hashCode delegate to Persistent, so they stay consistent with each other.
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public String toDisplay() {
    // For id 7 with no dates set, this yields
    // "TaskSupplier(id=7,creationDate=null,modificationDate=null)"; supplier and task are not
    // included.
    StringBuffer sb = new StringBuffer();
    sb.append("TaskSupplier(");
    sb.append("id=" + this.getId());
    sb.append(",creationDate=" + this.getCreationDate());
    sb.append(",modificationDate=" + this.getModificationDate());
    sb.append(")");
    return sb.toString();
  }

  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

  public ApplicationUser getCreatedBy() {
    return (ApplicationUser) getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser createdBy) {
    setValue(CREATED_BY, createdBy, false);
  }

  public Date getCreationDate() {
    return (Date) getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate) {
    setValue(CREATION_DATE, creationDate, false);
  }

  public static ApplicationUserAttributes createdBy() {
    return ATTRIBUTES.createdBy();
  }

  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

  public Date getModificationDate() {
    return (Date) getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date modificationDate) {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }
}
