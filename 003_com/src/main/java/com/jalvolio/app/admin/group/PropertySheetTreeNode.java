/*
 * Serves as the base for configuration tree nodes that show a property sheet in the enclosing
 * explorer pane when clicked. On each click it climbs the component hierarchy to the explorer
 * pane. It asks the subclass for a new sheet and wraps it in a scrolling container sized from the
 * subclass height. Parent hierarchy checking is switched off in the constructor and stays off.
 * setFocusToPropertySheet works on the sheet built by the latest click.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.explorer.ExplorerTreePane;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import echopointng.ContainerEx;

import java.util.Iterator;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

abstract class PropertySheetTreeNode extends ConfigurableTreeNode {
    
    /**
     * Holds the sheet from the most recent click; it is null until the first click, so focusing
     * does nothing before then.
     */
    private Component _propertySheet;
    
    protected PropertySheetTreeNode(BaseTree tree, AbstractTreeNode parent,
            SubModule subModule, Configurable configurable, Group group) {
        // The call goes to super because this class's own override ignores every call.
        super(tree, parent, subModule, configurable, group);
        
        // Parent hierarchy checking is always disabled for these nodes.
        super.setCheckParentHierarchy(false);
    }
    
    @Override
    public void setCheckParentHierarchy(boolean checkParentHierarchy) {
        // Ignored so that parent hierarchy checking stays disabled.
    }
    
    @Override
    public void doTreeNodeClicked() {
        super.doTreeNodeClicked();
        ExplorerTreePane etp = null;
        BaseTree tree = getTree();
        // Walk up to the enclosing explorer pane
        Component parent = tree.getParent();
        // Climbs ancestors until it reaches an ExplorerTreePane; the tree is expected to sit
        // inside one.
        while (!(parent instanceof ExplorerTreePane)) {
            parent = parent.getParent();
        }
        etp = (ExplorerTreePane)parent;
        
        // A new sheet is built on every click and replaces the previous reference.
        _propertySheet = createPropertySheet();
        
        ContainerEx propertySheetContainer = new ContainerEx();
        // The container is 2 smaller than the subclass height and the pane is told 2 larger; a
        // height of 200 gives a container of 198 and a pane size of 202.
        propertySheetContainer.setHeight(new Extent(getPropertySheetHeight()-2));        
        propertySheetContainer.setScrollBarPolicy(4);
        // Don't allow tab key to move focus into property sheet.
        propertySheetContainer.setFocusTraversalParticipant(false);
        propertySheetContainer.add(_propertySheet);
        etp.setPropertySheet(propertySheetContainer, getPropertySheetHeight()+2);
    }
    
    /**
     * Moves the focus to the first visible, allowed and enabled control
     * of the property sheet.
     */
    public void setFocusToPropertySheet() {
        if ((_propertySheet != null)
                && _propertySheet instanceof ConfigurablePropertySheetForm) {
            ConfigurablePropertySheetForm propertySheet = (ConfigurablePropertySheetForm)_propertySheet;
            // Properties are tried in the order returned, and the first control that is visible,
            // allowed and enabled gets focus; if none qualifies, focus stays where it was.
            for (Iterator i = propertySheet.getEditableProperties().iterator();
                    i.hasNext(); ) {
                ConfigurableProperty property = (ConfigurableProperty)i.next();
                FormControl ctrl = propertySheet.getControl(property);
                if (ctrl.isVisible() && ctrl.isAllowed() && ctrl.isEnabled()) {
                    Application.getInstance().setFocusedComponent(ctrl.getControl(), true);
                    break;
                }
            }
        }
    }
    
    /**
     * Used as the base for both the container height and the size passed to the explorer pane.
     */
    abstract protected int getPropertySheetHeight();

    abstract protected Component createPropertySheet();
}
