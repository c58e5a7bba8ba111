package com.jalvolio.ui.module;

import com.jalvolio.app.admin.bpm.BusinessProcessSubModule;
import com.jalvolio.app.admin.bpm.WorkflowSubModule;
import com.jalvolio.app.admin.group.CustomizeTableSubModule;
import com.jalvolio.app.admin.group.GroupSubModule;
import com.jalvolio.app.admin.implementation.ImplementationSubModule;
import com.jalvolio.app.admin.job.JobSubModule;
import com.jalvolio.app.admin.system.SystemSubModule;
import com.jalvolio.app.admin.table.TableSubModule;
import com.jalvolio.app.util.UtilitySubModule;
import com.jalvolio.ui.module.report.CreateReportSubModule;
import com.jalvolio.ui.module.report.MyReportsSubModule;
import com.jalvolio.ui.module.report.SharedReportsSubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Root node in the navigation list.
 */
public class ModuleTreeRoot extends AbstractTreeNode
{
  private Collection<SubModule> _subModules; 
    
  ModuleTreeRoot(ModuleTree tree,
                 Collection<SubModule> subModules)
  {
    super(tree);
    
    _subModules = subModules;

    // The result is discarded here, so this call only builds nodes, and the tree fetches children
    // through its own calls.
    createChildren();
  }  

  protected Collection<? extends AbstractTreeNode> createChildren()
  {
    ModuleTree tree = (ModuleTree) getTree();
    
    ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
    
    for (SubModule subModule : _subModules)
    {
      // In design mode, only the submodule types accepted by isSubModuleAllowed are listed, and
      // any other type is skipped.
      if (Mode.isDesign())
      {
        if (!isSubModuleAllowed(subModule))
          continue;
      }
      // Don't display empty root nodes
      if (!(subModule instanceof GroupSubModule))
        children.add(subModule.getSubModuleRoot(tree, this));
      else
      {
        // A groups or roles node is shown only when it exists and has at least one child.
        SubModuleTreeNode groupsOrRolesTreeNode = subModule.getSubModuleRoot(tree, this);
        if ((groupsOrRolesTreeNode != null) && (groupsOrRolesTreeNode.getChildren().size() > 0))
        {
          // This calls getSubModuleRoot a second time instead of adding groupsOrRolesTreeNode, so
          // the node whose children were checked may not be the one added.
          children.add(subModule.getSubModuleRoot(tree, this));
        }
      }
    }
    
    return children;
  }
  
  /**
   * Determines whether the sub module is shown in design mode.
   * @param subModule the sub module
   * @return true if the sub module is of one of the design mode types
   */
  private boolean isSubModuleAllowed(SubModule subModule)
  {
    // This is an allow-list, so any submodule type not matched below is hidden in design mode.
    boolean result = false;
    
    // Management of BPM Sub Types
    if ((subModule instanceof BusinessProcessSubModule) ||
        (subModule instanceof WorkflowSubModule))
      result = true;
    
    // Management of Database Sub Types
    else if ((subModule instanceof TableSubModule))
      result = true;
    
    // Management of Admin Sub Types
    else if ((subModule instanceof ImplementationSubModule) ||
        (subModule instanceof GroupSubModule)) 
      result = true;
    
    // Management of Utilities Sub Types
    else if (subModule instanceof UtilitySubModule)
      result = true;
    
    // Management of Reports Sub Types
    else if ((subModule instanceof CreateReportSubModule) ||
             (subModule instanceof MyReportsSubModule) ||
             (subModule instanceof SharedReportsSubModule))
      result = true;

    else if (subModule instanceof CustomizeTableSubModule)
      result = true;
    
    // Management of Jobs Sub Types
    else if (subModule instanceof JobSubModule)
      result = true;
    
    // Management of System Sub Types
    else if (subModule instanceof SystemSubModule)
      result = true;
    
    return result;
  }
  
  public boolean isLeaf()
  {
    // The root always reports children, even when every submodule has been filtered out.
    return false;
  }
  
  public void doTreeNodeClicked()
  {
  }
}
