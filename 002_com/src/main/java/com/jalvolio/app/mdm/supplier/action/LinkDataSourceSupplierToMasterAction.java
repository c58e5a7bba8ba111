/*
 * Links supplier records to a master supplier from a supplier table that sits on a parent form.
 * resetState enables the action from the parent form's record and the current selection.
 * actionPerformed captures the selection and picks the master, then asks for a yes/no
 * confirmation. After that, displayLinkOptions either links at once or opens the inner option
 * dialog, whose OK leads to doLink. The selection and the parent form are re-read on every run and
 * kept in fields shared by these callbacks. doLink hands the work to SupplierManager, then clears
 * the selection, refreshes the parent form and reports how many records were linked.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseGroupBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class LinkDataSourceSupplierToMasterAction extends DataAction {

    /**
     * Optional single record to link. When set, doLink links only this supplier instead of the
     * selection and reports a count of 1, and the option dialog also checks it for being external.
     * In single-source mode the master's default propagation option is computed from it.
     */
    private Supplier _targetLinkSourceSupplier = null;
    /**
     * If still null when the action runs, it becomes the first selected row and the action
     * switches to single-source mode. In that mode each later run picks it again from the
     * current selection.
     */
    private Supplier _targetLinkToMaster = null;
    /**
     * Parent form captured on each run and refreshed by doLink after a successful link.
     */
    private BaseForm _parentForm = null;
    /**
     * All selected rows across every table page, re-read on each run; these are the link sources
     * when no single source supplier is set.
     */
    private List<Persistent> _allSelectedSuppliers = null;
    /**
     * True while the master was taken from the selection rather than set through
     * setLinkToMasterSupplier.
     */
    private boolean _isLinkSingleSource = false;

    public LinkDataSourceSupplierToMasterAction() {
        super(Supplier.DEFINITION, MessageVSM.LINK_SUPPLIER_TO_MASTER, MessageVSM.LINK_TO_MASTER_SUPPLIER_DESCRIPTION.args(Supplier.DEFINITION.getName()),
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "map"), false, false);
    }

    @Override
    public void resetState() {
        super.resetState();

        BaseTable table = getTable();

        if (table == null) {
            return;
        }

        // The parent form's record is the supplier the table is shown for; it is cast to Supplier,
        // so the form must hold one.
        if (table != null && table.getParentForm() != null) {
            List<Persistent> allSelectedObjects = table.getSelectedObjects(true);
            Supplier linkSourceSupplier = (Supplier) table.getParentForm().getObject();
            // An active supplier with no VsmId may be linked to exactly one selected row, and only
            // when that row is a master with a VsmId.
            if (linkSourceSupplier.isActive() && linkSourceSupplier.getVsmId() == null) {
                if (!allSelectedObjects.isEmpty() && allSelectedObjects.size() == 1) {
                    setEnabled(enableLinkButtonForSelectedMasterSupplier(allSelectedObjects));

                } else {
                    setEnabled(false);
                }

            } else if (linkSourceSupplier.isMaster() && linkSourceSupplier.isActive()) {
                if (!allSelectedObjects.isEmpty()) {
                    setEnabled(enableLinkButtonForSelectedUnMasterSupplier(allSelectedObjects));
                } else {
                    setEnabled(false);
                }

            } else {
                setEnabled(false);
            }
        }
    }

    /**
     * Returns true only when every row is a master with a VsmId; one failing row sets the flag to
     * false and later rows cannot reset it. An empty list would yield true, but resetState never
     * passes one.
     */
    private boolean enableLinkButtonForSelectedMasterSupplier(List<Persistent> selectedSuppliers) {
        boolean enableLinkButton = true;

        for (Persistent object : selectedSuppliers) {
            Supplier supplier = (Supplier) object;
            if (supplier.getVsmId() != null && supplier.isMaster()) {
                continue;
            }
            enableLinkButton = false;
        }
        return enableLinkButton;
    }

    /**
     * Returns true only when no row has a VsmId; for example, rows whose ids are null, null and
     * set give false.
     */
    private boolean enableLinkButtonForSelectedUnMasterSupplier(List<Persistent> selectedSuppliers) {
        boolean enableLinkButton = true;

        for (Persistent object : selectedSuppliers) {
            Supplier supplier = (Supplier) object;
            if (supplier.getVsmId() == null) {
                continue;
            }
            enableLinkButton = false;
        }
        return enableLinkButton;
    }

    //#setters
    ///////////////////////////////////////////////////////////////////////////
    public void setTargetLinkSourceSupplier(Supplier targetLinkSourceSupplier) {
        this._targetLinkSourceSupplier = targetLinkSourceSupplier;
    }

    /**
     * Setting a master explicitly leaves single-source mode, so actionPerformed keeps this master
     * instead of replacing it with the first selected row.
     */
    public void setLinkToMasterSupplier(Supplier targetLinkToMaster) {
        this._targetLinkToMaster = targetLinkToMaster;
        this._isLinkSingleSource = false;
    }
    //#end: setters
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void actionPerformed(ActionEvent e) {
        BaseTable table = getTable();
        if (table == null) {
            return;
        }

        _parentForm = table.getParentForm();
        // Selections on all pages, not just the visible one, are kept for doLink and for the
        // option dialog's external-supplier check.
        _allSelectedSuppliers = table.getSelectedObjects(true);
        if (_allSelectedSuppliers.isEmpty()) {
            // An empty selection stops here, before any master is chosen.
            new MessageDialog(Message.ERROR, Message.NO_VALUE_TO_SELECT, Buttons.OK).setVisible(true);

            return;
        }

        // In single-source mode the master is re-picked on every run, so a master taken from an
        // earlier selection does not stick; selecting B after a run with A selected makes B the
        // master.
        if (_targetLinkToMaster == null || _isLinkSingleSource) {
            _targetLinkToMaster = (Supplier) _allSelectedSuppliers.get(0);
            _isLinkSingleSource = true;
        }

        MessageDialog promptDialog = new MessageDialog(MessageVSM.LINK_SUPPLIER_TO_MASTER,
                MessageVSM.LINK_SUPPLIER_TO_MASTER_CONFIRM.args(Supplier.DEFINITION.getName()), Buttons.YES_NO);
        promptDialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    displayLinkOptions();
                }

            }
        });
        promptDialog.setVisible(true);

    }

    /**
     * Asks the master for its default parent propagation option, passing the single source
     * supplier in single-source mode and the whole selection otherwise. The boolean result says
     * whether the user must choose, and the option is then read back from the master.
     */
    private void displayLinkOptions() {
        boolean showParentSelectionDialog = false;
        int parentPropagateOption = -1;
        if (_isLinkSingleSource) {
            showParentSelectionDialog = _targetLinkToMaster.setLinkDefaultParentPropagationOption(_targetLinkSourceSupplier);
            parentPropagateOption = _targetLinkToMaster.getParentPropagateOption();

        } else {
            showParentSelectionDialog = _targetLinkToMaster.setLinkDefaultParentPropagationOption(_allSelectedSuppliers);
            parentPropagateOption = _targetLinkToMaster.getParentPropagateOption();
        }

        if (showParentSelectionDialog) {
            MasterSupplierLinkOptionDialog dialog = new MasterSupplierLinkOptionDialog(LinkDataSourceSupplierToMasterAction.this._targetLinkToMaster, parentPropagateOption);
            dialog.setVisible(true);

        } else {
            // No choice is needed, so the link goes under the master's current parent with the
            // default option.
            doLink(_targetLinkToMaster.getParent(), parentPropagateOption);
        }

    }

    private void doLink(Supplier parentMasterSupplier, int propagateOption) {
        try {
            // Count shown in the success message: 1 for a single source supplier, otherwise the
            // number of selected rows across all pages.
            int size = 1;
            if (_targetLinkSourceSupplier == null) {
                size = _allSelectedSuppliers.size();
                SupplierManager.getInstance().linkToMasterSupplier(_targetLinkToMaster, parentMasterSupplier, _allSelectedSuppliers, propagateOption);
            } else {
                List<Persistent> linkSourceSuppliers = new ArrayList<>();
                linkSourceSuppliers.add(_targetLinkSourceSupplier);
                SupplierManager.getInstance().linkToMasterSupplier(_targetLinkToMaster, parentMasterSupplier, linkSourceSuppliers, propagateOption);
            }
            // The table may be gone by the time the link finishes; the parent form is expected to
            // have been captured by actionPerformed.
            if (getTable() != null) {
                getTable().clearSelection();
            }
            _parentForm.doRefresh();
            //set message
            new MessageDialog(MessageVSM.LINK_SUPPLIER_TO_MASTER, MessageVSM.LINKED_SUPPLIER_TO_MASTER.args(size, Supplier.DEFINITION.getName(), Supplier.DEFINITION.getName()), Buttons.OK).setVisible(true);

        } catch (PersistenceException e) {
            // A persistence failure shows an error dialog in place of the success message.
            new ErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Opened when the master's default option needs user input. It either asks the user to confirm
     * linking under the master's existing parent, or offers conversion to a top-level supplier. On
     * OK it calls doLink with the resulting parent and option.
     */
    private final class MasterSupplierLinkOptionDialog extends BaseDialog {

        private Supplier _linkToMasterSupplier;
        /**
         * Set only when the master has a parent with a VsmId; while null, createContent uses the
         * radio-button layout.
         */
        private Supplier _targetLinkMasterParent;
        private Integer _parentPropagateOption = -1;
        private BaseCheckBox _confirmCheckBox;
        /**
         * 3 in the radio layout, -1 in the checkbox layout; read when OK closes the dialog.
         */
        private Integer _selectedOption;

        MasterSupplierLinkOptionDialog(Supplier linkToMasterSupplier, int parentPropagateOption) {
            super(MessageVSM.LINK_SUPPLIER_TO_MASTER, 750, 280, true, Buttons.OK_CANCEL);
            _linkToMasterSupplier = linkToMasterSupplier;
            _parentPropagateOption = parentPropagateOption;
            if (_linkToMasterSupplier.getParent() != null && _linkToMasterSupplier.getParent().getVsmId() != null) {
                _targetLinkMasterParent = _linkToMasterSupplier.getParent();
            }
            Component content = createContent();
            setContent(content);

            addListener(new DialogListener() {
                @Override
                public void dialogClosed(BaseDialog dialog) {
                    // Any value other than 3, including the checkbox layout's -1, means linking
                    // under the parent with option 4. For example, a ticked checkbox then OK calls
                    // doLink(parent, 4), while the radio default calls doLink(null, 3).
                    if (!dialog.isCanceled()) {
                        Supplier parent = null;
                        if (_selectedOption != null) {
                            if (_selectedOption == 3) {
                                parent = null;
                                _parentPropagateOption = 3;
                            } else {
                                parent = _targetLinkMasterParent;
                                _parentPropagateOption = 4;
                            }
                        }

                        doLink(parent, _parentPropagateOption);
                    }
                }
            });
        }

        private Component createContent() {
            // An external supplier in the selection or as the single source adds a red notice; the
            // loop stops at the first one found.
            boolean hasExternalDsSuppliers = false;
            for (Persistent p : _allSelectedSuppliers) {
                Supplier s = (Supplier) p;
                if (s.isExternalSupplier()) {
                    hasExternalDsSuppliers = true;
                    break;
                }
            }

            if (!hasExternalDsSuppliers && _targetLinkSourceSupplier != null) {
                if (_targetLinkSourceSupplier.isExternalSupplier()) {
                    hasExternalDsSuppliers = true;
                }
            }

            Column content = new Column();
            ColumnLayoutData columnLayout = new ColumnLayoutData();
            columnLayout.setAlignment(BaseAlignment.WEST);
            columnLayout.setInsets(new Insets(5, 0, 0, 5));
            content.setLayoutData(columnLayout);

            // The checkbox layout is used when a parent master with a VsmId exists and the default
            // option is not 3; otherwise the radio layout is used.
            if (_targetLinkMasterParent != null && _parentPropagateOption != 3) {
                _selectedOption = -1;
                // OK stays disabled until the confirm box is ticked, so linking under the parent
                // needs an explicit confirmation; unticking sets the option back to -1 and
                // disables OK again.
                setOkButtonEnabled(false);
                // Ask for confirmation before linking under the parent master supplier

                BaseLabel promptLabel = new BaseLabel(MessageVSM.PARENT_MASTER_SUPPLIER_LINK_PROMPT.args(Supplier.DEFINITION.getName()));
                promptLabel.setForeground(Color.BLUE);
                promptLabel.setLayoutData(columnLayout);
                content.add(promptLabel);
                _confirmCheckBox = new BaseCheckBox(MessageVSM.LINK_TO_MASTER_SUPPLIER_CONFIRM);
                _confirmCheckBox.setLayoutData(columnLayout);
                _confirmCheckBox.addActionListener(new BaseActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent arg0) {
                        if (_confirmCheckBox.isSelected()) {
                            // Set property for parent Master Supplier
                            _parentPropagateOption = 4;
                            setOkButtonEnabled(true);
                        } else {
                            // Reset property for parent Master Supplier
                            setOkButtonEnabled(false);
                            _parentPropagateOption = -1;
                        }
                    }
                });
                content.add(_confirmCheckBox);
            } else {
                Message promptMessage = MessageVSM.PARENT_MASTER_SUPPLIER_SELECT_PROMPT_1.args(Supplier.DEFINITION.getName());
                BaseGroupBox optionsGroupBox = new BaseGroupBox(promptMessage);
                optionsGroupBox.setLayoutData(columnLayout);
                content.add(optionsGroupBox);

                // The group has a single choice, 3, preselected so OK works without a click; the
                // listener ignores null values, so a cleared group keeps the last choice.
                ButtonGroupControl optionsCtrl = new ButtonGroupControl(new Message(""), false, Integer.class, ButtonGroupControl.Style.RADIO);

                optionsCtrl.addChoice(Integer.valueOf(3), MessageVSM.CONVERT_TO_TOPLEVEL_SUPPLIER.args(Supplier.DEFINITION.getName()));
                _selectedOption = 3;
                optionsCtrl.addActionListener(new BaseActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        ButtonGroupControl optsCtrl = (ButtonGroupControl) event.getSource();
                        Integer optionValue = (Integer) optsCtrl.getValue();
                        if (optionValue != null) {
                            _selectedOption = optionValue;
                        }

                    }

                });
                optionsCtrl.setValue(_selectedOption);
                optionsCtrl.setVerticalOrientation(1);   //Always lay out the radio buttons vertically
                optionsCtrl.setMode(FormMode.EDIT);
                optionsCtrl.setEnabled(true);

                optionsGroupBox.add(optionsCtrl);
                content.add(optionsGroupBox);
            }
            if (hasExternalDsSuppliers) {
                BaseLabel info = new BaseLabel(MessageVSM.PARENT_SUPPLIER_SELECT_EXTERNAL_MESSAGE);
                info.setLayoutData(columnLayout);
                info.setForeground(Color.RED);
                content.add(info);
            }

            BaseLabel label = new BaseLabel(MessageVSM.PARENT_MASTER_SUPPLIER_SELECT_STOP_MESSAGE);
            label.setLayoutData(columnLayout);
            label.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "tip"));
            content.add(label);

            return content;
        }
    }

}
