/*
 * Represents a persisted link between a Project and a Region from the mdm model. The class loads
 * its metadata definition by name, and its Attribute constants come from that definition.
 * Association getters and setters store and read values through the inherited getValue and
 * setValue. The static project() and region() helpers and the two select methods build queries
 * against the same definition. findByKey expects exactly one match for an id, and commit saves,
 * then commits, via the shared PersistenceService.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.ProjectRegionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 *  The ProjectRegion business object.
 *   Its definition is looked up through MetadataManager
 *   using 'com.jalvolio.model.pm.ProjectRegion' as the name
 */  
public class ProjectRegion extends Persistent  
{      
  /**
   *   Static reference to the ProjectRegion business object definition.
   */
  public static final BusinessObjectDefinition<ProjectRegion> DEFINITION = (BusinessObjectDefinition<ProjectRegion>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.ProjectRegion");
  /**
   * Single instance supplying the path attributes returned by project() and region().
   */
  private static final ProjectRegionAttributes ATTRIBUTES = new ProjectRegionAttributes();

  /**
   * Must follow DEFINITION, because static fields initialize top to bottom and these call into it.
   */
  public static final Attribute ID = DEFINITION.getAttribute("id");
  public static final Attribute PROJECT = DEFINITION.getAttribute("project");
  public static final Attribute REGION = DEFINITION.getAttribute("region");
 
  /**
   * The key is held directly here, so changing it bypasses setValue, unlike project and region.
   */
  private Long _id;

  /**
   * Protected: code outside this package and its subclasses cannot call new.
   */
  protected ProjectRegion()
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
  
  public Project getProject()
  {
    return (Project)getValue(PROJECT, false);
  }
  
  public void setProject(Project project)
  {
    setValue(PROJECT, project, false);
  }
  
  public Region getRegion()
  {
    // Throws ClassCastException if the stored value is not a Region.
    return (Region)getValue(REGION, false);
  }
  
  public void setRegion(Region region)
  {
    setValue(REGION, region, false);
  }
  
  /**
   *   Returns the OQL path attribute for the Project association.
   */
  public static ProjectAttributes project() 
  {
    return ATTRIBUTES.project();
  }
  
  /**
   *   Returns the OQL path attribute for the Region association.
   */
  public static RegionAttributes region() 
  {
    return ATTRIBUTES.region();
  }
  
  /**
   *   Creates an ObjectQuery for the ProjectRegion business object.
   */
  public static ObjectQuery<ProjectRegion> select()
  {
    return new ObjectQuery<ProjectRegion>(DEFINITION);
  }

  /**
   *   Creates an AttributeQuery for the ProjectRegion business object.
   */
  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }
  
  public static ProjectRegion findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<ProjectRegion> request = new ObjectQuery<ProjectRegion>(DEFINITION);
    Expression where = ProjectRegion.ID.isEqualTo(id);
    // Also matches logically deleted rows, so lookups by key find them too.
    request.setShowLogicalDeletes(true);
    List<ProjectRegion> objects = request.where(where).execute();
    // Empty result: NoSuchObjectException with the id in brackets, e.g. "[3]". More than one
    // result: RuntimeException, as the key is meant to be unique.
    if (objects.size() == 0) {
      throw new NoSuchObjectException(ProjectRegion.class,"[" + id + "]");
    } else if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.pm.ProjectRegion found with key ["+ id +"]!");
    }
    return objects.get(0);
  }

  public void commit() throws PersistenceException
  {
    // The object is passed to saveOrUpdate before the service-wide commit call, and both use the
    // same singleton.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }
  
  public boolean equals(Object o)
  {
    // Delegates to Persistent so equals and hashCode stay in agreement.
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
    // Output looks like "ProjectRegion(id=12)", or "ProjectRegion(id=null)" when no id is set.
    StringBuffer sb = new StringBuffer();
    sb.append("ProjectRegion(");
    sb.append("id=");
    sb.append(getId());
    sb.append(")");
    return sb.toString();
  }  
}
