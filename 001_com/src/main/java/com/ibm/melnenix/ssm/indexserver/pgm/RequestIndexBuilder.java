/*
 * Builds the search record for a Request. Its description serves as both the title and the first
 * content entry. That is followed by supplier name, type, status, the display names of the
 * creating and assigned users, and the linked project and task names. getTranslatedLabels applies
 * the Request, ApplicationUser, Project and Task definitions one after another to the label
 * string. Together these cover every attribute name prepareIndexContent writes.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;
import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.util.StringUtil;

public class RequestIndexBuilder extends AbstractSearchIndexBuilder<Request>
{

  public static final String TYPE = "request";
  
  public RequestIndexBuilder()
  {
    super(Request.DEFINITION);
  }
  
  @Override
  public String getType()
  {
    return TYPE;
  }
  
  @Override
  public SearchIndexObject prepareIndexContent(Request pDSBeanObj) throws Exception
  {
    
    BaseSearchIndexObject searchObj = new BaseSearchIndexObject(TYPE, "" + pDSBeanObj.getId());
    // The title and the first label and value pair come from the description, not a name, and are
    // set without an emptiness check.
    searchObj.setTitle(pDSBeanObj.getDescription());

    StringBuffer contents = new StringBuffer();
    StringBuffer labels = new StringBuffer();
    labels.append(Request.DESCRIPTION.getName());
    contents.append(pDSBeanObj.getDescription());
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getSupplierName())) 
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Request.SUPPLIER_NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getSupplierName());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getType()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Request.TYPE.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getType());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getStatus()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Request.STATUS.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getStatus());
    }
    
    // Creator and assignee both write the ApplicationUser display-name label, so when both are set
    // that label appears twice. For example, creator user A and assignee user B give two
    // display-name labels, matched to A and then B in that order.
    if(pDSBeanObj.getCreatedBy() != null && !StringUtil.isEmptyString(pDSBeanObj.getCreatedBy().getDisplayName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, ApplicationUser.DISPLAY_NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getCreatedBy().getDisplayName());
    }
    
    if(pDSBeanObj.getAssignedUser() != null && !StringUtil.isEmptyString(pDSBeanObj.getAssignedUser().getDisplayName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, ApplicationUser.DISPLAY_NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getAssignedUser().getDisplayName());
    }
    
    // Project and task names are each added only when the link is present and its name is
    // non-empty.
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

    searchObj.setLabels(labels.toString());
    searchObj.setContents(contents.toString());  
    return searchObj;
  }

  @Override
  public String getTranslatedLabels(String unTranslatedLabels)
  {
    String outLabels = getAttributeTranslatedLabels(Request.DEFINITION, unTranslatedLabels);
    // Each pass takes the previous output. ApplicationUser is included because the display-name
    // labels above come from it.
    outLabels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, outLabels);
    outLabels = getAttributeTranslatedLabels(Project.DEFINITION, outLabels);
    outLabels = getAttributeTranslatedLabels(Task.DEFINITION, outLabels);
    
    return outLabels;
  }
}
