/*
 * Tree node for a business object's security settings within a group. For the group definition,
 * its only child is a node for the insert action. For other objects, a row-level security node
 * comes first. Unless security is hidden, it is followed by nodes for delete, edit, insert,
 * edit-all-records, batch upload and the object's own data actions, each filtered through
 * addChild. The node's content is the security form built by the component factory.
 * isChildProperty matches configured properties by the object's allowed flag, by the refs of its
 * actions and by the group's row-level security query.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.admin.batchupload.action.BatchUploadAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.EditAllRecordsAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * A node representing the security settings of a business object
 *
 */
class SecurityNode extends ConfigurableTreeNode {

    private BusinessObjectDefinition<? extends Persistent> _bod;
    private static final Logger s_log = Logger.getLogger(SecurityNode.class.getName());

    SecurityNode(BaseTree tree, AbstractTreeNode parent, SubModule subModule, Group group,
            BusinessObjectDefinition<? extends Persistent> bod) {
        super(tree, parent, subModule, Message.SECURITY, group);
        _bod = bod;
        setIconName("security");
    }

    @Override
    protected Collection<? extends AbstractTreeNode> createChildren() {
        ArrayList<AbstractTreeNode> children = new ArrayList<AbstractTreeNode>();
        if (_bod == AdfGroup.DEFINITION) {
            // The group definition exposes only its insert action, with no row-level security node
            // and no other actions.
            children.add(new DataActionNode(getTree(), this, getSubModule(), _bod.createInsertAction(), getGroup()));
        } else {
            boolean showDataActions = !BusinessObjectNode.shouldHideSecurity(_bod);
            if (showDataActions) {
                // With multiple customers enabled, non-system administrators only get the
                // data actions they are allowed to use
                boolean checkAllowed = ApplicationProperties.MULTI_CUSTOMER_ENABLED
                        && !Application.getInstance().isSystemAdministrator();
                addChild(children, _bod.createDeleteAction(), checkAllowed);
                addChild(children, _bod.createEditAction(), checkAllowed);
                addChild(children, _bod.createInsertAction(), checkAllowed);
                // The edit-all-records action receives the default table when one is registered.
                // If creating that table fails, the error is only logged at debug level and the
                // action is still considered.
                DataAction editAllRecordsAction = new EditAllRecordsAction(_bod);
                if (_bod.isTableRegistered()) {
                    try {
                        editAllRecordsAction.setTable(_bod.createDefaultTable());
                    } catch (RMRuntimeException e) {
                        s_log.debug(e);
                    }
                }
                // File metadata objects never get an edit-all-records node.
                if (_bod != FileMetadata.DEFINITION) {
                    addChild(children, editAllRecordsAction, checkAllowed);
                }
                BatchUploadAction batchAction = new BatchUploadAction(_bod);
                // Batch upload appears only when the action reports itself applicable to this
                // object.
                if (batchAction.isApplicable()) {
                    addChild(children, batchAction, checkAllowed);
                }
                for (DataAction dataAction : _bod.getDataActions()) {
                    addChild(children, dataAction, checkAllowed);
                }
            }
            // Inserted at index 0 after the actions, so the row-level security node is always the
            // first child, including when security is hidden.
            children.add(0, new RowLevelSecurityNode(getTree(), this, getSubModule(), _bod, getGroup()));
        }
        return children;
    }

    /**
     * Adds a node for the action only if both checks pass. First, when checkAllowed is set, the
     * group must be allowed to use the action. Second, the action must be meant for the
     * administration module. For example, an allowed action that does not display in
     * administration is still skipped.
     */
    private void addChild(List<AbstractTreeNode> children, DataAction dataAction, boolean checkAllowed) {
        if (checkAllowed && !isAllowed(dataAction, DataAction.ALLOWED)) {
            return;
        }
        if (!dataAction.shouldDisplayInAdministrationModule()) {
            return;
        }
        children.add(new DataActionNode(getTree(), this, getSubModule(), dataAction, getGroup()));
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    protected Component createContent() {
        return ComponentFactory.getInstance().createSecurityForm(this, getGroup(), _bod);
    }

    @Override
    protected boolean isChildProperty(AdfConfiguredProperty property) {
        // A property belongs here in three cases: it is this object's allowed flag, it is any
        // action whose ref starts with the object's ref plus a dot, or its ref equals that of the
        // group's row-level security query for the object.
        if (property.getComponentType().equals("businessObject") && property.getRef().equals(_bod.getRef())
                && property.getName().equals(BusinessObjectDefinition.ALLOWED.getName())) {
            return true;
        }

        // The trailing dot keeps an object with ref "a" from claiming the actions of an object
        // with ref "ab".
        if (property.getComponentType().equals("action") && property.getRef().startsWith(_bod.getRef() + ".")) {
            return true;
        }

        // When the group has no row-level security query for this object, only the first two rules
        // can match.
        ObjectQuery<? extends Persistent> rls = getGroup().getRowLevelSecurity(_bod);
        if (rls != null && property.getRef().equals(rls.getRef())) {
            return true;
        }

        return false;
    }
}
