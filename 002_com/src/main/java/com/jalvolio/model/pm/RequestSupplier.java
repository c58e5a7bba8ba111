/*
 * Represents a persisted link between a Supplier and a Request, with the creating ApplicationUser
 * and creation and modification dates. As in its siblings, a metadata definition looked up by name
 * supplies the Attribute constants. Getters and setters map those constants onto the inherited
 * getValue and setValue, while the id alone is a plain field. Static path helpers and select
 * methods build queries on the same definition. findByKey demands a single match, including
 * logically deleted rows, and toDisplay reads the id and both dates.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.attributes.RequestSupplierAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 *  The RequestSupplier business object.
 *   Its definition is looked up through MetadataManager
 *   using 'com.jalvolio.model.pm.RequestSupplier' as the name
 */  
public class RequestSupplier extends Persistent  
{      
  /**
   *   Static reference to the RequestSupplier business object definition.
   */
  public static final BusinessObjectDefinition<RequestSupplier> DEFINITION = (BusinessObjectDefinition<RequestSupplier>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.RequestSupplier");
  /**
   * Shared instance behind supplier(), request() and createdBy().
   */
  private static final RequestSupplierAttributes ATTRIBUTES = new RequestSupplierAttributes();

  /**
   * Each lookup depends on DEFINITION having been assigned above; moving these above it would fail
   * during class initialization.
   */
  public static final Attribute ID = DEFINITION.getAttribute("id");
  public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
  public static final Attribute REQUEST = DEFINITION.getAttribute("request");
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
 
  /**
   * No constructor is declared, so unlike the sibling classes this one gets a public no-argument
   * constructor.
   */
  private Long _id;

  
  public Long getId()
  {
    return _id;
  }
  
  public void setId(Long id)
  {
    _id = id;
  }
  
  public Supplier getSupplier()
  {
    return (Supplier)getValue(SUPPLIER, false);
  }
  
  public void setSupplier(Supplier supplier)
  {
    setValue(SUPPLIER, supplier, false);
  }
  
  public Request getRequest()
  {
    return (Request)getValue(REQUEST, false);
  }
  
  public void setRequest(Request request)
  {
    setValue(REQUEST, request, false);
  }
  
  public ApplicationUser getCreatedBy()
  {
    // The cast fails with ClassCastException if anything other than an ApplicationUser was stored.
    return (ApplicationUser)getValue(CREATED_BY, false);
  }
  
  public void setCreatedBy(ApplicationUser createdBy)
  {
    setValue(CREATED_BY, createdBy, false);
  }
  
  public Date getCreationDate()
  {
    // The Date is returned as stored; this getter does not copy it.
    return (Date)getValue(CREATION_DATE, false);
  }
  
  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false);
  }
  
  /**
   *   Returns the OQL path attribute for the Supplier association.
   */
  public static SupplierAttributes supplier() 
  {
    return ATTRIBUTES.supplier();
  }
  
  /**
   *   Returns the OQL path attribute for the Request association.
   */
  public static RequestAttributes request() 
  {
    return ATTRIBUTES.request();
  }
  
  /**
   *   Returns the OQL path attribute for the CreatedBy association.
   */
  public static ApplicationUserAttributes createdBy() 
  {
    return ATTRIBUTES.createdBy();
  }
  
  /**
   *   Creates an ObjectQuery for the RequestSupplier business object.
   */
  public static ObjectQuery<RequestSupplier> select()
  {
    return new ObjectQuery<RequestSupplier>(DEFINITION);
  }

  /**
   *   Creates an AttributeQuery for the RequestSupplier business object.
   */
  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }
  
  public static RequestSupplier findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<RequestSupplier> request = new ObjectQuery<RequestSupplier>(DEFINITION);
    Expression where = RequestSupplier.ID.isEqualTo(id);
    // Logically deleted rows count as matches here.
    request.setShowLogicalDeletes(true);
    List<RequestSupplier> objects = request.where(where).execute();
    // id 9 with no row: NoSuchObjectException carrying "[9]". Two rows with id 9: RuntimeException
    // naming the class and key.
    if (objects.size() == 0) {
      throw new NoSuchObjectException(RequestSupplier.class,"[" + id + "]");
    } else if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.pm.RequestSupplier found with key ["+ id +"]!");
    }
    return objects.get(0);
  }

  public void commit() throws PersistenceException
  {
    // saveOrUpdate registers this object before commit is called on the same singleton service.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }
  
  public boolean equals(Object o)
  {
    // Equality and hash both come from Persistent, so they stay consistent.
    return super.equals(o);
  }
  
  public int hashCode()
  {
    return super.hashCode();
  }

  /**
   *   Returns a visual depiction of this object in the form of String.
   */
  public String toDisplay()
  {
    // With id 5 and both dates unset, the result is
    // "RequestSupplier(id=5,creationDate=null,modificationDate=null)".
    StringBuffer sb = new StringBuffer();
    sb.append("RequestSupplier(");
    sb.append("id=");
    sb.append(getId());
    sb.append(",");
    sb.append("creationDate=");
    sb.append(getCreationDate());
    sb.append(",");
    sb.append("modificationDate=");
    sb.append(getModificationDate());
    sb.append(")");
    return sb.toString();
  }

  /**
   * Declared after toDisplay but still initialized after DEFINITION, because statics run in
   * textual order. toDisplay reads it only when called, after class initialization.
   */
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
  
  public Date getModificationDate()
  {
    // Same cast pattern as getCreationDate; a non-Date value raises ClassCastException.
    return (Date)getValue(MODIFICATION_DATE, false);
  }
  
  public void setModificationDate(Date modificationDate)
  {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }
  
}
