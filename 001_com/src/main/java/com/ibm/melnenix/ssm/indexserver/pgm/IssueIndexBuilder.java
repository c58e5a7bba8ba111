/*
 * Turns an Issue into a search record for the index server. prepareIndexContent copies the issue
 * name into the title and builds two parallel strings: one of attribute names, and one of the
 * matching values. The values come from the issue's own text fields and from the names of its
 * linked user, project, program and task. getTranslatedLabels later runs a label string through
 * the Issue, Program, Project and Task attribute definitions in turn. getType supplies the key the
 * record is filed under.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;
import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.util.StringUtil;

public class IssueIndexBuilder extends AbstractSearchIndexBuilder<Issue>
{

  /**
   * Type key passed to every BaseSearchIndexObject built here and returned by getType, so a
   * record's type and the builder's reported type are always the same string.
   */
  public static final String TYPE = "issue";
  
  public IssueIndexBuilder()
  {
    super(Issue.DEFINITION);
  }
  
  @Override
  public String getType()
  {
    return TYPE;
  }
  
  @Override
  public SearchIndexObject prepareIndexContent(Issue pDSBeanObj) throws Exception
  {
    
    // The id is turned into a string by concatenation, so an issue with id 42 is keyed as type
    // issue, id "42".
    BaseSearchIndexObject searchObj = new BaseSearchIndexObject(TYPE, "" + pDSBeanObj.getId());
    searchObj.setTitle(pDSBeanObj.getName());

    StringBuffer contents = new StringBuffer();
    StringBuffer labels = new StringBuffer();
    // The name label and value are appended with no emptiness check, so they always form the first
    // pair. Each later field adds its label and value together, which keeps the nth label matched
    // to the nth value.
    labels.append(Issue.NAME.getName());
    contents.append(pDSBeanObj.getName());
    
    // Each optional text field is added only when StringUtil.isEmptyString reports that it holds
    // text. A skipped field adds neither label nor value, so the two buffers stay in step.
    if(!StringUtil.isEmptyString(pDSBeanObj.getDescription())) 
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Issue.DESCRIPTION.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getDescription());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getType()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Issue.TYPE.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getType());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getStatus()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Issue.STATUS.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getStatus());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getImpact()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Issue.IMPACT.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getImpact());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getPlannedMitigation()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Issue.PLANNED_MITIGATION.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getPlannedMitigation());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getResolutionAction()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Issue.RESOLUTION_ACTION.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getResolutionAction());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getSeverity()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Issue.SEVERITY.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getSeverity());
    }
    
    // Linked objects are null-checked before their display name or name is read. The label written
    // is the attribute name of the linked type, not an Issue attribute.
    if(pDSBeanObj.getRaisedBy() != null && !StringUtil.isEmptyString(pDSBeanObj.getRaisedBy().getDisplayName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, ApplicationUser.DISPLAY_NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getRaisedBy().getDisplayName());
    }
    
    // For an issue with a status and a project named Alpha but nothing else, the labels end as
    // Issue name, Issue status, Project name. The contents end as the issue name, the status and
    // Alpha, in that order.
    if(pDSBeanObj.getProject() != null && !StringUtil.isEmptyString(pDSBeanObj.getProject().getName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Project.NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getProject().getName());
    }
    
    if(pDSBeanObj.getProgram() != null && !StringUtil.isEmptyString(pDSBeanObj.getProgram().getName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Program.NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getProgram().getName());
    }

    if(pDSBeanObj.getTask() != null && !StringUtil.isEmptyString(pDSBeanObj.getTask().getName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Task.NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getTask().getName());
    }    

    // Both buffers are stored only after every field has been checked, so the record carries the
    // full label list and the full content text together.
    searchObj.setLabels(labels.toString());
    searchObj.setContents(contents.toString());  
    return searchObj;
  }

  @Override
  public String getTranslatedLabels(String unTranslatedLabels)
  {
    // Each call takes the previous call's output, so the Issue, Program, Project and Task
    // definitions are applied one after another over the same label string.
    String outLabels = getAttributeTranslatedLabels(Issue.DEFINITION, unTranslatedLabels);
    outLabels = getAttributeTranslatedLabels(Program.DEFINITION, outLabels);
    outLabels = getAttributeTranslatedLabels(Project.DEFINITION, outLabels);
    outLabels = getAttributeTranslatedLabels(Task.DEFINITION, outLabels);
    
    return outLabels;
  }
}
