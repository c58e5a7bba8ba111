/*
 * Builds a read-only detail form for a contract and keeps its controls in step with the shown
 * record. The constructor checks once whether the ECM suite application is installed and enabled
 * for the current user. It then lays out the field groups and adds read-only tabs listing the
 * contract's requests and tasks. setObject then fills the name hyperlink and template controls,
 * which must already exist. getUrl gives a document link only when ECM is enabled and the contract
 * carries an ECM id. Edit mode is turned into view mode, so nothing on the form can be changed.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;

public class ContractForm extends BaseForm implements UrlProvider {

    /**
     * True only when the ECM app is installed and the current user has it enabled; it gates both
     * the hyperlink control update in setObject and the URL from getUrl.
     */
    private boolean _contractManagementEnabled = false;
    private TextFieldHyperlinkControl _hyperlinkCtrl = null;
    private ContractPopUpControl _contractTemplateCtrl = null;
    /**
     * Kept across setObject calls and shown in the template control; it starts as the translated
     * NONE text.
     */
    private String _contractTemplateName = Message.NONE.getTranslatedText();

    // -------------------------------------------------------
    public ContractForm() {
        super(Contract.DEFINITION);

        // Both checks are needed: an app that is installed but not enabled for this user leaves
        // the flag false.
        if (SuiteApplicationsProperty.getInstance().isAppInstalled("ECM")) {
            ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
            _contractManagementEnabled = user.isSuiteAppEnabled("ECM");
        }

        addContractDetails();

        // Each related tab is added only if the user may see that object type, so a user without
        // task access sees the requests tab alone.
        if (Request.DEFINITION.isAllowed()) {
            addRelatedTab(new ReadOnlyRelatedTableTab(Contract.REQUESTS));
        }
        if (Task.DEFINITION.isAllowed()) {
            addRelatedTab(new ReadOnlyRelatedTableTab(Contract.TASKS));
        }
        // Runs after every control and tab is added, so the form offers no data actions at all.
        removeAllDataActions();
    }

    // -------------------------------------------------------
    public String getUrl() {
        // Returns null in three cases: ECM is off, no contract is loaded, or the contract has no
        // ECM id; otherwise ContractHelper builds the URL from the ECM id.
        if (!_contractManagementEnabled)
        {
            return null;
        }
        Contract contract = (Contract) getObject();
        String ecmId = (contract == null) ? null : contract.getEcmId();
        if (ecmId == null) {
            return null;
        }
        return ContractHelper.getInstance().getContractUrl(ecmId);
    }

    // -------------------------------------------------------
    public void setObject(Persistent object) {
        // The base form takes the object first; the casts that follow assume a Contract or null.
        super.setObject(object);
        Contract contract = (Contract) object;
        if (contract != null) {
            if (_contractManagementEnabled)
            {
                // Touched only when ECM is enabled, matching the flag read in getUrl.
                _hyperlinkCtrl.setObject(contract);
            }
            _contractTemplateName = contract.getTemplateName();
        }
        
        // Runs even for a null object, and then shows the name kept from the last contract. For
        // example, after loading a contract with template "A" and then null, the control still
        // reads "A". It relies on addContractDetails having created the control in the
        // constructor.
        _contractTemplateCtrl.getTextComponent().setText(_contractTemplateName);
    }

    // -------------------------------------------------------
    private void addContractDetails() {
        // Each group is set to one column, and controls appear in the order they are added below
        // it.
        addGroup(Message.CONTRACT_DETAILS, 1);
        
        // Name with a link
        _hyperlinkCtrl = new TextFieldHyperlinkControl(Contract.NAME.getFormLabel(), this, true);
        // The custom hyperlink control takes the place of the default control for the name field.
        addControl(Contract.NAME, _hyperlinkCtrl);
        FormControl categoryCtrl = addControl(Contract.CONTRACT_CATEGORY);
        categoryCtrl.setHelpText(MessagePGM.CONTRACT_CATEGORY_HELP_SHORT);  
        _contractTemplateCtrl = new ContractPopUpControl(MessagePGM.CONTRACT_TEMPLATE);
        addControl(Contract.TEMPLATE_NAME,_contractTemplateCtrl);
        addControl(Contract.ORIGIN);
        addControl(Contract.CONTRACT_CLASS, ControlType.TEXT_FIELD);
        addControl(Contract.CONTRACT_NUMBER);
        addControl(Contract.TITLE, ControlType.TEXT_FIELD);
        addControl(Contract.CURRENCY);       
        addControl(Contract.CONTRACT_TOTAL);
        
        addGroup(MessagePGM.CONTRACT_DATES, 1);
        // The cast relies on addControl building a DateControl for this date attribute;
        // setTimeVisible shows the time of day with the date.
        DateControl startDateCtrl = (DateControl) addControl(Contract.EFFECTIVE_START_DATE);
        startDateCtrl.setTimeVisible();
        DateControl endDateCtrl = (DateControl) addControl(Contract.EFFECTIVE_END_DATE);
        endDateCtrl.setTimeVisible();
        DateControl executionDateCtrl = (DateControl) addControl(Contract.EXECUTION_DATE);
        executionDateCtrl.setTimeVisible();
        DateControl terminationDateCtrl = (DateControl) addControl(Contract.TERMINATION_DATE);
        terminationDateCtrl.setTimeVisible();
        addGroup(MessagePGM.CONTRACT_PARTIES, 1);
        addControl(Contract.OWNING_ORGANIZATION);
        addControl(Contract.PRIMARY_ORGANIZATION);
        addControl(Contract.PRIMARY_CONTACT);
        addControl(Contract.SUPPLIER);
        addControl(Contract.PRIMARY_EXTERNAL_USER);
        addGroup(MessagePGM.CONTRACT_STATUS, 1);
        addControl(Contract.STATUS);
        addControl(Contract.APPROVAL_STATUS);
        addControl(Contract.SUB_STATUS);
        addGroup(MessagePGM.CONTRACT_TERMS, 1);

        addGroup(Message.CONTRACT_INFO, 1);
        addControl(Contract.CREATED_BY);
        addControl(Contract.CREATION_DATE);
        addControl(Contract.ECM_ID);
    }

    public void setMode(FormMode mode) {
        // Any request to edit is shown in view mode instead, which keeps the form read-only; other
        // modes pass through unchanged.
        if (mode == FormMode.EDIT) {
            mode = FormMode.VIEW;
        }
        super.setMode(mode);
    }
    
    /**
     * Related-records tab that gives its table no data actions and shows each related row only
     * once.
     */
    public static class ReadOnlyRelatedTableTab extends RelatedTableTab {
        public ReadOnlyRelatedTableTab(Attribute attribute) {
            super(attribute);
            // Turned off for every instance of this tab, whatever the base tab does by default.
            setStateful(false);
        }

        protected Component createRelatedContent(Persistent object) {
            // The cast assumes the base tab builds a BaseTable; the data actions are stripped
            // before the table is returned.
            BaseTable table = (BaseTable) super.createRelatedContent(object);
            table.removeAllDataActions();
            return table;
        }
        
        protected ObjectQuery<? extends Persistent> getQuery(Persistent object) {
            ObjectQuery<? extends Persistent> query = super.getQuery(object);
            if (getBusinessObjectDefinition().equals(Contract.TASKS.getType()))
            {
            }
            // Distinct is set so a related record reached through more than one join path is
            // listed once.
            query.setDistinct(true);
            return query;
        }
    }
}
