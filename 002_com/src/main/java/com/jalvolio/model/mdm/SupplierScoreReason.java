/*
 * Maps one supplier score reason record onto the persistence layer. A static block fetches the
 * type's BusinessObjectDefinition from MetadataManager by its fully qualified name and resolves
 * one Attribute handle per field from it. Every getter and setter except the id then reads or
 * writes through Persistent's getValue and setValue, keyed by those handles. The static select
 * methods and findByKey build ObjectQuery or AttributeQuery objects over the same definition. The
 * three static reference accessors return attribute paths for the linked user, account and
 * supplier.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierScoreReasonAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class SupplierScoreReason extends Persistent
{

  /**
   * Assigned first in the static block because every Attribute constant below is fetched from it.
   */
  public static final BusinessObjectDefinition<SupplierScoreReason> DEFINITION;
  /**
   * Shared helper whose methods supply the attribute paths returned by createdBy(), ownerAccount()
   * and supplier().
   */
  private static final SupplierScoreReasonAttributes ATTRIBUTES;
  /**
   * The key lives in this plain field rather than in the getValue/setValue store used by every
   * other property.
   */
  private Long _id;

  protected SupplierScoreReason()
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
  public Date getAsOfDate()
  {
    return (Date) getValue(AS_OF_DATE, false);
  }

  public void setAsOfDate(Date asOfDate)
  {
    setValue(AS_OF_DATE, asOfDate, false);
  }

  public com.jalvolio.model.ApplicationUser getCreatedBy()
  {
    return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
  }

  public void setCreatedBy(com.jalvolio.model.ApplicationUser createdBy)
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

  public Date getModificationDate()
  {
    return (Date) getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date modificationDate)
  {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }

  public ApplicationAccount getOwnerAccount()
  {
    return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
  }

  public void setOwnerAccount(ApplicationAccount ownerAccount)
  {
    setValue(OWNER_ACCOUNT, ownerAccount, false);
  }

  public String getProductCode()
  {
    return (String) getValue(PRODUCT_CODE, false);
  }

  public void setProductCode(String productCode)
  {
    setValue(PRODUCT_CODE, productCode, false);
  }

  public String getReasonCode()
  {
    return (String) getValue(REASON_CODE, false);
  }

  public void setReasonCode(String reasonCode)
  {
    setValue(REASON_CODE, reasonCode, false);
  }

  public String getRejectCode()
  {
    return (String) getValue(REJECT_CODE, false);
  }

  public void setRejectCode(String rejectCode)
  {
    setValue(REJECT_CODE, rejectCode, false);
  }

  public String getRiskLevel()
  {
    return (String) getValue(RISK_LEVEL, false);
  }

  public void setRiskLevel(String riskLevel)
  {
    setValue(RISK_LEVEL, riskLevel, false);
  }

  /**
   * The risk percentage is typed as a String here, unlike the score, which is an Integer.
   */
  public String getRiskPerc()
  {
    return (String) getValue(RISK_PERC, false);
  }

  public void setRiskPerc(String riskPerc)
  {
    setValue(RISK_PERC, riskPerc, false);
  }

  public Integer getScore()
  {
    return (Integer) getValue(SCORE, false);
  }

  public void setScore(Integer score)
  {
    setValue(SCORE, score, false);
  }

  public Supplier getSupplier()
  {
    return (Supplier) getValue(SUPPLIER, false);
  }

  public void setSupplier(Supplier supplier)
  {
    setValue(SUPPLIER, supplier, false);
  }

  /**
   * Static counterpart of getCreatedBy: it returns the ApplicationUserAttributes path from
   * ATTRIBUTES instead of a value, so it needs no instance.
   */
  public static ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }

  public static ApplicationAccountAttributes ownerAccount()
  {
    return ATTRIBUTES.ownerAccount();
  }

  public static SupplierAttributes supplier()
  {
    return ATTRIBUTES.supplier();
  }

  /**
   * Starts an unfiltered query over this type; callers add a condition with where() before
   * execute(), as findByKey does.
   */
  public static ObjectQuery<SupplierScoreReason> select()
  {
    return new ObjectQuery(DEFINITION);
  }

  /**
   * Builds a query over this type that targets the given attribute instead of whole objects.
   */
  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
   * Looks up the record whose ID equals id, including logically deleted ones because
   * setShowLogicalDeletes(true) is set. No match throws NoSuchObjectException carrying "[id]",
   * e.g. "[42]" for id 42. Two or more matches throw a RuntimeException, so a value is returned
   * only when the key matches exactly one record.
   */
  public static SupplierScoreReason findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<SupplierScoreReason> request = new ObjectQuery(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    request.setShowLogicalDeletes(true);
    List objects = request.where(expression).execute();
    if (objects.size() == 0)
    {
      throw new NoSuchObjectException(SupplierScoreReason.class, "[" + id + "]");
    }
    if(objects.size() > 1){
    	throw new RuntimeException("More than one com.jalvolio.model.mdm.SupplierScoreReason found with key ["+id+"]"+"!");
    }
    return (SupplierScoreReason)objects.get(0);
  }

  /**
   * Lists id and the scalar properties in a fixed order, leaving out the createdBy, ownerAccount
   * and supplier references. An unset property prints as null, e.g. "score=null".
   */
  public String toDisplay(){
    StringBuffer sb = new StringBuffer();
    sb.append("SupplierScoreReason(");
    sb.append("id="+getId());
      sb.append(",asOfDate="+getAsOfDate());
      sb.append(",creationDate="+getCreationDate());
      sb.append(",modificationDate="+getModificationDate());
      sb.append(",productCode="+getProductCode());
      sb.append(",reasonCode="+getReasonCode());
      sb.append(",rejectCode="+getRejectCode());
      sb.append(",riskLevel="+getRiskLevel());
      sb.append(",riskPerc="+getRiskPerc());
      sb.append(",score="+getScore());
    sb.append(")");
    return sb.toString();
  }

  /**
   * Attribute handles declared final without initializers, so the static block below must assign
   * each exactly once.
   */
  public static final Attribute ID;
  public static final Attribute AS_OF_DATE;
  public static final Attribute CREATED_BY;
  public static final Attribute CREATION_DATE;
  public static final Attribute MODIFICATION_DATE;
  public static final Attribute OWNER_ACCOUNT;
  public static final Attribute PRODUCT_CODE;
  public static final Attribute REASON_CODE;
  public static final Attribute REJECT_CODE;
  public static final Attribute RISK_LEVEL;
  public static final Attribute RISK_PERC;
  public static final Attribute SCORE;
  public static final Attribute SUPPLIER;


  static{
    // The cast is unchecked, so the metadata type registered under this name has to describe this
    // class.
    DEFINITION = (BusinessObjectDefinition<SupplierScoreReason>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierScoreReason");
    ATTRIBUTES = new SupplierScoreReasonAttributes();
    // These lookups read DEFINITION, so they must stay after the assignment above.
    ID = DEFINITION.getAttribute("id");
    AS_OF_DATE = DEFINITION.getAttribute("asOfDate");
    CREATED_BY = DEFINITION.getAttribute("createdBy");
    CREATION_DATE = DEFINITION.getAttribute("creationDate");
    MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    PRODUCT_CODE = DEFINITION.getAttribute("productCode");
    REASON_CODE = DEFINITION.getAttribute("reasonCode");
    REJECT_CODE = DEFINITION.getAttribute("rejectCode");
    RISK_LEVEL = DEFINITION.getAttribute("riskLevel");
    RISK_PERC = DEFINITION.getAttribute("riskPerc");
    SCORE = DEFINITION.getAttribute("score");
    SUPPLIER = DEFINITION.getAttribute("supplier");
  }
}
