/*
 * Persistent record of response-time figures for a system Node. It holds a creation date, first
 * and last request dates, a request count and four threshold and value pairs, with the count and
 * each pair typed as Long. Attribute handles are resolved once from the metadata definition at
 * class load. Every property except the id is read and written through Persistent's getValue and
 * setValue with those handles. Static select methods create fresh queries over the definition,
 * node() exposes the Node attribute set for the relation, and findByKey returns the single record
 * with a given id.
 */
package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ResponseTimeAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.system.Node;
import com.jalvolio.system.attributes.NodeAttributes;

import java.util.Date;
import java.util.List;

public class ResponseTime extends Persistent  {

  /**
   * Must precede every Attribute constant below, because static initialisers run in textual order
   * and each constant calls DEFINITION.getAttribute.
   */
  public static final BusinessObjectDefinition<ResponseTime> DEFINITION = (BusinessObjectDefinition<ResponseTime>) 
      MetadataManager.getInstance().getType(ResponseTime.class.getName());
  /**
   * Shared instance whose only use in this class is node().
   */
  private static final ResponseTimeAttributes ATTRIBUTES = new ResponseTimeAttributes();

  public static final Attribute ID =
      DEFINITION.getAttribute("id");

  public static final Attribute NODE =
      DEFINITION.getAttribute("node");

  public static final Attribute CREATION_DATE =
      DEFINITION.getAttribute("creationDate");

  public static final Attribute FIRST_REQUEST_DATE =
      DEFINITION.getAttribute("firstRequestDate");

  public static final Attribute LAST_REQUEST_DATE =
      DEFINITION.getAttribute("lastRequestDate");

  /**
   * Nothing in this class checks that noOfRequests agrees with the two request dates, or that
   * firstRequestDate comes before lastRequestDate.
   */
  public static final Attribute NO_OF_REQUESTS =
      DEFINITION.getAttribute("noOfRequests");

  /**
   * The four threshold and value pairs are independent attributes: nothing here ties a value to
   * its threshold or keeps the four thresholds in any order.
   */
  public static final Attribute FIRST_PERCENTILE_THRESHOLD =
      DEFINITION.getAttribute("firstPercentileThreshold");

  public static final Attribute FIRST_PERCENTILE_VALUE =
      DEFINITION.getAttribute("firstPercentileValue");

  public static final Attribute SECOND_PERCENTILE_THRESHOLD =
      DEFINITION.getAttribute("secondPercentileThreshold");

  public static final Attribute SECOND_PERCENTILE_VALUE =
      DEFINITION.getAttribute("secondPercentileValue");

  public static final Attribute THIRD_PERCENTILE_THRESHOLD =
      DEFINITION.getAttribute("thirdPercentileThreshold");

  public static final Attribute THIRD_PERCENTILE_VALUE =
      DEFINITION.getAttribute("thirdPercentileValue");

  public static final Attribute FOURTH_PERCENTILE_THRESHOLD =
      DEFINITION.getAttribute("fourthPercentileThreshold");

  public static final Attribute FOURTH_PERCENTILE_VALUE =
      DEFINITION.getAttribute("fourthPercentileValue");
  
  protected ResponseTime() {
    
  }
  /**
   * The id is held in a plain field, not through setValue like the other properties, so changes to
   * it do not go through Persistent's value handling.
   */
  private Long _id;

  public Long getId() {

    return _id;
  }

  public void setId(Long id) {

    this._id = id;
  }


  /**
   * The stored value is cast back to Node on read; setNode only accepts a Node, so values written
   * through this class always pass the cast.
   */
  public Node getNode() {

    return (Node) getValue(NODE, false);
  }

  public void setNode(Node node) {

    setValue(NODE, node, false);
  }


  public Date getCreationDate() {

    return (Date) getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate) {

    setValue(CREATION_DATE, creationDate, false);
  }


  public Date getFirstRequestDate() {

    return (Date) getValue(FIRST_REQUEST_DATE, false);
  }

  public void setFirstRequestDate(Date firstRequestDate) {

    setValue(FIRST_REQUEST_DATE, firstRequestDate, false);
  }


  public Date getLastRequestDate() {

    return (Date) getValue(LAST_REQUEST_DATE, false);
  }

  public void setLastRequestDate(Date lastRequestDate) {

    setValue(LAST_REQUEST_DATE, lastRequestDate, false);
  }


  public Long getNoOfRequests() {

    return (Long) getValue(NO_OF_REQUESTS, false);
  }

  public void setNoOfRequests(Long noOfRequests) {

    setValue(NO_OF_REQUESTS, noOfRequests, false);
  }


  /**
   * Each Long getter casts the stored value, so a null stored value comes back as null, and
   * unboxing it to a primitive long would throw NullPointerException.
   */
  public Long getFirstPercentileThreshold() {

    return (Long) getValue(FIRST_PERCENTILE_THRESHOLD, false);
  }

