/*
 * Builds the search record for a Project from its own name, description, type and status, plus the
 * name of its parent program when one is set. getTranslatedLabels passes the label string through
 * the Project definition and then the Program definition. Those are the two types whose attribute
 * names prepareIndexContent can write.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;
import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.util.StringUtil;

public class ProjectIndexBuilder extends AbstractSearchIndexBuilder<Project>
{

  public static final String TYPE = "project";
  
  public ProjectIndexBuilder()
  {
    super(Project.DEFINITION);
  }
  
  @Override
  public String getType()
  {
    return TYPE;
  }
  
  @Override
  public SearchIndexObject prepareIndexContent(Project pDSBeanObj) throws Exception
  {
    
    // The id is stringified by concatenation, so id 7 becomes "7" under type project.
    BaseSearchIndexObject searchObj = new BaseSearchIndexObject(TYPE, "" + pDSBeanObj.getId());
    searchObj.setTitle(pDSBeanObj.getName());

    StringBuffer contents = new StringBuffer();
    StringBuffer labels = new StringBuffer();
    // The name pair always comes first. Later pairs are added together, so label and value
    // positions match.
    labels.append(Project.NAME.getName());
    contents.append(pDSBeanObj.getName());
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getDescription())) 
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Project.DESCRIPTION.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getDescription());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getType()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Project.TYPE.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getType());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getStatus()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Project.STATUS.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getStatus());
    }

    // getProgram may be null. The check keeps the name lookup from failing, and it leaves the
    // Program label out when there is no parent or the parent's name is empty.
    if(pDSBeanObj.getProgram() != null && !StringUtil.isEmptyString(pDSBeanObj.getProgram().getName()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Program.NAME.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getProgram().getName());
    }    

  	searchObj.setLabels(labels.toString());
  	searchObj.setContents(contents.toString());	
    return searchObj;
  }

  @Override
  public String getTranslatedLabels(String unTranslatedLabels)
  {
    String outLabels = getAttributeTranslatedLabels(Project.DEFINITION, unTranslatedLabels);
    // The second pass runs over the first pass's output rather than over the original labels.
    outLabels = getAttributeTranslatedLabels(Program.DEFINITION, outLabels);
    
    return outLabels;
  }
}
