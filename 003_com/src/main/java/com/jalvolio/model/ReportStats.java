/*
 * Persistent record tied to a ref string, an ApplicationUser and an owner ApplicationAccount,
 * holding an execution date, a Long execution time and an Integer count of records retrieved.
 * Attribute handles are resolved once from the metadata definition. Each getter and setter except
 * the id goes through Persistent's getValue and setValue. Static select methods create fresh
 * queries, and findByKey returns the single record with a given id. commit is overridden to hand
 * this object to the shared PersistenceService and then commit that service.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ReportStatsAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

public class ReportStats extends Persistent {

  /**
   * Declared before the Attribute constants on purpose: static initialisers run top to bottom and
   * each constant calls DEFINITION.getAttribute.
   */
  public static final BusinessObjectDefinition<ReportStats> DEFINITION = (BusinessObjectDefinition<ReportStats>) MetadataManager.getInstance().getType(ReportStats.class.getName());
  private static final ReportStatsAttributes ATTRIBUTES = new ReportStatsAttributes();
  public static final Attribute ID = DEFINITION.getAttribute("id");
  public static final Attribute REF = DEFINITION.getAttribute("ref");
  public static final Attribute USER = DEFINITION.getAttribute("user");
  public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
  public static final Attribute EXECUTION_DATE = DEFINITION.getAttribute("executionDate");
  public static final Attribute EXECUTION_TIME = DEFINITION.getAttribute("executionTime");
  public static final Attribute RECORDS_RETRIEVED = DEFINITION.getAttribute("recordsRetrieved");
  /**
   * The id is kept in a plain field, outside getValue and setValue.
   */
  private Long _id;

  public Long getId() {
    return _id;
  }

  public void setId(Long id) {
    this._id = id;
  }

  public String getRef() {
    return (String) getValue(REF, false);
  }

  public void setRef(String ref) {
    setValue(REF, ref, false);
  }

  public ApplicationUser getUser() {
    return (ApplicationUser) getValue(USER, false);
  }

  public void setUser(ApplicationUser user) {
    setValue(USER, user, false);
  }

  public ApplicationAccount getOwnerAccount() {
    return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
  }

  public void setOwnerAccount(ApplicationAccount ownerAccount) {
    setValue(OWNER_ACCOUNT, ownerAccount, false);
  }

  public Date getExecutionDate() {
    return (Date) getValue(EXECUTION_DATE, false);
  }

  public void setExecutionDate(Date executionDate) {
    setValue(EXECUTION_DATE, executionDate, false);
  }

  /**
   * Stored as a Long with no unit enforced in this class; toDisplay prints the raw number.
   */
  public Long getExecutionTime() {
    return (Long) getValue(EXECUTION_TIME, false);
  }

  public void setExecutionTime(Long executionTime) {
    setValue(EXECUTION_TIME, executionTime, false);
  }

  public Integer getRecordsRetrieved() {
    return (Integer) getValue(RECORDS_RETRIEVED, false);
  }

  public void setRecordsRetrieved(Integer recordsRetrieved) {
    setValue(RECORDS_RETRIEVED, recordsRetrieved, false);
  }

  public static ApplicationUserAttributes user() {
    return ATTRIBUTES.user();
  }

  public static ApplicationAccountAttributes ownerAccount() {
    return ATTRIBUTES.ownerAccount();
  }

  /**
   * Each call returns a new query without the show-logical-deletes flag that findByKey turns on.
   */
  public static ObjectQuery<ReportStats> select() {
    return new ObjectQuery<ReportStats>(DEFINITION);
  }

  public static AttributeQuery select(Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  public static ReportStats findByKey(Long id) throws NoSuchObjectException {
    ObjectQuery<ReportStats> request = new ObjectQuery<ReportStats>(DEFINITION);

    Expression namePred = ID.isEqualTo(id);

    // Turned on before execution, so the key lookup differs from a plain select() query in this
    // flag.
    request.setShowLogicalDeletes(true);

    List<ReportStats> objects = request.where(namePred).execute();

    // Exactly one match is required: with id 7 and no match the NoSuchObjectException carries
    // "[7]", and two or more matches raise an unchecked RuntimeException instead of picking one.
    if (objects.size() == 0) {
      throw new NoSuchObjectException(ReportStats.class, "[" + id + "]");
    } else if (objects.size() > 1) {
      throw new RuntimeException("More than one " + ReportStats.class.getName() + " found with key [" + id + "]" + "!");
    }

    return objects.get(0);
  }

  /**
   * saveOrUpdate runs first so this object is handed to the service before the service-level
   * commit runs; both calls go to the same PersistenceService singleton.
   */
  @Override
  public void commit() throws PersistenceException {
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }

  /**
   * equals and hashCode delegate unchanged to Persistent, adding no field comparison, so the two
   * remain consistent.
   */
  @Override
  public boolean equals(Object o) {
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public String toDisplay() {
    // Shows the id, the ref and the three execution figures and leaves out user and ownerAccount;
    // null values print as the text null.
    StringBuffer sb = new StringBuffer();

    sb.append("ReportStats(");

    sb.append("id=" + getId());
    sb.append(",ref=" + getRef());
    sb.append(",executionDate=" + getExecutionDate());
    sb.append(",executionTime=" + getExecutionTime());
    sb.append(",recordsRetrieved=" + getRecordsRetrieved());
    sb.append(")");

    return sb.toString();
  }

  protected ReportStats() {
  }
}