  public void setFirstPercentileThreshold(Long firstPercentileThreshold) {

    setValue(FIRST_PERCENTILE_THRESHOLD, firstPercentileThreshold, false);
  }


  public Long getFirstPercentileValue() {

    return (Long) getValue(FIRST_PERCENTILE_VALUE, false);
  }

  public void setFirstPercentileValue(Long firstPercentileValue) {

    setValue(FIRST_PERCENTILE_VALUE, firstPercentileValue, false);
  }


  public Long getSecondPercentileThreshold() {

    return (Long) getValue(SECOND_PERCENTILE_THRESHOLD, false);
  }

  public void setSecondPercentileThreshold(Long secondPercentileThreshold) {

    setValue(SECOND_PERCENTILE_THRESHOLD, secondPercentileThreshold, false);
  }


  public Long getSecondPercentileValue() {

    return (Long) getValue(SECOND_PERCENTILE_VALUE, false);
  }

  public void setSecondPercentileValue(Long secondPercentileValue) {

    setValue(SECOND_PERCENTILE_VALUE, secondPercentileValue, false);
  }


  public Long getThirdPercentileThreshold() {

    return (Long) getValue(THIRD_PERCENTILE_THRESHOLD, false);
  }

  public void setThirdPercentileThreshold(Long thirdPercentileThreshold) {

    setValue(THIRD_PERCENTILE_THRESHOLD, thirdPercentileThreshold, false);
  }


  public Long getThirdPercentileValue() {

    return (Long) getValue(THIRD_PERCENTILE_VALUE, false);
  }

  public void setThirdPercentileValue(Long thirdPercentileValue) {

    setValue(THIRD_PERCENTILE_VALUE, thirdPercentileValue, false);
  }


  public Long getFourthPercentileThreshold() {

    return (Long) getValue(FOURTH_PERCENTILE_THRESHOLD, false);
  }

  public void setFourthPercentileThreshold(Long fourthPercentileThreshold) {

    setValue(FOURTH_PERCENTILE_THRESHOLD, fourthPercentileThreshold, false);
  }


  public Long getFourthPercentileValue() {

    return (Long) getValue(FOURTH_PERCENTILE_VALUE, false);
  }

  public void setFourthPercentileValue(Long fourthPercentileValue) {

    setValue(FOURTH_PERCENTILE_VALUE, fourthPercentileValue, false);
  }



  public static NodeAttributes node() {

    return ATTRIBUTES.node();
  }

  /**
   * A new query is built on every call, with the show-logical-deletes flag left as the query's
   * default.
   */
  public static ObjectQuery<ResponseTime> select() 
  {
    return new ObjectQuery<ResponseTime>(DEFINITION);
  }

  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }

  public static ResponseTime findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<ResponseTime> request = new ObjectQuery<ResponseTime>(DEFINITION);
    
    Expression namePred = ID.isEqualTo(id);
    
    // Set before execution so the key lookup runs with this flag on, unlike select().
    request.setShowLogicalDeletes(true);
    
    List<ResponseTime> objects = request.where(namePred).execute();
    
    // Exactly one row must match: with id 12 and no match the NoSuchObjectException carries
    // "[12]".
    if (objects.size() == 0) 
    {
      throw new NoSuchObjectException(ResponseTime.class, "["+id+"]");
    }
    else if (objects.size() > 1) 
    {
      // Duplicate keys are reported rather than resolved, for example "More than one
      // com.jalvolio.model.ResponseTime found with key [12]!".
      throw new RuntimeException("More than one " + ResponseTime.class.getName() 
          + " found with key [" + id + "]" + "!");
    }
    
    return objects.get(0);
  }

  /**
   * equals and hashCode delegate unchanged to Persistent and add no comparison of their own.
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
    // Appends every scalar property in declaration order and leaves out the node; a null property
    // shows as the text null through string concatenation.
    StringBuffer sb = new StringBuffer();
    
    sb.append("ResponseTime(");
    
    sb.append("id=" + getId());
    sb.append(",creationDate=" + getCreationDate());
    sb.append(",firstRequestDate=" + getFirstRequestDate());
    sb.append(",lastRequestDate=" + getLastRequestDate());
    sb.append(",noOfRequests=" + getNoOfRequests());
    sb.append(",firstPercentileThreshold=" + getFirstPercentileThreshold());
    sb.append(",firstPercentileValue=" + getFirstPercentileValue());
    sb.append(",secondPercentileThreshold=" + getSecondPercentileThreshold());
    sb.append(",secondPercentileValue=" + getSecondPercentileValue());
    sb.append(",thirdPercentileThreshold=" + getThirdPercentileThreshold());
    sb.append(",thirdPercentileValue=" + getThirdPercentileValue());
    sb.append(",fourthPercentileThreshold=" + getFourthPercentileThreshold());
    sb.append(",fourthPercentileValue=" + getFourthPercentileValue());
    sb.append(")");
    
    return sb.toString();
  }
  
}
