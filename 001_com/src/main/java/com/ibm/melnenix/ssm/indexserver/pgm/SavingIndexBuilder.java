/*
 * Builds the search record for a Saving, keyed by its id and titled by its title. It collects the
 * description, type, status and justification, along with the creator's display name and the
 * linked project and task names. Labels and contents are filled in the same order, so each
 * attribute name sits at the same position as its value. getTranslatedLabels applies the Saving,
 * ApplicationUser, Project and Task definitions in turn.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;
import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.util.StringUtil;

public class SavingIndexBuilder extends AbstractSearchIndexBuilder<Saving>
{

  public static final String TYPE = "saving";
  
  public SavingIndexBuilder()
  {
    super(Saving.DEFINITION);
  }
  
  @Override
  public String getType()
  {
    return TYPE;
  }
  
  @Override
  public SearchIndexObject prepareIndexContent(Saving pDSBeanObj) throws Exception
  {
    
    BaseSearchIndexObject searchObj = new BaseSearchIndexObject(TYPE, "" + pDSBeanObj.getId());
    // The title, rather than a name, gives both the record title and the first, unchecked label
    // and value pair.
    searchObj.setTitle(pDSBeanObj.getTitle());

    StringBuffer contents = new StringBuffer();
    StringBuffer labels = new StringBuffer();
    labels.append(Saving.TITLE.getName());
    contents.append(pDSBeanObj.getTitle());
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getDescription())) 
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Saving.DESCRIPTION.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getDescription());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getType()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Saving.TYPE.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getType());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getStatus()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Saving.STATUS.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getStatus());
    }

    // Justification is checked like the other text fields: when it is empty, neither label nor
    // value is written.
    if(!StringUtil.isEmptyString(pDSBeanObj.getJustification()))
    {
    	AbstractSearchIndexBuilder.appendLabel(labels, Saving.JUSTIFICATION.getName());
    	AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getJustification());
    }
    
    // Only the creator is indexed for a Saving. A null creator or an empty display name skips the
    // pair.
    if(pDSBeanObj.getCreatedBy() != null && !StringUtil.isEmptyString(pDSBeanObj.getCreatedBy().getDisplayName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, ApplicationUser.DISPLAY_NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getCreatedBy().getDisplayName());
    }
    
    if(pDSBeanObj.getProject() != null && !StringUtil.isEmptyString(pDSBeanObj.getProject().getName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Project.NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getProject().getName());
    }

    if(pDSBeanObj.getTask() != null && !StringUtil.isEmptyString(pDSBeanObj.getTask().getName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Task.NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getTask().getName());
    }    

    // Consider a saving with a title, a justification and a task, but no description, type,
    // status, creator or project. It ends with labels Saving title, justification, Task name, and
    // with contents in that same order.
    searchObj.setLabels(labels.toString());
    searchObj.setContents(contents.toString());  
    return searchObj;
  }

  @Override
  public String getTranslatedLabels(String unTranslatedLabels)
  {
    // The passes are chained, each working on the prior result.
    String outLabels = getAttributeTranslatedLabels(Saving.DEFINITION, unTranslatedLabels);
    outLabels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, outLabels);
    outLabels = getAttributeTranslatedLabels(Project.DEFINITION, outLabels);
    outLabels = getAttributeTranslatedLabels(Task.DEFINITION, outLabels);
    
    return outLabels;
  }
}
