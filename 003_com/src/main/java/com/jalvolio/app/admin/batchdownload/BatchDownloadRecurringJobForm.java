package com.jalvolio.app.admin.batchdownload;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.StringExpressionTableControl;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class BatchDownloadRecurringJobForm extends JobForm {

    /**
     * Display the job parameters.
     */
    @Override
    protected void showJobParameters() {
        super.showJobParameters();

        // Listeners are attached after the parent has built the controls, so they go onto the
        // controls that are currently in the map.
        for (String paramName : _parameterControlsByName.keySet()) {
            FormControl control = _parameterControlsByName.get(paramName);

            if (paramName.equals(MessageAdministration.BATCH_DEFINITION_PARAM.getUnTranslatedText())) {
                control.addActionListener(new BaseActionListener() {
                    // refresh the controls for the selected object type
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Changing the definition changes the object type, so the expression
                        // editor and the logical-delete control have to be rebuilt for it.
                        initializeExpressionEditorControl();
                        showLogicalDeleteControl();
                    }
                });
            }

            if (paramName.equalsIgnoreCase(Message.FORMAT.getUnTranslatedText())) {
                control.addActionListener(new BaseActionListener() {
                    // reject the fixed width format unless the selected batch definition is fixed width
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        checkBatchTypeAndFileTypeFixedWidth();
                    }
                });
            }
        }

        initializeExpressionEditorControl();
        showLogicalDeleteControl();
    }

    /**
     * Get the value of the Batch Definition Name
     *
     * @return Batch Definition name
     */
    private String getBatchDefnName() {
        for (FormControl ctrl : _parametersGroup.getControls()) {
            // The controls are matched by label against the untranslated parameter text, so this
            // relies on the labels not being translated.
            if (ctrl.getLabel().equals(MessageAdministration.BATCH_DEFINITION_PARAM.getUnTranslatedText())) {
                return (String) ctrl.getValue();
            }
        }
        return null;
    }

    /**
     * Get the BusinessObject definition for this job.
     *
     * @return the BOD for this job.
     */
    @Override
    protected BusinessObjectDefinition<? extends Persistent> getObjectDefinition() {
        BusinessObjectDefinition<? extends Persistent> bod = null;
        BatchUploadDefinition defn = getBatchDefinitionObject();

        if (defn != null) {
            bod = BusinessObjectDefinition.getInstance(defn.getObjectClassName());
        }

        // If no definition is selected, or it names an unknown class, the parent's definition is
        // used instead.
        if (bod == null) {
            bod = super.getObjectDefinition();
        }

        return bod;
    }

    /**
     * Get the batch upload definition selected in the form.
     *
     * @return the batch upload definition, or null if none is selected.
     */
    private BatchUploadDefinition getBatchDefinitionObject() {
        String batchDefinitionName = getBatchDefnName();
        List<BatchUploadDefinition> allDefinition = null;

        if (batchDefinitionName != null) {
            allDefinition = BatchUploadDefinition.select().where(BatchUploadDefinition.DEFINITION_NAME.isEqualTo(batchDefinitionName)).execute();
        }

        if (allDefinition != null && !allDefinition.isEmpty()) {
            // Names are expected to be unique; if there are duplicates, the first result is used.
            return allDefinition.get(0);
        } else {
            return null;
        }
    }

    /**
     * This method initializes the expression editor control in the form based
     * on the object definition selected.
     */
    protected void initializeExpressionEditorControl() {

        BusinessObjectDefinition<? extends Persistent> bod = getObjectDefinition();
        boolean required = _expressionControl.isRequired();
        Message helpTxt = _expressionControl.getHelpText();
        Expression value = null;

        try {
            // An expression that does not validate is carried over as null, so the user's entry is
            // lost on rebuild.
            value = _expressionControl.getExpressionEditor().getExpression();
        } catch (ValidationException e) {
            //Do nothing
        }

        // The editor is bound to one object definition, so it is replaced rather than updated when
        // the definition changes.
        _parametersGroup.removeControl(_expressionControl);
        _expressionControl = new StringExpressionTableControl(bod, AttributeSelectionMode.QUERY_MODE);
        if (getMode() != FormMode.VIEW) {
            _expressionControl.setMode(FormMode.EDIT);
        }
        _expressionControl.setRequired(required);
        _expressionControl.setHelpText(helpTxt);
        _expressionControl.getExpressionEditor().setExpression(value, false);
        _parametersGroup.addControl(_expressionControl);

        // now re-add this to the map of parameter names to ensure we always
        // use the current instance (not a control that is no longer displayed)

        _parameterControlsByName.put(Message.EXPRESSION.toString(), _expressionControl);
        checkBatchTypeAndFileTypeFixedWidth();
    }


    /**
     * Reject the fixed width download format when the selected batch definition is not of type fixed width.
     */
    private void checkBatchTypeAndFileTypeFixedWidth() {

        BatchUploadDefinition bUploadDefn = getBatchDefinitionObject();

        // No definition, or a definition that is fixed width, allows any format.
        if (bUploadDefn == null || bUploadDefn.isFixedWidth()) {
            return;
        }

        String downloadType = "";
        FormControl control = null;

        for (String paramName : _parameterControlsByName.keySet()) {
            if (paramName.equalsIgnoreCase(Message.FORMAT.getUnTranslatedText())) {
                control = _parameterControlsByName.get(paramName);
                downloadType = (String) control.getValue();
                break;
            }
        }

        if (downloadType == null) {
            return;
        }

        if (downloadType.equalsIgnoreCase(MessageAdministration.FIXED_WIDTH.getUnTranslatedText())) {

            MessageDialog dlg = new MessageDialog(Message.ERROR, MessageAdministration.FIXED_FILE_DOWNLOAD_FORMAT_NOT_SUPPORTED, Buttons.OK);
            dlg.setVisible(true);
            // The rejected choice is cleared so that fixed width cannot be kept for a definition
            // that is not fixed width.
            control.setValue(null);
        }
    }

    /**
     * Show or hide the Show logical delete control based on the Business object definition.
     */
    private void showLogicalDeleteControl() {
        FormControl showLogicalDeleteControl = _parameterControlsByName.get(MessageAdministration.SHOW_LOGICAL_DELETES.getUnTranslatedText());

        if (showLogicalDeleteControl != null) {
            BusinessObjectDefinition<? extends Persistent> bod = getObjectDefinition();
            boolean showLogicalDeletes = false;

            if (bod != null) {
                showLogicalDeletes = bod.isShowLogicalDeletesOnBatchJob();
            }

            // The control is hidden unless the object type allows logical deletes in batch jobs,
            // and it is also hidden when no type can be resolved.
            showLogicalDeleteControl.setVisible(showLogicalDeletes);
        }
    }
}
