/*
 * Builds the search record for a Task from its name, description, type and status, the assigned
 * user's display name and the parent project's name. getTranslatedLabels runs the label string
 * through the Task, ApplicationUser and Project definitions in turn. These are the three types
 * whose attribute names prepareIndexContent can write.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;
import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.util.StringUtil;

public class TaskIndexBuilder extends AbstractSearchIndexBuilder<Task>
{

  public static final String TYPE = "task";
  
  public TaskIndexBuilder()
  {
    super(Task.DEFINITION);
  }
  
  @Override
  public String getType()
  {
    return TYPE;
  }
  
  @Override
  public SearchIndexObject prepareIndexContent(Task pDSBeanObj) throws Exception
  {
    
    // The id becomes the record key by string concatenation, so 15 becomes "15" under type task.
    BaseSearchIndexObject searchObj = new BaseSearchIndexObject(TYPE, "" + pDSBeanObj.getId());
    searchObj.setTitle(pDSBeanObj.getName());

    StringBuffer contents = new StringBuffer();
    StringBuffer labels = new StringBuffer();
    // The name pair is unconditional and first. Every later pair depends on its value being
    // non-empty.
    labels.append(Task.NAME.getName());
    contents.append(pDSBeanObj.getName());
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getDescription())) 
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Task.DESCRIPTION.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getDescription());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getType()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Task.TYPE.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getType());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getStatus()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Task.STATUS.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getStatus());
    }
    
    // A missing assignee or project, or one with an empty name, leaves that pair out entirely
    // rather than adding a blank value.
    if(pDSBeanObj.getAssignedUser() != null && !StringUtil.isEmptyString(pDSBeanObj.getAssignedUser().getDisplayName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, ApplicationUser.DISPLAY_NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getAssignedUser().getDisplayName());
    }
    
    if(pDSBeanObj.getProject() != null && !StringUtil.isEmptyString(pDSBeanObj.getProject().getName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Project.NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getProject().getName());
    }

    // Labels and contents are stored only after all checks. For a task with just a name and an
    // assignee, the labels are Task name then display name, and the contents are the name then the
    // user's display name.
    searchObj.setLabels(labels.toString());
    searchObj.setContents(contents.toString());  
    return searchObj;
  }

  @Override
  public String getTranslatedLabels(String unTranslatedLabels)
  {
    String outLabels = getAttributeTranslatedLabels(Task.DEFINITION, unTranslatedLabels);
    outLabels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, outLabels);
    outLabels = getAttributeTranslatedLabels(Project.DEFINITION, outLabels);
    
    return outLabels;
  }
}
