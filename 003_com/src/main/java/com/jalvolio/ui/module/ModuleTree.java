/*
 * Builds the navigation tree for a module, with its sub-modules hung under a root node, a render
 * id taken from the module's ref, and a keystroke listener for arrow keys.
 */
package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.tree.TreeKeyStrokeListener;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import java.util.Collection;

/**
 * Tree that contains a module and submodules.
 */
public class ModuleTree extends BaseTree
{
  ModuleTree(ModuleWithSubModules module,
             Collection<SubModule> subModules)
  {
    super();
    
    // Hiding the root makes the sub-module nodes the visible top level.
    setRootVisible(false);
    
    ModuleTreeRoot root = new ModuleTreeRoot(this, subModules);
    setRoot(root);
    
    RenderIdentifierUtil.setRenderId(this, Message._0_TREE_REF.args(module.getRef()));

    // Add arrow keyboard handler
    this.add(new TreeKeyStrokeListener(this));
  }
}
