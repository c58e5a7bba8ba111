/*
 * Represents a persisted link between one Issue and one Project. Its metadata definition is
 * fetched once when the class loads, and the static Attribute constants are read from it. Those
 * constants feed the getters and setters, which route values through the inherited getValue and
 * setValue. They also feed the query helpers, which build ObjectQuery and AttributeQuery instances
 * bound to the same definition. Only the id is kept in a plain field, and commit hands this object
 * to the shared PersistenceService before committing.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.pm.attributes.IssueAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.ProjectIssueAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 *  The ProjectIssue business object.
 *   Its definition is looked up through MetadataManager
 *   using 'com.jalvolio.model.pm.ProjectIssue' as the name
 */  
public class ProjectIssue extends Persistent  
{      
  /**
   *   Static reference to the ProjectIssue business object definition.
   */
  public static final BusinessObjectDefinition<ProjectIssue> DEFINITION = (BusinessObjectDefinition<ProjectIssue>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.ProjectIssue");
  /**
   * One shared instance backs the static issue() and project() path helpers.
   */
  private static final ProjectIssueAttributes ATTRIBUTES = new ProjectIssueAttributes();

  /**
   * Statics initialize in textual order, so these lookups must stay below DEFINITION; if getType
   * returned null, class loading would fail here.
   */
  public static final Attribute ID = DEFINITION.getAttribute("id");
  public static final Attribute ISSUE = DEFINITION.getAttribute("issue");
  public static final Attribute PROJECT = DEFINITION.getAttribute("project");
 
  /**
   * Unlike the associations, the key lives in this field and never passes through getValue or
   * setValue.
   */
  private Long _id;

  /**
   * Protected, so only this package and subclasses can instantiate with new.
   */
  protected ProjectIssue()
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
  
  public Issue getIssue()
  {
    // The cast throws ClassCastException if the stored value is not an Issue.
    return (Issue)getValue(ISSUE, false);
  }
  
  public void setIssue(Issue issue)
  {
    setValue(ISSUE, issue, false);
  }
  
  public Project getProject()
  {
    return (Project)getValue(PROJECT, false);
  }
  
  public void setProject(Project project)
  {
    setValue(PROJECT, project, false);
  }
  
  /**
   *   Returns the OQL path attribute for the Issue association.
   */
  public static IssueAttributes issue() 
  {
    return ATTRIBUTES.issue();
  }
  
  /**
   *   Returns the OQL path attribute for the Project association.
   */
  public static ProjectAttributes project() 
  {
    return ATTRIBUTES.project();
  }
  
  /**
   *   Creates an ObjectQuery for the ProjectIssue business object.
   */
  public static ObjectQuery<ProjectIssue> select()
  {
    return new ObjectQuery<ProjectIssue>(DEFINITION);
  }

  /**
   *   Creates an AttributeQuery for the ProjectIssue business object.
   */
  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }
  
  public static ProjectIssue findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<ProjectIssue> request = new ObjectQuery<ProjectIssue>(DEFINITION);
    Expression where = ProjectIssue.ID.isEqualTo(id);
    // Logically deleted rows are included, so a logically deleted key still resolves instead of
    // raising NoSuchObjectException.
    request.setShowLogicalDeletes(true);
    List<ProjectIssue> objects = request.where(where).execute();
    // Example: id 42 with no match throws NoSuchObjectException carrying "[42]"; two matches throw
    // RuntimeException, since a key must pick out one row.
    if (objects.size() == 0) {
      throw new NoSuchObjectException(ProjectIssue.class,"[" + id + "]");
    } else if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.pm.ProjectIssue found with key ["+ id +"]!");
    }
    return objects.get(0);
  }

  public void commit() throws PersistenceException
  {
    // The object is registered with the service first, then commit is called on that same shared
    // service instance rather than on this object.
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }
  
  public boolean equals(Object o)
  {
    // Equality and hashing both defer to Persistent, which keeps the two consistent with each
    // other.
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
    // For id 7 this gives "ProjectIssue(id=7)"; a null id appends as "id=null".
    StringBuffer sb = new StringBuffer();
    sb.append("ProjectIssue(");
    sb.append("id=");
    sb.append(getId());
    sb.append(")");
    return sb.toString();
  }  
}
