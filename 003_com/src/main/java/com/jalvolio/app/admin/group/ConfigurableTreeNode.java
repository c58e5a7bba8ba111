/*
 * Tree node that shows a configurable item for one security group. While it loads or rebuilds its
 * children, it switches the security manager to that group, and finally blocks restore the user's
 * assigned groups afterwards. refresh keeps the selection by looking up the previously selected
 * node's ref among the rebuilt children, descending through nodes whose refs are prefixes of it.
 * doRevertRecursively resets or deletes the group's configured properties that subclasses accept
 * through isChildProperty, then commits, reloads the group and refreshes. The node also listens to
 * a configurable table, so activating a row selects the matching child.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import nextapp.echo2.app.Font;

/**
 * Base-class for secured, configurable tree-nodes.
 */
public abstract class ConfigurableTreeNode extends SubModuleTreeNode implements BaseTableListener {

    private Group _group;
    /**
     * When true, children are sorted with Collections.sort on their first load; subclasses can
     * turn it off to keep the order the superclass returns.
     */
    private boolean _sortChildren = true;

    protected ConfigurableTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Configurable configurable,
            Group group) {
        super(tree, parent, subModule, configurable);
        _group = group;
        setDisplayValue(new Message(configurable.toString()), false);
    }

    protected ConfigurableTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Message label, Group group) {
        super(tree, parent, subModule, label);
        _group = group;
        setDisplayValue(label, false);
    }

    protected Group getGroup() {
        return _group;
    }

    protected void setSortChildren(boolean sortChildren) {
        _sortChildren = sortChildren;
    }

    @Override
    public Vector<AbstractTreeNode> getChildren() {
        boolean revertNeeded = false;
        // The group switch and the sorting happen only on the call that first initializes the
        // children; later calls skip both.
        if (!areChildrenInitialized()) {
            Application.getInstance().getSecurityManager().setGroup(getGroup());
            revertNeeded = true;
        }
        // If super.getChildren() throws on the first load, the group switch is still reverted,
        // because the revert sits in a finally block, as in refresh().
        Vector<AbstractTreeNode> children;
        try {
            children = super.getChildren();
            if (revertNeeded) {
                if (_sortChildren) {
                    Collections.sort(children);
                }
            }
        } finally {
            if (revertNeeded) {
                Application.getInstance().getSecurityManager().revertToAssignedGroups();
            }
        }
        return children;
    }

    @Override
    public Font getFont() {
        return super.getFont();
    }

    protected abstract boolean isChildProperty(AdfConfiguredProperty property);

    @Override
    public void refresh() {

        // Captured before the refresh because the steps below change the selection; it later
        // decides whether the module content is rebuilt.
        boolean wasSelected = isSelected();
        boolean attemptToPreserveSelectedIndices = true;

        // Initialize selected ref.
        AbstractTreeNode selectedNode = getTree().getSelectedNode();
        String selectedRef = null;
        // Only a different selected node holding a Configurable gives a ref to restore, and then
        // index-based preservation is turned off so the ref lookup below decides the selection. If
        // this node itself is selected, or the selected node has no Configurable, indices are
        // preserved instead.
        if (selectedNode != null && selectedNode != this && selectedNode instanceof ConfigurableTreeNode
                && ((ConfigurableTreeNode) selectedNode).getValue() instanceof Configurable) {
            selectedRef = ((ConfigurableTreeNode) selectedNode).getConfigurable().getRef();
            attemptToPreserveSelectedIndices = false;
        }

        // Perform refresh.
        Application.getInstance().getSecurityManager().setGroup(getGroup());
        try {
            super.refresh(attemptToPreserveSelectedIndices);

            boolean selectedChild = false;
            if (selectedRef != null) {
                AbstractTreeNode nodeToSelect = getChildByRef(selectedRef);
                if (nodeToSelect != null) {
                    nodeToSelect.setSelected();
                    selectedChild = true;
                }
            }

            // If there was no ref to restore, or no node with it was found, this node itself
            // becomes selected.
            if (!selectedChild) {
                setSelected();
            }

            if (wasSelected) {
                getSubModule().setContent(createContent());
            }
        } finally {
            Application.getInstance().getSecurityManager().revertToAssignedGroups();
        }
    }

    private AbstractTreeNode getChildByRef(String selectedRef) {

        Object value = getValue();
        String ourRef = null;
        if (value instanceof Configurable) {
            Configurable configurable = getConfigurable();
            ourRef = configurable.getRef();
        }

        // The search starts only when the selected ref can lie under this node: either this node
        // has no ref, or the selected ref begins with it. Example: our ref "a.b" with selected ref
        // "a.b.c" searches, while "x.y" returns null at once.
        if (ourRef == null || selectedRef.startsWith(ourRef)) {
            return getChildByRef(selectedRef, this);
        }

        return null;
    }

    /**
     * First checks the direct children for an exact ref match, then recurses into the first child
     * whose ref is a prefix of the selected ref; null means nothing on that path matched. Example:
     * selected "a.b.c" with children "a.x" and "a.b" finds no exact match, so the search continues
     * among the children of "a.b".
     */
    private static AbstractTreeNode getChildByRef(String selectedRef, AbstractTreeNode parent) {

        Configurable configurableValue = null;
        for (AbstractTreeNode child : parent.getChildren()) {
            if (child instanceof ConfigurableTreeNode) {
                configurableValue = ((ConfigurableTreeNode) child).getConfigurable();
                if (configurableValue != null) {
                    if (ObjectUtil.equals(configurableValue.getRef(), selectedRef)) {
                        return child;
                    }
                }
            }
        }

        for (AbstractTreeNode child : parent.getChildren()) {
            if (child instanceof ConfigurableTreeNode) {
                configurableValue = ((ConfigurableTreeNode) child).getConfigurable();
                if (configurableValue != null) {
                    // Concatenating with an empty string turns a null ref into the text "null"
                    // rather than passing null to startsWith.
                    if (selectedRef.startsWith("" + configurableValue.getRef())) {
                        return getChildByRef(selectedRef, child);
                    }
                }
            }
        }

        return null;
    }

    void doRevertRecursively() throws PersistenceException {
        AdfGroup adfGroup = getGroup().getAdfGroup();

        // Properties to delete are collected first and removed after the loop, so the group's
        // property list is not changed while it is being iterated.
        ArrayList<AdfConfiguredProperty> propsToDelete = new ArrayList<AdfConfiguredProperty>();
        for (AdfConfiguredProperty property : adfGroup.getConfiguredProperties()) {
            if (isChildProperty(property)) {
                // Properties marked as updates are reset to their base value and saved; every
                // other matching property is queued for deletion. A failed save shows an error
                // dialog and returns before any deletion or commit.
                if (property.isUpdate()) {
                    property.setValue(property.getBaseValue());
                    try {
                        PersistenceService.getInstance().saveOrUpdate(property);
                    } catch (PersistenceException e) {
                        new ErrorDialog(e).setVisible(true);
                        return;
                    }
                } else {
                    propsToDelete.add(property);
                }
            }
        }

        for (AdfConfiguredProperty property : propsToDelete) {
            property.delete();
            adfGroup.removeConfiguredProperty(property);
        }

        try {
            // The group is reloaded and the node refreshed only after a successful commit; a
            // failed commit shows an error dialog and returns.
            PersistenceService.getInstance().commit();
        } catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        getGroup().reload();
        refresh();
    }

    /**
     * Returns null when the node's value is not a Configurable; callers in this class check for
     * that.
     */
    protected Configurable getConfigurable() {
        Object value = getValue();
        if (value instanceof Configurable) {
            return (Configurable) getValue();
        }
        return null;
    }

    /**
     * Registers this node as the table's listener, so actionPerformed below receives the table's
     * row actions.
     */
    protected void initConfigurableTable(ConfigurableTable table) {
        table.addListener(this);
        table.setMode(TableMode.EXPLORER);
    }

    @Override
    public void tableChanged(BaseTableEvent e) {

    }

    @Override
    public void tableStyleChanged(BaseTableEvent e) {

    }

    @Override
    public void selectionChanged(BaseTableEvent e) {

    }

    @Override
    public void actionPerformed(BaseTableEvent e) {
        // A negative first row, or a row that is not a ConfigurableTableRow, selects nothing.
        // Otherwise the first direct child whose configurable ref equals the row's ref is
        // selected.
        int row = e.getFirstRow();
        if (row >= 0) {
            BaseTable table = e.getTable();
            TableRow tableRow = table.getRow(row);
            String ref = null;
            if (tableRow instanceof ConfigurableTableRow) {
                ref = ((ConfigurableTableRow) tableRow).getConfigurable().getRef();
            }
            if (ref != null) {
                for (AbstractTreeNode child : getChildren()) {
                    if (child instanceof ConfigurableTreeNode) {
                        Configurable configurable = ((ConfigurableTreeNode) child).getConfigurable();
                        if (configurable != null) {
                            if (ref.equals(configurable.getRef())) {
                                child.setSelected();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void newObjectCreated(Persistent object) {

    }

    /**
     * Reads a Boolean from the assigned security profile under the key ref + "." + property name;
     * for example, ref "orders.form" and property "visible" give "orders.form.visible". A missing
     * entry counts as not allowed.
     */
    protected boolean isAllowed(Configurable configurable, ConfigurableProperty property) {
        SecurityProfile profile = Application.getInstance().getSecurityManager().getAssignedSecurityProfile();
        String key = configurable.getRef() + "." + property.getName();
        Boolean allowed = (Boolean) profile.getValue(key);
        if (allowed == null) {
            allowed = false;
        }
        return allowed;
    }
}
