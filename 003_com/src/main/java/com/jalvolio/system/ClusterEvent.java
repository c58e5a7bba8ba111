/*
 * Persistent record of one cluster event, with the sending node, the owning cluster, its event and
 * broadcast type strings, a data string, creation date and creator. Each of these values is read
 * and written through Persistent's getValue/setValue, keyed by an Attribute constant looked up by
 * name in the class's metadata definition. The id alone is held in a plain field. The static
 * select and findByKey methods build queries against the same definition, so the Attribute
 * constants and query calls all depend on DEFINITION having been resolved when the class was
 * loaded.
 */
package com.jalvolio.system;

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
import com.jalvolio.system.attributes.ClusterAttributes;
import com.jalvolio.system.attributes.ClusterEventAttributes;
import com.jalvolio.system.attributes.NodeAttributes;

import java.util.List;

public class ClusterEvent extends Persistent
{
  public Long getId()
  {
    // The id is not routed through getValue like the other attributes; it is read straight from
    // the _id field.
    return _id;
  }

  public void setId(Long id)
  {
    _id = id;
  }

  public String getBroadcastType()
  {
    return (String) getValue(BROADCAST_TYPE, false);
  }

  public void setBroadcastType(String broadcastType)
  {
    setValue(BROADCAST_TYPE,broadcastType, false);
  }

  public Cluster getCluster()
  {
    return (Cluster) getValue(CLUSTER, false);
  }

  public void setCluster(Cluster cluster)
  {
    setValue(CLUSTER,cluster, false);
  }

  public java.util.Date getCreationDate()
  {
    return (java.util.Date) getValue(CREATION_DATE, false);
  }

  public void setCreationDate(java.util.Date creationDate)
  {
    setValue(CREATION_DATE,creationDate, false);
  }

  public String getEventData()
  {
    return (String) getValue(EVENT_DATA, false);
  }

  public void setEventData(String eventData)
  {
    setValue(EVENT_DATA,eventData, false);
  }

  public String getEventType()
  {
    return (String) getValue(EVENT_TYPE, false);
  }

  public void setEventType(String eventType)
  {
    setValue(EVENT_TYPE,eventType, false);
  }

  public Node getOriginatingNode()
  {
    return (Node) getValue(ORIGINATING_NODE, false);
  }

  public void setOriginatingNode(Node originatingNode)
  {
    setValue(ORIGINATING_NODE,originatingNode, false);
  }

  /**
   * Both static helpers return attribute objects for the related Cluster or Node, taken from the
   * single shared ATTRIBUTES instance.
   */
  public static ClusterAttributes cluster()
  {
    return ATTRIBUTES.cluster();
  }

  public static NodeAttributes originatingNode()
  {
    return ATTRIBUTES.originatingNode();
  }

  /**
   * Static fields initialise in textual order, so DEFINITION must stay above every getAttribute
   * call below it, including CREATED_BY further down; moving one of those above it would hit a
   * null DEFINITION during class loading.
   */
  public static final BusinessObjectDefinition<ClusterEvent> DEFINITION =
    (BusinessObjectDefinition<ClusterEvent>) MetadataManager.getInstance().getType("com.jalvolio.system.ClusterEvent");
  private static final ClusterEventAttributes ATTRIBUTES = new ClusterEventAttributes();
  public static final Attribute ID = DEFINITION.getAttribute("id");
  public static final Attribute BROADCAST_TYPE = DEFINITION.getAttribute("broadcastType");
  public static final Attribute CLUSTER = DEFINITION.getAttribute("cluster");
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
  public static final Attribute EVENT_DATA = DEFINITION.getAttribute("eventData");
  public static final Attribute EVENT_TYPE = DEFINITION.getAttribute("eventType");
  public static final Attribute ORIGINATING_NODE = DEFINITION.getAttribute("originatingNode");
  protected ClusterEvent()
  {
  }

  public static ObjectQuery<ClusterEvent> select()
  {
    return new ObjectQuery<ClusterEvent>(DEFINITION);
  }

  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
   * Looks up exactly one event by id. Zero matches throws NoSuchObjectException and more than one
   * throws a RuntimeException, so callers only ever receive a single object.
   */
  public static ClusterEvent findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<ClusterEvent> request = select();
    Expression expression = ID.isEqualTo(id);
    // Logically deleted rows are included, so an event that has been marked deleted can still be
    // found by its key.
    request.setShowLogicalDeletes(true);
    List objects = request.where(expression).execute();
    if (objects.size() == 0)
    {
      throw new NoSuchObjectException(ClusterEvent.class, "[" + id + "]");
    }
    else if (objects.size() > 1)
    {
      // The id is expected to be unique; a second match is treated as a broken invariant rather
      // than a recoverable lookup failure.
      throw new RuntimeException("More than one com.jalvolio.system.ClusterEvent found with key [" + id + "]" + "!");
    }
    return (ClusterEvent) objects.get(0);
  }

  /**
   * Calls Persistent.equals().
   */
  public boolean equals(Object o)
  {
    return super.equals(o);
  }

  /**
   * Calls Persistent.hashCode().
   */
  public int hashCode()
  {
    return super.hashCode();
  }

  /**
   * Builds a one-line summary from the scalar fields only. The cluster, originating node and
   * creator are left out, so printing it does not fetch any related objects.
   */
  public String toDisplay()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("ClusterEvent(");
    sb.append("ID=" + getId());
    sb.append(",broadcastType=" + getBroadcastType());
    sb.append(",creationDate=" + getCreationDate());
    sb.append(",eventData=" + getEventData());
    sb.append(",eventType=" + getEventType());
    sb.append(")");
    return sb.toString();
  }

  /**
   * Declared after DEFINITION, which keeps it valid under the static initialisation order.
   */
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public ApplicationUser getCreatedBy()
    {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy)
    {
        setValue(CREATED_BY,createdBy, false);
    }

    public static ApplicationUserAttributes createdBy()
    {
        return ATTRIBUTES.createdBy();
    }

  /**
   * Backing field for getId/setId; it is null until assigned.
   */
  private Long _id;
}
