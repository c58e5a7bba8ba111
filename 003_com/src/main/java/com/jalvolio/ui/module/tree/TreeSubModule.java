/*
 * Shows a submodule's objects as a tree below the submodule's own node. A subclass supplies two
 * queries: getRootObjects for the first level and getChildObjects for every level below it.
 * createSubModuleRoot gives the tree a TreeSubModuleRoot, whose children are one ObjectNode per
 * root object. Each ObjectNode asks getChildObjects for its own children, so the depth of the tree
 * follows the data. Selecting the submodule node shows the inherited table; selecting an object
 * node shows that object's form through createObjectContent. Deletes and updates in the table, and
 * newly created objects, rebuild the tree from the submodule's node.
 */
package com.jalvolio.ui.module.tree;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * Submodule showing objects that form a hierarchy (e.g. loggers) as a tree: below the submodule's
 * node, the root objects, and below each object its child objects. The submodule's node shows the
 * table of the objects, an object's node the object's form.
 */
public abstract class TreeSubModule extends TableSubModule {

    public TreeSubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> bod) {
        super(module, bod);
    }

    /**
     * @return the objects shown at the top of the tree
     */
    protected abstract List<? extends Persistent> getRootObjects();

    /**
     * @return the objects shown below the object
     */
    protected abstract List<? extends Persistent> getChildObjects(Persistent parent);

    /**
     * Replaces the inherited submodule node with a TreeSubModuleRoot, so the root objects appear
     * below the submodule's node.
     */
    @Override
    public SubModuleTreeNode createSubModuleRoot(BaseTree tree, AbstractTreeNode parent) {
        return new TreeSubModuleRoot(tree, parent, this);
    }

    /**
     * The node holds the object as read when the tree was made, perhaps in an earlier session;
     * the form shows it read again, as a table's row is (BaseTable.getObjectForEditing).
     *
     * @return the content shown while the node of the object is selected: its form
     */
    protected Component createObjectContent(Persistent object) {
        try {
            // refetch swaps the node's copy for the object as stored now, so the form edits the
            // current state. The checked PersistenceException is wrapped unchecked because this
            // method declares none.
            object = object.refetch();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
        // The form manager is chosen by the refetched object's own definition, not by the
        // submodule's.
        return FormManager.getFormManager(object.getDefinition()).createForm(object);
    }

    /**
     * Objects were added, changed or deleted in the table: the tree is made again.
     */
    @Override
    public void tableChanged(BaseTableEvent e) {
        // Only DELETE and UPDATE events rebuild the tree; any other event type is ignored here.
        // Objects created in the submodule arrive through newObjectCreated instead.
        if (e.getType() == BaseTableEvent.DELETE || e.getType() == BaseTableEvent.UPDATE) {
            getSubModuleRoot().refresh();
        }
    }

    @Override
    public void newObjectCreated(Persistent object) {
        // A new object could belong at any level, so the whole tree is rebuilt from the
        // submodule's node rather than a single branch.
        getSubModuleRoot().refresh();
    }

    /**
     * The node of the submodule: the root objects below it, the table as content.
     */
    private static final class TreeSubModuleRoot extends SubModuleTreeNode {

        private TreeSubModuleRoot(BaseTree tree, AbstractTreeNode parent, TreeSubModule subModule) {
            // The node's label is the submodule's label, whereas object nodes pass the object
            // itself as their value.
            super(tree, parent, subModule, subModule.getLabel());
        }

        /**
         * The table, filled by its default query (as the node of a table submodule does).
         */
        @Override
        protected Component createContent() {
            // The inherited content is returned unchanged once the default query has run. The cast
            // holds because createSubModuleRoot is the only place this node is made.
            Component content = super.createContent();
            ((TreeSubModule) getSubModule()).getTable().executeDefaultQuery();
            return content;
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            TreeSubModule subModule = (TreeSubModule) getSubModule();
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            // One ObjectNode is made per root object, in the order getRootObjects returns them. An
            // empty list leaves the submodule node without children.
            for (Persistent object : subModule.getRootObjects()) {
                children.add(new ObjectNode(getTree(), this, subModule, object));
            }
            return children;
        }
    }

    /**
     * The node of an object: its child objects below it, its form as content.
     */
    private static final class ObjectNode extends SubModuleTreeNode {

        private ObjectNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Persistent object) {
            super(tree, parent, subModule, object);
            // The icon comes from each object's own definition, so objects of different
            // definitions in one tree can show different icons.
            setIconName(object.getDefinition().getIconPath());
        }

        @Override
        protected Collection<? extends AbstractTreeNode> createChildren() {
            TreeSubModule subModule = (TreeSubModule) getSubModule();
            // getValue is the object given to the constructor, which is the object read when this
            // node was made.
            Persistent object = (Persistent) getValue();
            List<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
            // Building stops at the objects for which getChildObjects returns an empty list.
            for (Persistent child : subModule.getChildObjects(object)) {
                children.add(new ObjectNode(getTree(), this, subModule, child));
            }
            return children;
        }

        @Override
        protected Component createContent() {
            // The form is made from a refetched copy of the node's object.
            return ((TreeSubModule) getSubModule()).createObjectContent((Persistent) getValue());
        }
    }
}
