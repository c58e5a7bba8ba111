/*
 * List control for choosing a table submodule's primary folders; the choices are "Home" followed
 * by the names of the children of the submodule's root. The choices are built once in the
 * constructor, strict mode is switched on, and the initial value is the submodule's current
 * primary folders. PreferenceCategoryForm reads _subModule and the control's value when saving.
 */
package com.jalvolio.ui.dialog.preferences;

import com.jalvolio.config.component.MessageListControl;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.List;

class PrimaryFoldersControl extends MessageListControl {

  /**
   * Package-private so PreferenceCategoryForm.saveChanges can read which submodule the chosen
   * folders belong to.
   */
  SubModule _subModule;

  PrimaryFoldersControl(SubModule subModule, Message accessibleLabel) {
    super(null, createChooseFromItems(subModule), accessibleLabel);
    _subModule = subModule;
    setStrict(true);
    setValue(subModule.getPrimaryFolders());
  }

  /**
   * Row counting is switched off while the root's children are read and switched back on
   * afterwards, and a submodule that was not selected beforehand is reset afterwards.
   */
  private static List<Message> createChooseFromItems(SubModule subModule) {
    boolean wasSelected = subModule.isSelected();
    if (subModule instanceof TableSubModule) ((TableSubModule) subModule).setExecuteRowCounts(false);
    List<Message> chooseFromItems = new ArrayList<Message>();
    chooseFromItems.add(Message.HOME);
    for (AbstractTreeNode node : subModule.getSubModuleRoot().getChildren()) {
      chooseFromItems.add(node.getName());
    }
    if (subModule instanceof TableSubModule) ((TableSubModule) subModule).setExecuteRowCounts(true);
    if (!wasSelected) subModule.reset();
    return chooseFromItems;
  }
}
