/*
 * Builds the search record for a Program from its name, description, type and status, and runs
 * stored labels back through the Program attribute definition. Labels and contents grow side by
 * side, so each attribute name lines up with its value.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.BaseSearchIndexObject;
import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.pm.Program;
import com.jalvolio.util.StringUtil;

public class ProgramIndexBuilder extends AbstractSearchIndexBuilder<Program>
{

  /**
   * Type key given to each record built here and returned by getType.
   */
  public static final String TYPE = "program";
  
  public ProgramIndexBuilder()
  {
    super(Program.DEFINITION);
  }
  
  @Override
  public String getType()
  {
    return TYPE;
  }
  
  @Override
  public SearchIndexObject prepareIndexContent(Program pDSBeanObj) throws Exception
  {
    
    BaseSearchIndexObject searchObj = new BaseSearchIndexObject(TYPE, "" + pDSBeanObj.getId());
    searchObj.setTitle(pDSBeanObj.getName());

    StringBuffer contents = new StringBuffer();
    StringBuffer labels = new StringBuffer();
    // The name pair is always first and unchecked. Description, type and status follow in that
    // order, each only when non-empty.
    labels.append(Program.NAME.getName());
    contents.append(pDSBeanObj.getName());
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getDescription())) 
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Program.DESCRIPTION.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getDescription());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getType()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Program.TYPE.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getType());
    }
    
    if(!StringUtil.isEmptyString(pDSBeanObj.getStatus()))
    {
      AbstractSearchIndexBuilder.appendLabel(labels, Program.STATUS.getName());
      AbstractSearchIndexBuilder.appendContent(contents, pDSBeanObj.getStatus());
    }

  	// A program with only a name and a status yields labels Program name then status, and contents
  	// its name then its status.
  	searchObj.setLabels(labels.toString());
  	searchObj.setContents(contents.toString());	
    return searchObj;
  }

  @Override
  public String getTranslatedLabels(String unTranslatedLabels)
  {
    // Only Program attributes are written into the labels, so a single definition pass covers
    // them.
    String outLabels = getAttributeTranslatedLabels(Program.DEFINITION, unTranslatedLabels);
    
    return outLabels;
  }
}
