/*
 * Links a node of a module's navigation tree to the submodule that owns it. A node caches the
 * component it shows; the overridable createContent makes it once and resetContent drops it. On a
 * click the node either opens itself or shows its content in the module. If it has dropped out of
 * a tree that changed elsewhere, it falls back to the nearest ancestor still present. Whether that
 * check runs comes from the node's own setting, else from its submodule's.
 */
package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import nextapp.echo2.app.Component;

/**
 * A node of a module's navigation tree that belongs to a submodule. Clicking it selects its
 * submodule and shows the node's content in the module, made the first time it is needed; the
 * submodule's own content by default.
 */
public abstract class SubModuleTreeNode extends AbstractTreeNode {

    private final SubModule _subModule;

    /**
     * The cached result of createContent; null until it is first needed and after resetContent.
     */
    private Component _content;

    // null: as the submodule says
    private Boolean _checkParentHierarchy;

    /**
     * @param tree      the navigation tree
     * @param parent    the parent node
     * @param subModule the submodule the node belongs to
     * @param value     what the node shows: a message, an object or a text
     */
    protected SubModuleTreeNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Object value) {
        super(tree, parent, value);
        _subModule = subModule;
        if (value instanceof Message) {
            // A message value is shown as it is; for other values the subclass sets the display
            // value.
            setDisplayValue((Message) value, false);
        }
        // The submodule's icon is the default; subclasses that want their own icon set it after
        // this constructor runs.
        if (subModule != null && subModule.getIconName() != null) {
            setIconName(subModule.getIconName());
        }
    }

    public SubModule getSubModule() {
        return _subModule;
    }

    /**
     * Makes the content shown while the node is selected; the submodule's content by default.
     */
    protected Component createContent() {
        return _subModule.getContent();
    }

    /**
     * @return the content shown while the node is selected
     */
    public Component getContent() {
        // A createContent that returns null is called again on every call, because null is not
        // cached.
        if (_content == null) {
            _content = createContent();
        }
        return _content;
    }

    /**
     * Forgets the content, so that it is made again the next time the node is shown.
     */
    public void resetContent() {
        _content = null;
    }

    /**
     * @param checkParentHierarchy whether, when the node is chosen, its ancestors are checked to
     *        still hold it (the tree may be stale after a change elsewhere)
     */
    public void setCheckParentHierarchy(boolean checkParentHierarchy) {
        _checkParentHierarchy = Boolean.valueOf(checkParentHierarchy);
    }

    /**
     * @return whether the ancestors are checked: the node's own setting, else its submodule's
     */
    public boolean isCheckParentHierarchy() {
        if (_checkParentHierarchy != null) {
            return _checkParentHierarchy.booleanValue();
        }
        return _subModule != null && _subModule.isCheckParentHierarchy();
    }

    /**
     * @return the highest ancestor (or this node) no longer among the children of its parent, or
     *         null when the whole path to the root is still in place
     */
    private AbstractTreeNode findDetachedAncestor() {
        AbstractTreeNode detached = null;
        // Walks from this node up to the root, and each later hit replaces the earlier one, so the
        // highest detached node is kept. Example: for root > A > B > this, with A gone from root's
        // children and this node gone from B's, the result is A.
        for (AbstractTreeNode node = this; node.getParent() != null; node = node.getParent()) {
            AbstractTreeNode parent = node.getParent();
            // Parents whose children were never made are skipped, because a list that was never
            // built says nothing about whether the node is still there.
            if (parent.areChildrenInitialized() && !parent.getChildren().contains(node)) {
                detached = node;
            }
        }
        return detached;
    }

    /**
     * Selects the node's submodule and shows the node's content in the module; a node without
     * content that has children opens instead. When the parent hierarchy is checked and the node
     * is no longer in the tree, the parent of the part that was removed is shown again instead.
     */
    @Override
    public void doTreeNodeClicked() {
        if (isCheckParentHierarchy()) {
            AbstractTreeNode detached = findDetachedAncestor();
            // The parent of the detached node is still in the tree: its children are made again
            // and it is selected, so the user sees the current state instead of the stale node.
            if (detached != null && detached.getParent() != null) {
                AbstractTreeNode parent = detached.getParent();
                parent.refresh(false);
                parent.setSelected();
                return;
            }
        }
        ModuleWithSubModules module = _subModule.getModule();
        // A submodule without a module has nowhere to show content, so the click stops here.
        if (module == null) {
            return;
        }
        Component content = getContent();
        // A node without content of its own only groups its children: a click opens it, and the
        // module goes on showing what it showed.
        if (content == null && !isLeaf()) {
            setExpanded();
            return;
        }
        // The submodule is selected before the content is set, so the module shows the content for
        // the submodule now chosen; a leaf without content still selects its submodule.
        module.setSelectedSubModule(_subModule);
        if (content != null) {
            module.setContent(content);
        }
    }
}
