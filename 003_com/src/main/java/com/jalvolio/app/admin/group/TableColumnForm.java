/*
 * Property sheet form for one table column under a table node. Unmapped columns hide their
 * sortable and searchable controls, personal groups turn off tracking, and the revert button
 * appears only for base columns. Before the standard validation runs, the form rejects an
 * attribute that another column of the same table already uses. The allowed flag is editable only
 * when both the column and its table are base. Setting the ref and the revert prompt messages are
 * unsupported; revert uses its own confirmation dialog instead.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Form displayed when selecting table column nodes
 *
 */
class TableColumnForm extends ConfigurablePropertySheetForm {

    /**
     * Set once in the constructor and read by shouldEnableTracking to stop tracking for personal
     * groups.
     */
    private boolean _isPersonalGroup = false;

    TableColumnForm(TableColumnNode root, Group group, BaseTableColumn column) {
        super(root, group, column);
        // Sorting and searching controls are hidden for attributes that are not mapped.
        if (!column.getAttribute().isMapped()) {
            FormControl sortableControl = getControl(BaseTableColumn.SORTABLE);
            sortableControl.setVisible(false);
            FormControl searchtableControl = getControl(BaseTableColumn.SEARCHABLE);
            searchtableControl.setVisible(false);

        }
        if (group instanceof PersonalGroup) {
            _isPersonalGroup = true;
        }
    }

    @Override
    protected boolean shouldEnableTracking() {
        if (_isPersonalGroup) {
            return false;
        } else {
            return super.shouldEnableTracking();
        }
    }

    @Override
    protected boolean showRevert() {
        // Expects the form's root to be a TableColumnNode, which the constructor's parameter type
        // guarantees.
        TableColumnNode node = (TableColumnNode) getRoot();
        if (node.getColumn().isBase()) {
            return true;
        }
        return false;
    }

    @Override
    protected List<ConfigurableProperty> getEditableProperties() {
        ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        // The root's parent is cast to TableNode. The allowed flag is offered only when both the
        // column and its table are base; the other five properties are always editable.
        TableNode tableNode = (TableNode) getRoot().getParent();
        if (getConfigurable().isBase() && tableNode.getTable().isBase()) {
            properties.add(BaseTableColumn.ALLOWED);
        }
        properties.add(BaseTableColumn.ATTRIBUTE);
        properties.add(BaseTableColumn.SEARCHABLE);
        properties.add(BaseTableColumn.SORTABLE);
        properties.add(BaseTableColumn.HYPERLINK);
        properties.add(BaseTableColumn.LABEL);
        return properties;
    }

    @Override
    protected void setRef(Configurable configurable) {
        // This form never sets a ref, so calling this always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doRevertPrompt() {
        // Shows an OK/Cancel dialog and, on confirmation, reverts only this column rather than
        // reverting recursively.
        MessageDialog dialog = new MessageDialog(Message.REVERT_COLUMN,
                Message.THIS_WILL_REVERT_THIS_COLUMN_BACK_TO_ITS_BASE_CONFIGURATION, Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    doRevert();
                }
            }

        });
        dialog.setVisible(true);
    }

    @Override
    public void validateControls() throws ValidationException {
        // Rejects the chosen attribute when the table already uses it and it is not this column's
        // current attribute. For example, changing a column from A to B fails if another column
        // already shows B, while keeping A passes. This check runs before the parent's validation.
        BaseTableColumn baseTableColumn = (BaseTableColumn) getConfigurable();
        FormControl attributeControl = getControl(BaseTableColumn.ATTRIBUTE);
        Object attributeValue = attributeControl.getValue();
        if (baseTableColumn.getTable().getAttributes().contains(attributeValue)) {
            if (!baseTableColumn.getAttribute().equals(attributeValue)) {
                throw new ValidationException(
                        MessageAdministration.THE_SELECTED_ATTRIBUTE_IS_ALREADY_MAPPED_TO_OBJECT.args(baseTableColumn
                                .getTable().getColumn((Attribute) attributeValue)));
            }
        }
        super.validateControls();
    }

    @Override
    protected Message getRevertPrompt() {
        throw new UnsupportedOperationException();

    }

    @Override
    protected Message getRevertRecursivelyPrompt() {
        throw new UnsupportedOperationException();
    }
}
