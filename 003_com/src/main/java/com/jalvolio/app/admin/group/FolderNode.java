package com.jalvolio.app.admin.group;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Tree node for a report folder. Its children are only those subfolders the node's group is
 * allowed to see.
 */
@SuppressWarnings("serial")
class FolderNode extends ConfigurableTreeNode {

   
   /**
    * Constructs a new FolderNode.
    * 
    * @param tree       the owner tree
    * @param parent     the parent node
    * @param subModule  the configuration module
    * @param group      the group 
    * @param folder     the folder
    */
   FolderNode(BaseTree tree, 
            AbstractTreeNode parent, 
            SubModule subModule, 
            Group group,
            Folder folder) {
      super(tree, parent, subModule, folder, group);
      setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "folder-tree"));
   }
   
   /**
     * Folders have no child properties.
     * 
     * @param confProp
     */
    @Override
    protected boolean isChildProperty(AdfConfiguredProperty confProp) {
       return false;
    }

   @Override
   protected Component createContent(){
      return new ReportSecurityForm(this,this.getGroup(),(Folder)this.getConfigurable());
   } 
   
   @Override
   protected Collection<? extends AbstractTreeNode> createChildren() {
      List<FolderNode> children = new ArrayList<FolderNode>();
      // A folder that is not allowed is skipped together with its whole subtree, because no node
      // is created for it.
      for(Folder folder :((Folder)getConfigurable()).getChildren()){
         boolean allowed =  isFolderAllowed(folder);
         if(allowed){
            children.add(new FolderNode(getTree(), this, getSubModule(), getGroup(),folder));
         }
      }
      return children;
   }
   
   /**
    * Allowed is resolved in this order: the group's own configured value, then the default role's
    * value (unless this group is the default role), then the unconfigured value, and false if all
    * of them are null.
    */
   protected Boolean isFolderAllowed(Folder folder){
      Group group = getGroup();
      Boolean value = (Boolean)group.getValue(folder, Folder.ALLOWED, false);
      
      if (value == null && !(group instanceof DefaultRole)){
         value = (Boolean)DefaultRole.getInstance().getValue(folder, Folder.ALLOWED, false);
      }
      // if (still) null then use the unconfigured value
      if (value == null) value = (Boolean)group.getUnconfiguredValue(folder, Folder.ALLOWED);
      // if still null then false
      if (value == null) value = false;
      return value;
   }

  
}
