/*
 * Edits one form's configuration for a group: reorder groups or fields, add a group or field,
 * delete the form, a group or a field, clone the form, and, for system administrators, switch its
 * implementation. selectGroup and selectControl set the selection fields that decide which branch
 * the reorder, add-field and delete actions take. Most changes first pass an optional
 * configuration-comment dialog. The comment and a base-class prompt flag are set before the
 * change, used for the ConfigurationTracking record saved after the group commit, then reset. For
 * the default form, each add, delete, reorder and revert is repeated for every related form by
 * swapping the form's simple class name inside the ref.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ImplementationControl;
import com.jalvolio.config.component.ImplementationListener;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.SeparatorControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionTableControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

class FormForm extends ConfigurableForm {

    private static final Logger s_log = Logger.getLogger(FormForm.class.getName());
    /**
     * The form being configured. Its ref is the template that default-form propagation rewrites.
     * ReorderGroupsEditor.setValue briefly re-points it to other forms' refs and then restores it.
     */
    private BaseForm _form;
    /**
     * Registry entry of the edited form. It receives GROUP_ORDER when the form is not base, and it
     * is the source entry when the form is cloned.
     */
    private FormRegistryEntry _entry;
    private BaseButton _reorder;
    private BaseButton _addGroup;
    private BaseButton _addControl;
    private BaseButton _delete;
    /**
     * Set by both selectGroup and selectControl. While it is null, reorder works on the form's
     * groups and doAddControl refuses to run. Propagation loops temporarily change its ref.
     */
    private CollapsableControlGroup _selectedGroup;
    /**
     * Non-null only after selectControl, because selectGroup clears it. When it is set, and the
     * root is not a FormNode, delete takes the field branch.
     */
    private FormControl _selectedControl;

    /**
     * The buttons are registered in a fixed order (reorder, add group, add field, delete, clone,
     * then the optional implementation control), and the form itself is added last. Add field
     * starts disabled because fields can only go into a selected group.
     */
    FormForm(ConfigurableTreeNode root, Group group, BaseForm form, FormRegistryEntry entry) {
        super(root, group, form, false, false, true, true, false);
        _form = form;
        _entry = entry;
        _reorder = new BaseButton(Message.REORDER.append("..."));
        _reorder.setIconName("reorder-fields");
        _reorder.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doReorder();
            }
        });

        addStandardDataAction(_reorder);

        _addGroup = new BaseButton(Message.ADD_GROUP.append("..."), null, MessageAdministration.ADD_GROUP_SET_PROPERTIES_USING_PROPERTY_SHEET);
        _addGroup.setIconName("control-group");
        _addGroup.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doAddGroup(null);
            }
        });

        addStandardDataAction(_addGroup);

        _addControl = new BaseButton(Message.ADD_FIELD.append("..."), null, MessageAdministration.ADD_FIELD_SET_PROPERTIES_USING_PROPERTY_SHEET);
        _addControl.setEnabled(false);
        _addControl.setIconName("control");
        _addControl.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doAddControl();
            }
        });
        // Gives the add-field button a 5-pixel inset within the action row; the delete button
        // below gets the same layout.
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        _addControl.setLayoutData(rld);
        addStandardDataAction(_addControl);

        _delete = new BaseButton(Message.DELETE);
        _delete.setEnabled(false);
        _delete.setIconName("delete");
        _delete.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doDeletePrompt();
            }
        });

        rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        _delete.setLayoutData(rld);
        addStandardDataAction(_delete);
        // A non-base form may be deleted as a whole, so delete is usable at once. For a base form
        // it stays disabled until selectGroup or selectControl enables it.
        if (!form.isBase()) {
            _delete.setEnabled(true);
        }

        BaseButton clone = new BaseButton(Message.CLONE.append("..."));
        clone.setIconName("clone");
        clone.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClonePrompt();
            }
        });

        addStandardDataAction(clone);

        // Only system administrators get the implementation control. Any change to it is saved at
        // once, and a validation, persistence or other RMException from the save is shown in an
        // error dialog rather than propagated.
        if (Application.getInstance().isSystemAdministrator()) {
            ImplementationControl implCtrl =
                    (ImplementationControl) FormRegistryEntry.IMPLEMENTATION.createControl(group, _entry);
            implCtrl.addListener(new ImplementationListener() {
                public void implementationChanged() {
                    try {
                        // Prompting for a tracking comment is switched off before saveChanges, so
                        // this save runs without the comment dialog.
                        setShouldDisplayCommentPromptForTracking(false);
                        saveChanges();
                    } catch (ValidationException e) {
                        (new ErrorDialog(e)).setVisible(true);
                    } catch (PersistenceException e) {
                        (new ErrorDialog(e)).setVisible(true);
                    } catch (RMException e) {
                        (new ErrorDialog(e)).setVisible(true);
                    }
                }
            });

            addStandardDataAction(implCtrl);
        }

        add(form);
    }

    /**
     * Matches tracking rows whose component type is one of the four names from
     * getComponentTypeNamesForTracking. When a configurable exists, the ref must also equal its
     * ref or extend it after a dot. For example, with ref "Acct.AcctForm", "Acct.AcctForm" and
     * "Acct.AcctForm.12" match but "Acct.AcctFormX" does not, because the prefix test includes the
     * dot.
     */
    protected Expression getTrackingExpression() {
        Expression trackingExpression = ConfigurationTracking.COMPONENT_TYPE.isContainedIn(getComponentTypeNamesForTracking());
        if (getConfigurable() != null) {
            Expression refExpression = ConfigurationTracking.REF.isEqualTo(getConfigurable().getRef()).or(ConfigurationTracking.REF.startsWith(getConfigurable().getRef() + "."));
            trackingExpression = trackingExpression.and(refExpression);
        }
        return trackingExpression;
    }

    /**
     * Builds a new list on each call, so callers may not rely on sharing it.
     */
    private List<String> getComponentTypeNamesForTracking() {
        List componentTypes = new ArrayList();
        componentTypes.add("control");
        componentTypes.add("controlGroup");
        componentTypes.add("form");
        componentTypes.add("formRegistryEntry");
        return componentTypes;
    }

    protected void doClonePrompt() {
        (new CloneFormDialog(this)).setVisible(true);
    }

    /**
     * Records both the control and its group so that delete and field reorder know the context.
     * Add field is disabled because a new field must go into a selected group, not next to a
     * control.
     */
    public void selectControl(CollapsableControlGroup group, FormControl ctrl) {
        _selectedControl = ctrl;
        _selectedGroup = group;
        _form.selectControl(ctrl);
        _delete.setEnabled(true);
        _addControl.setEnabled(false);
    }

    /**
     * Clearing _selectedControl makes the next delete act on the whole group, and enabling add
     * field allows new fields in it.
     */
    public void selectGroup(CollapsableControlGroup group) {
        _selectedControl = null;
        _selectedGroup = group;
        _form.selectGroup(group);
        _delete.setEnabled(true);
        _addControl.setEnabled(true);
    }

    /**
     * With no group selected, the form's groups are reordered. Once a group or one of its controls
     * is selected, the fields of that group are reordered.
     */
    private void doReorder() {
        if (_selectedGroup == null) {
            doReorderGroups();
        } else {
            doReorderFields();
        }
    }

    /**
     * The security manager is switched to the edited group while the list is built, so isAllowed
     * and isViewable reflect that group's view. It is reverted before the dialog opens. The form's
     * attribute-to-control map is inverted so each control can find its attribute.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    protected void doReorderFields() {
        if (_selectedGroup == null) {
            throw new RMRuntimeException();
        }

        Application.getInstance().getSecurityManager().setGroup(getGroup());
        Map controlMap = _form.getControlMap();
        HashMap attributesByControl = new HashMap();
        for (Attribute attribute : (Set<Attribute>) controlMap.keySet()) {
            attributesByControl.put(controlMap.get(attribute), attribute);
        }
        ArrayList controls = new ArrayList();
        for (FormControl ctrl : _selectedGroup.getControls()) {
            if (ctrl.isAllowed()) {
                Attribute attribute = (Attribute) attributesByControl.get(ctrl);
                // A control with no attribute is kept. A control bound to an attribute is kept
                // only if that attribute is viewable; for example, a hidden attribute's field is
                // left out of the list to reorder.
                if ((attribute == null) ||
                        (attribute != null) && (attribute.isViewable())) {
                    controls.add(ctrl);
                }
            }
        }

        Application.getInstance().getSecurityManager().revertToAssignedGroups();
        ReorderFieldsEditor editor = new ReorderFieldsEditor(this, _selectedGroup, controls);
        ReorderFieldsDialog dialog = new ReorderFieldsDialog(Message.REORDER_FIELDS, 500, 300, editor);
        dialog.setVisible(true);
    }

    /**
     * Only allowed groups are offered, and table, basic and separator control groups are excluded.
     * The list is gathered under the edited group's security view, which is reverted before the
     * dialog opens.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    protected void doReorderGroups() {
        Application.getInstance().getSecurityManager().setGroup(getGroup());
        ArrayList groups = new ArrayList();
        for (ControlGroup group : _form.getControlGroups()) {
            if ((!(group instanceof TableControlGroup)) && (!(group instanceof BasicControlGroup)) && (!(group instanceof SeparatorControlGroup)) &&
                    (group.isAllowed())) {
                groups.add(group);
            }
        }
        Application.getInstance().getSecurityManager().revertToAssignedGroups();
        ReorderGroupsEditor editor = new ReorderGroupsEditor(this, groups);
        ReorderGroupsDialog dialog = new ReorderGroupsDialog(Message.REORDER_GROUPS, 500, 300, editor);
        dialog.setVisible(true);
    }

    /**
     * enteredText pre-fills the title. promptCommentDialogForAddGroup calls this again with the
     * typed title when the comment dialog is canceled, so nothing typed is lost; it is null on
     * first open. The add proceeds only if the dialog is not canceled and the base-class prompt
     * flag is set.
     */
    private void doAddGroup(final String enteredText) {
        PromptDialog dialog = new PromptDialog(Message.ADD_GROUP, ControlType.TEXT_FIELD, true, Message.TITLE, Buttons.OK_CANCEL);
        dialog.setText(new Message(enteredText));
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled() && shouldDisplayCommentPromptForTracking()) {
                    promptCommentDialogForAddGroup(((PromptDialog) d).getEnteredText());
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * If comment prompting is enabled, OK on the comment dialog completes the add with the
     * comment, and cancel reopens the title prompt with the same title. Otherwise the add
     * completes with a null comment. The result is false in every case.
     */
    private boolean promptCommentDialogForAddGroup(final String groupTitle) {
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog commentDialog) {
                    if (!commentDialog.isCanceled()) {
                        completeAddGroup(groupTitle, promptDialog.getEnteredText());
                    } else {
                        doAddGroup(groupTitle);
                    }
                }
            });
            promptDialog.setVisible(true);
        } else {
            completeAddGroup(groupTitle, null);
        }
        return false;
    }

    /**
     * The prompt flag is switched off and the comment is stored before processing, so the tracking
     * record inside doAddGoupProcessing carries the comment. That method resets both afterwards.
     * The group ref it returns is then selected in the tree.
     */
    private void completeAddGroup(String groupTitle, String configurationComment) {
        setShouldDisplayCommentPromptForTracking(false);
        setConfigurationCommentForTracking(configurationComment);
        String newGroupRef = doAddGoupProcessing(groupTitle);
        setNewGroupSelected(newGroupRef);
    }

    /**
     * Creates a group with 2 controls per row and ref = form ref + "." + next ref id. For example,
     * "Acct.AcctForm" with id 57 gives "Acct.AcctForm.57". For the default form, the same group
     * object is re-pointed to each related ref and written again. The returned ref is the one
     * built for this form.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    private String doAddGoupProcessing(String grouptitle) {
        CollapsableControlGroup newGroup = new CollapsableControlGroup(_form, new Message(grouptitle), 2);
        String groupRef = _form.getRef() + "." + ConfigurableObject.getNextRefId();
        newGroup.setRef(groupRef);
        doAddGroup(newGroup, grouptitle);

        if (isDefaultForm()) {
            Class defaultFormClass = _form.getClass();
            // The trailing dot limits the swap to the class name followed by a separator.
            // "Acct.AcctForm.57" becomes "Acct.AcctSummaryForm.57" when "AcctForm." is replaced
            // with "AcctSummaryForm.".
            String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";

            for (FormRegistryEntry entry : getFormManager().getRegistry()) {
                if (!entry.isDefault()) {
                    Class formClass = entry.getFormClass();
                    String with = ClassUtil.getSimpleName(formClass) + ".";
                    String newRef = StringUtil.replace(groupRef, replace, with);
                    newGroup.setRef(newRef);
                    doAddGroup(newGroup, grouptitle);
                }
            }
            // Custom forms are named by the last ref segment of configured formRegistryEntry
            // properties (see getCustomForms), and each gets its own copy of the group.
            for (String customFormName : getCustomForms()) {
                String newRef = StringUtil.replace(groupRef, replace, customFormName + ".");
                newGroup.setRef(newRef);
                doAddGroup(newGroup, grouptitle);
            }
        }

        // The tracking record is written after the commit. Any exception while creating or saving
        // it is only logged, so the method still returns the new ref.
        commitAndRefresh();

        try {
            ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(newGroup, getGroup().getAdfGroup(), getConfigurationCommentForTracking());
            configurationTracking.setCategory(ConfigurationTracking.CATEGORY_ADD);
            configurationTracking.saveOrUpdate();
        } catch (Exception e) {
            s_log.error(e);
        }
        // The prompt flag and the comment are reset so the next change prompts afresh and does not
        // reuse this comment.
        setShouldDisplayCommentPromptForTracking(true);
        setConfigurationCommentForTracking(null);

        return groupRef;
    }

    /**
     * Walks up from the selected tree node to the nearest FormNode, which may be the node itself;
     * the loop body is empty because the loop header does the work. It requires a FormNode at or
     * above the selection. It then selects and focuses the child group node with the matching ref,
     * and does nothing if none matches.
     */
    private void setNewGroupSelected(String groupRef) {
        BaseTree tree = getRoot().getTree();
        AbstractTreeNode selectedNode;
        for (selectedNode = tree.getSelectedNode(); (!(selectedNode instanceof FormNode));
             selectedNode = selectedNode.getParent()) {
        }
        int numChildren = selectedNode.getChildCount();
        for (int i = 0; i < numChildren; i++) {
            if ((selectedNode.getChildAt(i) instanceof ControlGroupNode)) {
                ControlGroupNode cgn = (ControlGroupNode) selectedNode.getChildAt(i);
                if (ObjectUtil.equals(cgn.getConfigurable().getRef(), groupRef)) {
                    cgn.setSelected();
                    cgn.setFocusToPropertySheet();
                    return;
                }
            }
        }
    }

    /**
     * Marks the group non-base and writes its allowed flag, 2 controls per row, and title. Callers
     * change the group's ref between calls and call this once for each ref.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    private void doAddGroup(CollapsableControlGroup group, String title) {
        group.setBase(false);
        setValue(group, CollapsableControlGroup.ALLOWED, Boolean.valueOf(true));

        setValue(group, CollapsableControlGroup.CONTROLS_PER_ROW, Integer.valueOf(2));
        setValue(group, CollapsableControlGroup.TITLE, new Message(title));
    }

    /**
     * Unlike the add-group flow, canceling the comment dialog abandons the add without prompting
     * again.
     */
    private void promptCommentDialogForAddControl() {
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog commentDialog) {
                    if (!commentDialog.isCanceled()) {
                        completeAddControl(promptDialog.getEnteredText());
                    }
                }
            });

            promptDialog.setVisible(true);
        } else {
            completeAddControl(null);
        }
    }

    /**
     * Only the comment is stored here. doAddControlProcessing resets the prompt flag and the
     * comment after it saves the tracking record, and the returned ref is then selected in the
     * tree.
     */
    private void completeAddControl(String configurationComment) {
        setConfigurationCommentForTracking(configurationComment);
        String newCtrlRef = doAddControlProcessing();
        setNewControlSelected(newCtrlRef);
    }

    /**
     * The add-field button is enabled only after selectGroup, so a null group here is treated as
     * an illegal state and throws.
     */
    private void doAddControl() {
        if (_selectedGroup == null) {
            throw new RMRuntimeException();
        }
        promptCommentDialogForAddControl();
    }

    /**
     * Creates a text field labelled NEW_FIELD, with ref = selected group ref + "." + next id; for
     * example "Acct.AcctForm.57" with id 58 gives "Acct.AcctForm.57.58". For the default form it
     * is written again under each related form's ref. The commit sits in the same try as the
     * tracking, so a failure of either is only logged.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    private String doAddControlProcessing() {
        FormControl ctrl = new TextFieldControl(Message.NEW_FIELD, false);
        String ctrlRef = _selectedGroup.getRef() + "." + ConfigurableObject.getNextRefId();
        ctrl.setRef(ctrlRef);
        doAddControl(ctrl, null);

        if (isDefaultForm()) {
            Class defaultFormClass = _form.getClass();
            String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";

            for (FormRegistryEntry entry : getFormManager().getRegistry()) {
                if (!entry.isDefault()) {
                    Class formClass = entry.getFormClass();
                    String with = ClassUtil.getSimpleName(formClass) + ".";
                    String newRef = StringUtil.replace(ctrlRef, replace, with);
                    ctrl.setRef(newRef);
                    doAddControl(ctrl, null);
                }
            }
            for (String customFormName : getCustomForms()) {
                String newRef = StringUtil.replace(ctrlRef, replace, customFormName + ".");
                ctrl.setRef(newRef);
                doAddControl(ctrl, null);
            }
        }

        try {
            commitAndRefresh();
            ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(ctrl, getGroup().getAdfGroup(), getConfigurationCommentForTracking());
            configurationTracking.setCategory(ConfigurationTracking.CATEGORY_ADD);
            configurationTracking.saveOrUpdate();
        } catch (Exception e) {
            s_log.error(e);
        }
        setShouldDisplayCommentPromptForTracking(true);
        setConfigurationCommentForTracking(null);

        return ctrlRef;
    }

    /**
     * Searches only the direct children of the currently selected tree node. The new control is
     * found only when that node is the group's node, as it is after an add from a selected group.
     */
    private void setNewControlSelected(String ctrlRef) {
        AbstractTreeNode selectedNode = getRoot().getTree().getSelectedNode();
        int numChildren = selectedNode.getChildCount();
        for (int i = 0; i < numChildren; i++) {
            if ((selectedNode.getChildAt(i) instanceof FormControlNode)) {
                FormControlNode fcn = (FormControlNode) selectedNode.getChildAt(i);
                if (ObjectUtil.equals(fcn.getConfigurable().getRef(), ctrlRef)) {
                    fcn.setSelected();
                    fcn.setFocusToPropertySheet();
                    return;
                }
            }
        }
    }

    /**
     * Writes a full set of explicit values for a new control. With no attribute, the label is
     * NEW_FIELD. With an attribute, the control is bound to it and labelled with the attribute's
     * form label. The control's own defaults for type, range, minimum length, upper case and
     * row-level query are copied into the configuration.
     */
    private void doAddControl(FormControl ctrl, Attribute attribute) {
        ctrl.setBase(false);
        setValue(ctrl, FormControl.ALLOWED, Boolean.valueOf(true));

        if (attribute != null) {
            setValue(ctrl, FormControl.ATTRIBUTE, attribute);
            setValue(ctrl, FormControl.LABEL, attribute.getFormLabel());
        } else {
            setValue(ctrl, FormControl.LABEL, Message.NEW_FIELD);
        }

        setValue(ctrl, FormControl.GROUP, _selectedGroup);
        setValue(ctrl, FormControl.CONTROL_TYPE, ctrl.getControlType());
        setValue(ctrl, FormControl.READ_ONLY, Boolean.valueOf(false));
        setValue(ctrl, FormControl.REQUIRED, Boolean.valueOf(false));
        setValue(ctrl, FormControl.RANGE_MIN, ctrl.getRangeMin());
        setValue(ctrl, FormControl.RANGE_MAX, ctrl.getRangeMax());
        setValue(ctrl, FormControl.MIN_LENGTH, ctrl.getMinLength());
        setValue(ctrl, FormControl.UPPER_CASE, Boolean.valueOf(ctrl.isUpperCase()));
        setValue(ctrl, FormControl.ROW_LEVEL_SECURITY_QUERY, ctrl.getRowLevelSecurityQuery());
    }

    boolean isDefaultForm() {
        return _form.isDefault();
    }

    /**
     * Looks up the form manager by the form's business object definition. Its registry is the list
     * of related forms that default-form propagation walks.
     */
    FormManager getFormManager() {
        return FormManager.getFormManager(_form.getBusinessObjectDefinition());
    }

    /**
     * Only commits the group. The tree refresh happens in afterCommit.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    private void commitAndRefresh() {
        getGroup().commit();
    }

    /**
     * Refreshes the root tree node after the base-class commit handling, so added or removed
     * groups and controls appear in the tree.
     */
    public void afterCommit() {
        super.afterCommit();
        getRoot().refresh();
    }

    /**
     * Chooses what to delete in priority order: the whole form when the root is a FormNode, else
     * the selected field, else the selected group, which must exist. For fields and groups in the
     * default role group, EventConfig rows for the affected refs are counted. A non-zero count
     * adds an extra confirmation before the comment dialog.
     */
    private void doDeletePrompt() {
        if ((getRoot() instanceof FormNode)) {
            // Delete is enabled at construction only for non-base forms, so a base form reaching
            // this branch throws instead of being deleted.
            if (getConfigurable().isBase()) {
                throw new RMRuntimeException("Delete is supposed to be disabled for base forms!");
            }
            MessageDialog dialog = new MessageDialog(Message.DELETE_FORM, Message.ARE_YOU_SURE, Buttons.YES_NO);
            dialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        try {
                            // Validation and persistence errors from the base-class delete are
                            // shown in an error dialog.
                            doDelete();
                        } catch (ValidationException e) {
                            (new ErrorDialog(e)).setVisible(true);
                        } catch (PersistenceException e) {
                            (new ErrorDialog(e)).setVisible(true);
                        }
                    }
                }
            });
            dialog.setVisible(true);
        } else if (_selectedControl != null) {
            Message msg = Message.ARE_YOU_SURE;
            // For the default form the warning says the field also leaves every related form,
            // which matches the propagation in deleteFormControl.
            if (isDefaultForm()) {
                msg = Message.THIS_FIELD_WILL_ALSO_BE_REMOVED_FROM_ALL_RELATED_FORMS_ARE_YOU_SURE_YOU_WANT_TO_REMOVE_IT;
            }
            boolean isEventCtrl = false;
            String ctrlRef = _selectedControl.getRef();
            if ((getGroup().isRole()) && (getGroup().isDefault())) {
                // Counts EventConfig rows whose REF is the control's ref. Logically deleted rows
                // are included, so even a deleted configuration marks the control as having
                // events.
                AttributeQuery query = EventConfig.selectCount().where(EventConfig.REF.isEqualTo(ctrlRef));
                query.setShowLogicalDeletes(true);
                int count = ((Integer) query.execute().get(0)).intValue();
                if (count > 0) {
                    isEventCtrl = true;
                }
            }
            // The count result is copied into a final local so the anonymous dialog listener can
            // read it.
            final boolean wasEventCtrl = isEventCtrl;
            MessageDialog dialog = new MessageDialog(Message.DELETE_FIELD, msg, Buttons.YES_NO);
            dialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        // A control with event configurations goes through promptBeforeDelete,
                        // which asks about deleting them before the comment dialog, with
                        // isEventDelete true.
                        if (wasEventCtrl) {
                            promptBeforeDelete(false, true);
                        } else {
                            promptCommentDialogForDeleteControl(false);
                        }
                    }
                }
            });
            dialog.setVisible(true);
        } else {
            if (_selectedGroup == null) {
                throw new RMRuntimeException();
            }
            Message msg = Message.ARE_YOU_SURE;
            if (isDefaultForm()) {
                msg = Message.THIS_GROUP_WILL_ALSO_BE_REMOVED_FROM_ALL_RELATED_FORMS_ARE_YOU_SURE_YOU_WANT_TO_REMOVE_IT;
            }
            boolean hasEventChild = false;
            if ((getGroup().isRole()) && (getGroup().isDefault())) {
                // Collects the refs of every control in the group. The count query runs only when
                // there is at least one control, so an empty group never counts as having event
                // children.
                List childRefs = new ArrayList();
                for (FormControl child : _selectedGroup.getControls()) {
                    childRefs.add(child.getRef());
                }
                if (!childRefs.isEmpty()) {
                    AttributeQuery query = EventConfig.selectCount().where(EventConfig.REF.isContainedIn(childRefs));
                    query.setShowLogicalDeletes(true);
                    int count = ((Integer) query.execute().get(0)).intValue();
                    if (count > 0) {
                        hasEventChild = true;
                    }
                }
            }
            final boolean hadEventChild = hasEventChild;
            MessageDialog dialog = new MessageDialog(Message.DELETE_GROUP, msg, Buttons.YES_NO);
            dialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        // With event children, promptBeforeDelete(true, true) leads to the group
                        // comment dialog after the extra confirmation.
                        if (hadEventChild) {
                            promptBeforeDelete(true, true);
                        } else {
                            promptCommentDialogForDeleteGroup();
                        }
                    }
                }
            });
            dialog.setVisible(true);
        }
    }

    /**
     * Cancel on the comment dialog restarts doDeletePrompt, so the user is asked to confirm the
     * delete again. The result is false in every case.
     */
    private boolean promptCommentDialogForDeleteControl(final boolean isEventDelete) {
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog commentDialog) {
                    if (!commentDialog.isCanceled()) {
                        completeDeleteControl(promptDialog.getEnteredText(), isEventDelete);
                    } else {
                        doDeletePrompt();
                    }
                }
            });
            promptDialog.setVisible(true);
        } else {
            completeDeleteControl(null, isEventDelete);
        }

        return false;
    }

    /**
     * The prompt flag is switched off and the comment stored before deleteControl, which saves the
     * tracking record with that comment. isChildControlDelete is false because this is a single
     * field delete.
     */
    private void completeDeleteControl(String configurationComment, boolean isEventDelete) {
        setShouldDisplayCommentPromptForTracking(false);
        setConfigurationCommentForTracking(configurationComment);
        deleteControl(false, isEventDelete);
    }

    /**
     * Works on _selectedControl. If EventConfig reports other refs that reference the control, a
     * message lists them and nothing is deleted. Otherwise the control is deleted either together
     * with its event configurations or plainly followed by a commit, and a DELETE tracking record
     * is saved. When called for a group's children, the comment is kept so the group's own record
     * reuses it.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    private void deleteControl(boolean isChildControlDelete, boolean isEventDelete) {
        Set sourceControlRefs = EventConfig.getEventConfigReferences(_selectedControl);
        if (!sourceControlRefs.isEmpty()) {
            MessageDialog promptDialog = new MessageDialog(Message.DELETE, MessageAdministration.CANNOT_DELETE_CONTROL.args(sourceControlRefs.toString()), Buttons.OK);
            promptDialog.setVisible(true);
        } else {
            if (isEventDelete) {
                // The event path commits inside deleteFormControlWithEventConfigurations, and only
                // for the group "Roles.Root.Default".
                deleteFormControlWithEventConfigurations(_selectedControl, _selectedControl.getRef());
            } else {
                deleteFormControl(_selectedControl.getRef());
                commitAndRefresh();
            }

            try {
                ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(_selectedControl, getGroup().getAdfGroup(), getConfigurationCommentForTracking());
                configurationTracking.setCategory(ConfigurationTracking.CATEGORY_DELETE);
                configurationTracking.saveOrUpdate();
            } catch (Exception e) {
                s_log.error(e);
            }
            setShouldDisplayCommentPromptForTracking(true);
            // Child deletes from deleteGroupControls keep the comment, because deleteGroup saves
            // its own tracking record with it after all controls are gone.
            if (!isChildControlDelete) {
                setConfigurationCommentForTracking(null);
            }
        }
    }

    /**
     * Deletes the control under its own ref and, for the default form, under each related form's
     * ref. It does this by temporarily re-pointing _selectedControl's ref. For a non-base control,
     * selection then moves to the root's parent node.
     */
    private void deleteFormControl(String ctrlRef) {
        deleteControl(_selectedControl);
        if (isDefaultForm()) {
            FormManager formMgr = getFormManager();
            Class defaultFormClass = _form.getClass();
            String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";

            for (FormRegistryEntry entry : formMgr.getRegistry()) {
                if (!entry.isDefault()) {
                    Class formClass = entry.getFormClass();
                    String with = ClassUtil.getSimpleName(formClass) + ".";
                    String newRef = StringUtil.replace(ctrlRef, replace, with);
                    _selectedControl.setRef(newRef);
                    deleteControl(_selectedControl);
                }
            }

            for (String customFormName : getCustomForms()) {
                String newRef = StringUtil.replace(ctrlRef, replace, customFormName + ".");
                _selectedControl.setRef(newRef);
                deleteControl(_selectedControl);
            }
            // The original ref is restored because deleteControl next builds the tracking record
            // from _selectedControl.
            _selectedControl.setRef(ctrlRef);
        }
        if (!_selectedControl.isBase()) {
            AbstractTreeNode parent = getRoot().getParent();
            parent.setSelected();
        }
    }

    /**
     * Asks whether event configurations should be deleted too. Yes continues to the group comment
     * flow when isChildControlDelet is set, and otherwise to the field comment flow with
     * isEventDeletekk. Exceptions from either are shown in an error dialog.
     */
    private void promptBeforeDelete(boolean isChildControlDelete, boolean isEventDelete) {
        final boolean isChildControlDelet = isChildControlDelete;
        final boolean isEventDeletekk = isEventDelete;
        MessageDialog promptDialog = new MessageDialog(Message.DELETE_FIELD, MessageAdministration.DELETE_EVENT_CONFIGS, Buttons.YES_NO);
        promptDialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
                        if (isChildControlDelet) {
                            promptCommentDialogForDeleteGroup();
                        } else {
                            promptCommentDialogForDeleteControl(isEventDeletekk);
                        }
                    } catch (Exception e) {
                        (new ErrorDialog(e)).setVisible(true);
                    }
                }
            }
        });
        promptDialog.setVisible(true);
    }

    /**
     * Deletes the control and its related-form copies first. Only when the edited group's ref is
     * "Roles.Root.Default" (ignoring case) does it commit, delete the EventConfig rows for
     * ctrlRef, and reset that role's event configuration cache for the control's form. For other
     * groups nothing is committed here.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    private void deleteFormControlWithEventConfigurations(FormControl control, String ctrlRef) {
        deleteFormControl(ctrlRef);
        if ((getGroup() != null) && (getGroup().getRef().equalsIgnoreCase("Roles.Root.Default"))) {
            try {
                getGroup().commit();
                EventConfig.deleteEventConfigurations(ctrlRef);
                Group group = GroupManager.getInstance().getRole("Roles.Root.Default");
                group.resetEventConfigCache(control.getForm().getRef());
            } catch (RMException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }
    }

    /**
     * Base controls are not removed but hidden by setting ALLOWED to false. Non-base controls are
     * deleted from the group by ref.
     */
    private void deleteControl(FormControl ctrl) {
        if (ctrl.isBase()) {
            setValue(ctrl, FormControl.ALLOWED, Boolean.valueOf(false));
        } else {
            getGroup().delete(ctrl.getRef(), false);
        }
    }

    /**
     * Same pattern as the field flow: cancel on the comment dialog restarts doDeletePrompt, and
     * the result is false in every case.
     */
    private boolean promptCommentDialogForDeleteGroup() {
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog commentDialog) {
                    if (!commentDialog.isCanceled()) {
                        completeDeleteGroup(promptDialog.getEnteredText());
                    } else {
                        doDeletePrompt();
                    }
                }
            });
            promptDialog.setVisible(true);
        } else {
            completeDeleteGroup(null);
        }

        return false;
    }

    /**
     * The parameter holds the comment text, despite its name. The flag and comment are set before
     * deleteGroup so its tracking record and those of its child controls carry it.
     */
    private void completeDeleteGroup(String configurationTracking) {
        setShouldDisplayCommentPromptForTracking(false);
        setConfigurationCommentForTracking(configurationTracking);
        deleteGroup();
    }

    /**
     * Deletes the group, then each of its controls with their own tracking records, then for the
     * default form the group under each related form's ref. It then commits, saves a DELETE
     * record, refreshes the root's parent, and collapses and re-expands this form's node.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
    private void deleteGroup() {
        BaseTree tree = getRoot().getTree();

        // The selected node must sit two levels below a FormsNode (group node, form node, forms
        // node). It is captured first because deleting non-base controls moves the tree selection.
        FormsNode formsNode = (FormsNode) tree.getSelectedNode().getParent().getParent();

        String groupRef = _selectedGroup.getRef();
        deleteGroup(_selectedGroup);
        deleteGroupControls(_selectedGroup);

        if (isDefaultForm()) {
            Class defaultFormClass = _form.getClass();
            String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";

            for (FormRegistryEntry entry : getFormManager().getRegistry()) {
                if (!entry.isDefault()) {
                    Class formClass = entry.getFormClass();
                    String with = ClassUtil.getSimpleName(formClass) + ".";
                    String newRef = StringUtil.replace(groupRef, replace, with);
                    _selectedGroup.setRef(newRef);
                    deleteGroup(_selectedGroup);
                }
            }

            for (String customFormName : getCustomForms()) {
                String newRef = StringUtil.replace(groupRef, replace, customFormName + ".");
                _selectedGroup.setRef(newRef);
                deleteGroup(_selectedGroup);
            }
        }

        commitAndRefresh();

        try {
            ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(_selectedGroup, getGroup().getAdfGroup(), getConfigurationCommentForTracking());
            configurationTracking.setCategory(ConfigurationTracking.CATEGORY_DELETE);
            configurationTracking.saveOrUpdate();
        } catch (Exception e) {
            s_log.error(e);
        }
        setShouldDisplayCommentPromptForTracking(true);
        setConfigurationCommentForTracking(null);

        AbstractTreeNode parent = getRoot().getParent();
        parent.refresh();
        FormNode parentNode = null;
        Configurable configurableValue = null;

        // Finds this form's node among the refreshed children by matching ref. If none matches, no
        // node is re-expanded.
        for (AbstractTreeNode child : formsNode.getChildren()) {
            if ((child instanceof FormNode)) {
                configurableValue = ((FormNode) child).getConfigurable();
                if ((configurableValue != null) && (ObjectUtil.equals(configurableValue.getRef(),
                        _form.getRef()))) {
                    parentNode = (FormNode) child;
                    break;
                }
            }
        }

        if (parentNode != null) {
            parentNode.setCollapsed();
            parentNode.setExpanded();
        }
    }

    /**
     * The parameter hides the field of the same name. Each control is selected in turn because
     * deleteControl(boolean, boolean) works on _selectedControl. In the default role group, the
     * event-config count per control chooses the event delete path. selectGroup at the end clears
     * _selectedControl so deleteGroup continues with the group selected.
     */
    private void deleteGroupControls(CollapsableControlGroup _selectedGroup) {
        boolean defaultGroup = (getGroup().isRole()) && (getGroup().isDefault());

        for (FormControl ctrl : _selectedGroup.getControls()) {
            selectControl(_selectedGroup, ctrl);
            if (defaultGroup) {
                AttributeQuery query = EventConfig.selectCount().where(EventConfig.REF.isEqualTo(ctrl.getRef()));
                query.setShowLogicalDeletes(true);
                int count = ((Integer) query.execute().get(0)).intValue();
                deleteControl(true, count > 0);
            } else {
                deleteControl(true, false);
            }
        }
        selectGroup(_selectedGroup);
    }

    /**
     * Same rule as for controls: a base group is hidden by ALLOWED false, and a non-base group is
     * deleted from the group by ref.
     */
    private void deleteGroup(CollapsableControlGroup group) {
        if (group.isBase()) {
            setValue(group, CollapsableControlGroup.ALLOWED, Boolean.valueOf(false));
        } else {
            getGroup().delete(group.getRef(), false);
        }
    }

    /**
     * Returns a new empty list, so this form contributes no directly editable properties.
     */
    protected List<ConfigurableProperty> getEditableProperties() {
        return new ArrayList();
    }

    protected void setRef(Configurable configurable) {
        throw new UnsupportedOperationException();
    }

    /**
     * Cancel on the comment dialog abandons the revert, unlike the delete flows that restart their
     * prompt.
     */
    private void promptCommentDialogForRevertRecursively() {
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog baseDialog) {
                    if (!baseDialog.isCanceled()) {
                        completeRevertRecursively(promptDialog.getEnteredText());
                    }
                }
            });

            promptDialog.setVisible(true);
        } else {
            completeRevertRecursively(null);
        }
    }

    /**
     * With the flag switched off, the second call to doRevertRecursively skips the prompt branch
     * and performs the revert. Any exception is both shown and logged.
     */
    private void completeRevertRecursively(String configurationComment) {
        try {
            setShouldDisplayCommentPromptForTracking(false);
            setConfigurationCommentForTracking(configurationComment);
            doRevertRecursively();
        } catch (Exception e) {
            new ErrorDialog(e).setVisible(true);
            s_log.error(e);
        }
    }

    /**
     * Runs in two passes. While the prompt flag is set, it clears the comment, opens the comment
     * dialog and returns; completion sets the flag off and calls back in. Then the form's ref and,
     * for the default form, each related form's ref is reverted, committed, and recorded as a
     * recursive revert.
     */
    protected void doRevertRecursively() throws PersistenceException {
        if (!getConfigurable().isBase()) {
            throw new RMRuntimeException("Not supposed to have revert available for non-base components!");
        }
        if (shouldDisplayCommentPromptForTracking()) {
            setConfigurationCommentForTracking(null);
            promptCommentDialogForRevertRecursively();
            return;
        }

        String ref = _form.getRef();
        doRevertRecursively(ref);

        if (isDefaultForm()) {
            Class defaultFormClass = _form.getClass();
            // No dot is appended here because the form ref itself ends with the class name.
            // "Acct.AcctForm" becomes "Acct.AcctSummaryForm" when "AcctForm" is swapped for
            // "AcctSummaryForm".
            String replace = ClassUtil.getSimpleName(defaultFormClass) + "";

            for (FormRegistryEntry entry : getFormManager().getRegistry()) {
                if (!entry.isDefault()) {
                    Class formClass = entry.getFormClass();
                    String with = ClassUtil.getSimpleName(formClass) + "";
                    String newRef = StringUtil.replace(ref, replace, with);
                    doRevertRecursively(newRef);
                }
            }

            for (String customFormName : getCustomForms()) {
                String newRef = StringUtil.replace(ref, replace, customFormName + "");
                doRevertRecursively(newRef);
            }
        }

        commitAndRefresh();
        insertTrackingForRevert(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY);
        setShouldDisplayCommentPromptForTracking(true);
    }

    /**
     * Reverts the form's group order, then the controlGroup and control components under the given
     * ref.
     */
    private void doRevertRecursively(String ref) {
        Group group = getGroup();
        group.revert(ref, BaseForm.GROUP_ORDER);
        group.revert(ref, new String[]{ "controlGroup", "control" });
    }

    /**
     * For the default form, the confirmation warns that all related forms revert too. OK calls
     * doRevertRecursively, which may open the comment dialog before anything is reverted.
     */
    protected void doRevertPrompt() {
        Message msg = Message.THIS_WILL_REVERT_THIS_FORM_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED;
        if (isDefaultForm()) {
            msg = Message.THIS_WILL_REVERT_THIS_FORM_BACK_TO_ITS_BASE_CONFIGURATION_BECAUSE_THIS_IS_THE_DEFAULT_FORM_THIS_WILL_ALSO_REVERT_ALL_RELATED_FORMS_OK_TO_PROCEED;
        }
        MessageDialog dialog = new MessageDialog(Message.REVERT_FORM, msg, Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
                        doRevertRecursively();
                    } catch (PersistenceException e) {
                        (new ErrorDialog(e)).setVisible(true);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * doRevertPrompt builds its own messages, so this form never asks for the base-class revert
     * prompts and both getters throw.
     */
    protected Message getRevertPrompt() {
        throw new UnsupportedOperationException();
    }

    protected Message getRevertRecursivelyPrompt() {
        throw new UnsupportedOperationException();
    }

    BaseForm getForm() {
        return _form;
    }

    /**
     * Queries every configured property of component type formRegistryEntry on each call. Each
     * ref's text after its last dot is taken as a form name, keeping first-seen order with no
     * duplicates. Two properties with refs "Acct.MyForm" yield ["MyForm"]. A ref with no dot
     * yields the whole ref, since lastIndexOf gives -1.
     */
    public static List<String> getCustomForms() {
        ArrayList customForms = new ArrayList();

        ObjectList customFormProperties = AdfConfiguredProperty.select().where(AdfConfiguredProperty.COMPONENT_TYPE.isEqualTo("formRegistryEntry")).execute();

        for (AdfConfiguredProperty property : (ObjectList<AdfConfiguredProperty>) customFormProperties) {
            String formName = property.getRef().substring(property.getRef().lastIndexOf(".") + 1, property.getRef().length());

            if (!customForms.contains(formName)) {
                customForms.add(formName);
            }
        }
        return customForms;
    }

    public ControlGroup getSelectedGroup() {
        return _selectedGroup;
    }

    /**
     * Collects the clone options: the new name, a required "when to use" expression, a named-form
     * checkbox that hides the expression, and a cascade checkbox. The cascade checkbox exists only
     * when editing "Roles.Root.Default".
     */
    private static final class CloneFormForm extends PlainForm {

        private final TextFieldControl _name;
        private final ExpressionTableControl _selectionCriteria;
        private final CheckBoxControl _namedForm;
        private CheckBoxControl _cascadeForm;

        private CloneFormForm(FormForm formForm) {
            addGroup(Message.GENERAL, 1);
            _name = new TextFieldControl(Message.FORM_NAME, true);

            // The default name drops the business object definition's ref and one separator from
            // the form ref. Form "Acct.AcctForm" under definition "Acct" gives "Copy of AcctForm".
            // This relies on the form ref starting with the definition ref.
            String newFormName = "Copy of " + formForm._form.getRef().toString().substring(formForm._form.getBusinessObjectDefinition().getRef().length() + 1);

            _name.setValue(newFormName);
            addControl(_name);
            // Only expressions that can be evaluated in memory are offered for choosing when the
            // clone is used.
            _selectionCriteria = new ExpressionTableControl(formForm._form.getBusinessObjectDefinition(), AttributeSelectionMode.EXPRESSIONS_THAT_CAN_BE_EVALUATED_IN_MEMORY);
            _selectionCriteria.setLabel(Message.WHEN_TO_USE);
            _selectionCriteria.setRequired(true);
            addControl(_selectionCriteria);
            _namedForm = new CheckBoxControl(MessageAdministration.NAMED_FORM);
            _namedForm.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doNamedFormChanged();
                }
            });
            addControl(_namedForm);

            // For any other group _cascadeForm stays null, which CloneFormDialog.doOK checks
            // before reading it.
            if (formForm.getGroup().getRef().equals("Roles.Root.Default")) {
                _cascadeForm = new CheckBoxControl(MessageAdministration.CASCADE_CHANGES_TO_OTHER_GROUPS_ROLES);
                addControl(_cascadeForm);
            }

            setMode(FormMode.EDIT);
        }

        /**
         * A named form needs no selection criteria, so the expression is hidden and made optional
         * while the box is checked. The cast requires the checkbox to hold a non-null Boolean.
         */
        private void doNamedFormChanged() {
            if (((Boolean) _namedForm.getValue()).booleanValue()) {
                _selectionCriteria.setRequired(false);
                _selectionCriteria.setVisible(false);
            } else {
                _selectionCriteria.setRequired(true);
                _selectionCriteria.setVisible(true);
            }
        }
    }

    private static final class CloneFormDialog extends FormDialog {

        private final FormForm _formForm;

        private CloneFormDialog(FormForm formForm) {
            super(new FormForm.CloneFormForm(formForm), Buttons.OK_CANCEL, true);
            _formForm = formForm;
            setTitle(MessageAdministration.CLONE_FORM);
            setHeight(250);
        }

        /**
         * A failed name or control validation returns with nothing cloned and the dialog open.
         * Cascading clones into all groups and roles happens only for "Roles.Root.Default" with
         * the box ticked; otherwise only the edited group is used. Event configurations are then
         * cloned, and the new form's node is refreshed and selected.
         */
        public void doOK() {
            FormForm.CloneFormForm form = (FormForm.CloneFormForm) getForm();

            String newFormName = (String) form._name.getValue();
            Boolean cascadeCloneForm = Boolean.valueOf(false);
            if (form._cascadeForm != null) {
                cascadeCloneForm = (Boolean) form._cascadeForm.getValue();
            }

            try {
                validateName(newFormName);
                form.validateControls();
            } catch (ValidationException e) {
                return;
            }

            BusinessObjectDefinition bod = _formForm._form.getBusinessObjectDefinition();
            Group group = _formForm.getGroup();
            FormRegistryEntry cloneOfForm = _formForm._entry;
            boolean named = ((Boolean) form._namedForm.getValue()).booleanValue();
            Expression selectionExpression = (Expression) form._selectionCriteria.getValue();
            List<Group> groups = new ArrayList();

            if ((group.getRef().equals("Roles.Root.Default")) && (cascadeCloneForm.booleanValue())) {
                groups.addAll(GroupManager.getInstance().getGroupsAndRoles());
                FormRegistryEntry.cloneForm(bod, group, cloneOfForm, newFormName, named, selectionExpression, groups, true, true, ConfigurationTracking.CATEGORY_CLONE);
            } else {
                groups.add(group);
                FormRegistryEntry.cloneForm(bod, group, cloneOfForm, newFormName, named, selectionExpression, groups, true, ConfigurationTracking.CATEGORY_CLONE);
            }

            // The name passed to cloneForm is the typed name. The suffixed name is used only for
            // event configurations and the tree lookup. "Summary" becomes "SummaryForm", while
            // "Copy of AcctForm" already ends with FORM (case-insensitive) and is unchanged.
            if (!newFormName.toUpperCase().endsWith("FORM")) {
                newFormName = newFormName + "Form";
            }
            String oldFormName = _formForm._form.getRef().toString().substring(_formForm._form.getBusinessObjectDefinition().getRef().length() + 1);
            try {
                EventConfig.cloneEventConfigurations(oldFormName, cloneOfForm.getRef(), newFormName);
            } catch (RMException e) {
                new ErrorDialog(e).setVisible(true);
                return;
            }
            AbstractTreeNode nodeToRefresh = _formForm.getRoot();
            // Walks up from the root to the nearest FormsNode, which must exist, and refreshes it
            // so the clone appears.
            while (!(nodeToRefresh instanceof FormsNode)) {
                nodeToRefresh = nodeToRefresh.getParent();
            }
            nodeToRefresh.refresh();
            nodeToRefresh.getChild(new Message(newFormName)).setSelected();

            close();
        }

        /**
         * Rejects a name equal to the simple name of the source form, showing an error dialog
         * before throwing. A null name passes.
         */
        private void validateName(String name) throws ValidationException {
            if ((name != null) && (name.equals(ClassUtil.getSimpleName(_formForm._form.getName())))) {
                Message text = Message.THE_FORM_NAME_CANNOT_BE_THE_SAME_PLEASE_ENTER_A_VALID_NAME;
                (new MessageDialog(Message.ERROR, text, Buttons.OK)).setVisible(true);
                throw new ValidationException(text);
            }
        }
    }

    /**
     * A one-column list of control groups that can only be reordered: edit, add and remove are
     * hidden and their handlers throw. The list passed in is kept under "controlGroup" as the
     * before value for change detection and tracking. The dialog fills the comment fields.
     */
    private static final class ReorderGroupsEditor extends CollectionEditor {

        private final FormForm _form;
        /**
         * Filled by ReorderGroupsDialog.completeReorderColumn and cleared after the changes are
         * applied. A tracking record is saved only while _configurationCommentHasBeenSet is true.
         */
        private String _configurationCommentForTracking = null;
        private boolean _configurationCommentHasBeenSet = false;
        private Map<String, Object> _origColumns = new HashMap();
        private Collection _currentValues;
        /**
         * Set by setValue to whichever object received the group order, the form or its registry
         * entry, together with the matching property, so the tracking record names the right
         * target.
         */
        private Configurable _conConfigurable;
        private ConfigurableProperty _configurableProperty;

        ReorderGroupsEditor(FormForm form, Collection groups) {
            super(createColumns(), groups);
            _form = form;
            setEditVisible(false);
            setAddVisible(false);
            setRemoveVisible(false);
            _origColumns.put("controlGroup", groups);
        }

        @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
        public void applyChanges() {
            super.applyChanges();
        }

        /**
         * Compares the list captured at construction with a fresh list built from the table's
         * current rows, using ObjectUtil.equals.
         */
        private boolean isChangeFound() {
            boolean changeFound = false;
            if (!ObjectUtil.equals(_origColumns.get("controlGroup"), getCurrentValues())) {
                changeFound = true;
            }
            return changeFound;
        }

        /**
         * Rebuilds the values from the table on every call and caches the last result in
         * _currentValues.
         */
        private Collection getCurrentValues() {
            ArrayList values = new ArrayList();
            int numRows = getTable().getRowCount();
            for (int i = 0; i < numRows; i++) {
                values.add(createElement(getTable(), i));
            }
            _currentValues = values;
            return _currentValues;
        }

        private static List<Message> createColumns() {
            ArrayList columns = new ArrayList();
            columns.add(Message.GROUP);
            return columns;
        }

        /**
         * Each row holds its element as its only value (see createRow), so reading column 0
         * returns the group object itself.
         */
        protected Object createElement(BaseTable table, int row) {
            Attribute firstAttribute = table.getAttribute(0);
            return table.getValueAt(row, firstAttribute);
        }

        /**
         * Stores the order as the last ref segments joined by commas: refs "Acct.AcctForm.3" and
         * "Acct.AcctForm.57" give "3,57". A base form keeps it on the form, and a non-base form on
         * its registry entry. For the default form, the form's ref is re-pointed to each related
         * form to write BaseForm.GROUP_ORDER there, then restored before saving.
         */
        public void setValue(Collection values) {
            StringBuffer groupOrder = new StringBuffer();
            for (Object value : values) {
                if (groupOrder.length() > 0) {
                    groupOrder.append(",");
                }
                String ref = ((ControlGroup) value).getRef();
                int index = ref.lastIndexOf(".");
                groupOrder.append(ref.substring(index + 1));
            }
            if (_form._form.isBase()) {
                _conConfigurable = _form._form;
                _configurableProperty = BaseForm.GROUP_ORDER;
                _form.setValue(_form._form, BaseForm.GROUP_ORDER, groupOrder.toString());
            } else {
                _conConfigurable = _form._entry;
                _configurableProperty = FormRegistryEntry.GROUP_ORDER;
                _form.setValue(_form._entry, FormRegistryEntry.GROUP_ORDER, groupOrder.toString());
            }
            String formRef = _form._form.getRef();

            if (_form.isDefaultForm()) {
                Class defaultFormClass = _form._form.getClass();
                String replace = ClassUtil.getSimpleName(defaultFormClass).toString();
                for (FormRegistryEntry entry : _form.getFormManager().getRegistry()) {
                    if (!entry.isDefault()) {
                        Class formClass = entry.getFormClass();
                        String with = ClassUtil.getSimpleName(formClass).toString();
                        String newRef = StringUtil.replace(formRef, replace, with);
                        _form._form.setRef(newRef);
                        _form.setValue(_form._form, BaseForm.GROUP_ORDER, groupOrder.toString());
                    }
                }
                for (String customFormName : FormForm.getCustomForms()) {
                    String newRef = StringUtil.replace(formRef, replace, customFormName);
                    _form._form.setRef(newRef);
                    _form.setValue(_form._form, BaseForm.GROUP_ORDER, groupOrder.toString());
                }
                _form._form.setRef(formRef);
            }
            // The commit happens first. A REORDER tracking record, holding the before and after
            // lists, is saved only when a change is found and the dialog has set a comment; errors
            // are only logged.
            saveChanges(values);
        }

        @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
        private void saveChanges(Collection values) {
            _form.commitAndRefresh();
            boolean changesFound = isChangeFound();
            if ((changesFound) && (_configurationCommentHasBeenSet)) {
                try {
                    ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(_conConfigurable, _form.getGroup().getAdfGroup(), _configurationCommentForTracking, _origColumns.get("controlGroup"), values, _configurableProperty);
                    configurationTracking.setCategory(ConfigurationTracking.CATEGORY_REORDER);
                    configurationTracking.saveOrUpdate();
                } catch (Exception e) {
                    FormForm.s_log.error(e);
                }
            }
        }

        protected TableRow createRow(BaseTable table, Object element) {
            BaseTableRow row = new BaseTableRow(table);
            row.addValue(element);
            return row;
        }

        protected void doEdit(BaseTable table, int selectedRow) {
            throw new UnsupportedOperationException();
        }

        protected void doAdd(BaseTable table) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * OK runs in two steps. With changes and the flag set, OK opens the comment prompt. Completing
     * it stores the comment on the editor, switches the flag off and calls doOK again, which
     * applies the changes. A canceled comment leaves the dialog open with the flag still set.
     */
    private class ReorderGroupsDialog extends BaseDialog {

        private FormForm.ReorderGroupsEditor _editor;
        private boolean _shouldDisplayCommentPromptForTracking = true;

        public ReorderGroupsDialog(Message title, int width, int height, FormForm.ReorderGroupsEditor editor) {
            super(title, width, height, true, Buttons.OK_CANCEL);
            _editor = editor;
            setContent(editor);
        }

        private boolean promptCommentDialogForReorderColumn() {
            if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
                final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
                promptDialog.addListener(new DialogListener() {
                    public void dialogClosed(BaseDialog commentDialog) {
                        if (!commentDialog.isCanceled()) {
                            completeReorderColumn(promptDialog.getEnteredText());
                        }
                    }
                });
                promptDialog.setVisible(true);
            } else {
                completeReorderColumn(null);
            }

            return false;
        }

        private void completeReorderColumn(String configurationComment) {
            _shouldDisplayCommentPromptForTracking = false;
            _editor._configurationCommentForTracking = configurationComment;
            _editor._configurationCommentHasBeenSet = true;
            doOK();
        }

        /**
         * Without changes the editor applies at once with no comment set, so no tracking record is
         * saved. After applying, the comment and flag are reset for the next use.
         */
        public void doOK() {
            boolean changesFound = _editor.isChangeFound();
            if ((_shouldDisplayCommentPromptForTracking) && (changesFound)) {
                promptCommentDialogForReorderColumn();
            } else {
                _editor.applyChanges();
                super.doOK();
                _editor._configurationCommentForTracking = null;
                _editor._configurationCommentHasBeenSet = false;
                _shouldDisplayCommentPromptForTracking = true;
            }
        }
    }

    /**
     * Same reorder-only editor as for groups, but for the allowed, viewable controls of one group.
     * The original list is kept under "control".
     */
    private static final class ReorderFieldsEditor extends CollectionEditor {

        private final FormForm _form;
        private final CollapsableControlGroup _group;
        private String _configurationCommentForTracking = null;
        private Map<String, Object> _origColumns = new HashMap();
        private Collection _currentValues;
        private boolean _configurationCommentHasBeenSet = false;

        ReorderFieldsEditor(FormForm form, CollapsableControlGroup group, Collection controls) {
            super(createColumns(), controls);
            _form = form;
            _group = group;
            setEditVisible(false);
            setAddVisible(false);
            setRemoveVisible(false);
            _origColumns.put("control", controls);
        }

        @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
        public void applyChanges() {
            super.applyChanges();
        }

        private boolean isChangeFound() {
            boolean changeFound = false;
            if (!ObjectUtil.equals(_origColumns.get("control"), getCurrentValues())) {
                changeFound = true;
            }
            return changeFound;
        }

        private Collection getCurrentValues() {
            ArrayList values = new ArrayList();
            int numRows = getTable().getRowCount();
            for (int i = 0; i < numRows; i++) {
                values.add(createElement(getTable(), i));
            }
            _currentValues = values;
            return _currentValues;
        }

        private static List<Message> createColumns() {
            ArrayList columns = new ArrayList();
            columns.add(Message.FIELD);
            return columns;
        }

        protected Object createElement(BaseTable table, int row) {
            Attribute firstAttribute = table.getAttribute(0);
            return table.getValueAt(row, firstAttribute);
        }

        /**
         * Writes the joined trailing segments as FIELD_ORDER on the form's currently selected
         * group, which doReorderFields passed in as _group. For the default form, the selected
         * group is re-pointed to each related form's group ref with the same value, then restored
         * to its original ref before saving.
         */
        public void setValue(Collection values) {
            StringBuffer fieldOrder = new StringBuffer();
            String groupRef = _group.getRef();
            for (Object ctrl : values) {
                if (fieldOrder.length() > 0) {
                    fieldOrder.append(",");
                }
                FormControl fc = (FormControl) ctrl;
                String ref = fc.getRef();
                // The ref of each control is the group ref, a dot, and a trailing element; only
                // that trailing element is stored, so a ref of "Acct.g5.c9" under group "Acct.g5"
                // contributes "c9". Commas inside it become "&comma;" so they cannot be read as
                // list separators.
                String lastRefElement = ref.substring(groupRef.length() + 1);
                lastRefElement = StringUtil.replace(lastRefElement, ",", "&comma;");
                fieldOrder.append(lastRefElement);
            }
            _form.setValue(_form._selectedGroup, CollapsableControlGroup.FIELD_ORDER, fieldOrder.toString());

            if (_form.isDefaultForm()) {
                String origRef = _form._selectedGroup.getRef();
                Class defaultFormClass = _form._form.getClass();
                String replace = ClassUtil.getSimpleName(defaultFormClass) + ".";

                for (FormRegistryEntry entry : _form.getFormManager().getRegistry()) {
                    if (!entry.isDefault()) {
                        Class formClass = entry.getFormClass();
                        String with = ClassUtil.getSimpleName(formClass) + ".";
                        String newRef = StringUtil.replace(groupRef, replace, with);
                        _form._selectedGroup.setRef(newRef);
                        _form.setValue(_form._selectedGroup, CollapsableControlGroup.FIELD_ORDER, fieldOrder.toString());
                    }
                }
                for (String customFormName : FormForm.getCustomForms()) {
                    String newRef = StringUtil.replace(groupRef, replace, customFormName + ".");
                    _form._selectedGroup.setRef(newRef);
                    _form.setValue(_form._selectedGroup, CollapsableControlGroup.FIELD_ORDER, fieldOrder.toString());
                }
                _form._selectedGroup.setRef(origRef);
            }
            saveChanges(values);
        }

        @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Throwable.class })
        private void saveChanges(Collection values) {
            _form.commitAndRefresh();
            boolean changesFound = isChangeFound();
            if ((changesFound) && (_configurationCommentHasBeenSet)) {
                try {
                    // The tracking record names the form's configurable and the FIELD_ORDER
                    // property, with the original and new control lists.
                    ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(_form.getConfigurable(), _form.getGroup().getAdfGroup(), _configurationCommentForTracking, _origColumns.get("control"), values, CollapsableControlGroup.FIELD_ORDER);
                    configurationTracking.setCategory(ConfigurationTracking.CATEGORY_REORDER);
                    configurationTracking.saveOrUpdate();
                } catch (Exception e) {
                    FormForm.s_log.error(e);
                }
            }
        }

        protected TableRow createRow(BaseTable table, Object element) {
            BaseTableRow row = new BaseTableRow(table);
            row.addValue(element);
            return row;
        }

        protected void doEdit(BaseTable table, int selectedRow) {
            throw new UnsupportedOperationException();
        }

        protected void doAdd(BaseTable table) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Same two-step OK as ReorderGroupsDialog: the first OK with changes asks for a comment, and
     * completing it switches the flag off and reruns doOK so the editor applies and tracks the new
     * field order.
     */
    private class ReorderFieldsDialog extends BaseDialog {

        private FormForm.ReorderFieldsEditor _editor;
        private boolean _shouldDisplayCommentPromptForTracking = true;

        public ReorderFieldsDialog(Message title, int width, int height, FormForm.ReorderFieldsEditor editor) {
            super(title, width, height, true, Buttons.OK_CANCEL);
            _editor = editor;
            setContent(editor);
        }

        private boolean promptCommentDialogForReorderColumn() {
            if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
                final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
                promptDialog.addListener(new DialogListener() {
                    public void dialogClosed(BaseDialog commentDialog) {
                        if (!commentDialog.isCanceled()) {
                            completeReorderColumn(promptDialog.getEnteredText());
                        }
                    }
                });
                promptDialog.setVisible(true);
            } else {
                completeReorderColumn(null);
            }

            return false;
        }

        private void completeReorderColumn(String configurationComment) {
            _shouldDisplayCommentPromptForTracking = false;
            _editor._configurationCommentForTracking = configurationComment;
            _editor._configurationCommentHasBeenSet = true;
            doOK();
        }

        public void doOK() {
            boolean changesFound = _editor.isChangeFound();
            if ((_shouldDisplayCommentPromptForTracking) && (changesFound)) {
                promptCommentDialogForReorderColumn();
            } else {
                _editor.applyChanges();
                super.doOK();
                _editor._configurationCommentForTracking = null;
                _editor._configurationCommentHasBeenSet = false;
                _shouldDisplayCommentPromptForTracking = true;
            }
        }
    }
}
