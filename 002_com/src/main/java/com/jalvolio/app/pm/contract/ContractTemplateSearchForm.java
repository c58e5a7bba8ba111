/*
 * Builds the contract template search form in two groups. The main group holds name, title, class
 * and keyword criteria. The additional group holds last-modified-by names and a last-modified date
 * condition. Each name or title text field is paired with an operator select whose option keys are
 * Starts_With, Contains, Ends_With and Equals. The date operator's action listener decides which
 * date controls and the spacer are shown. The form ends in edit mode, with the additional group
 * collapsed when that group supports collapsing.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.Reference;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;

import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The fields keep the controls that the date listener reads after construction; the contract class
 * select is held only in a local variable.
 */
public class ContractTemplateSearchForm extends PlainForm {
    protected SelectControl _nameOperator;
    protected TextFieldControl _name;
    protected SelectControl _titleOperator;
    protected TextFieldControl _title;
    protected TextFieldControl _keyword;
    protected SelectControl _lmbFirstNameOperator;
    protected TextFieldControl _lmbFirstName;
    protected SelectControl _lmbLastNameOperator;
    protected TextFieldControl _lmbLastName;
    /**
     * Its selected key decides which of the two date controls and the spacer are visible.
     */
    protected SelectControl _lastModifiedOnOperator;
    protected DateControl _lastModifiedDate1;
    /**
     * A blank, read-only control used only to lay out the second date row.
     */
    protected FormControl _spacer;
    protected DateControl _lastModifiedDate2;

    public ContractTemplateSearchForm(){
        super();

        // Both groups use three columns. The variable is later reassigned to the additional group,
        // which is the only group the collapse step at the end acts on.
        ControlGroup group = addGroup(MessagePGM.CONTRACT_SEARCH_CRITERIA, 3);
        // Contract Template name:
        _nameOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_NAME, false);
        // The first argument is the key read back from the select; the message is only the shown
        // label. The same four keys recur for every operator select below.
        _nameOperator.addOption("Starts_With", MessageAdministration.STARTS_WITH);
        _nameOperator.addOption("Contains", MessageAdministration.CONTAINS);
        _nameOperator.addOption("Ends_With", MessageAdministration.ENDS_WITH);
        _nameOperator.addOption("Equals", MessageAdministration.EQUAL_TO);
        addControl(_nameOperator);
        _name = new TextFieldControl();
        // The text field is registered under Contract.NAME, while its operator select is added
        // without a key.
        addControl(Contract.NAME, _name);
        // Ends the row so each operator and its text field stand on a row of their own.
        startNewRow(true);
        // Contract Template title:
        _titleOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_TITLE, false);
        _titleOperator.addOption("Starts_With", MessageAdministration.STARTS_WITH);
        _titleOperator.addOption("Contains", MessageAdministration.CONTAINS);
        _titleOperator.addOption("Ends_With", MessageAdministration.ENDS_WITH);
        _titleOperator.addOption("Equals", MessageAdministration.EQUAL_TO);
        addControl(_titleOperator);
        _title = new TextFieldControl();
        addControl(Contract.TITLE, _title);
        startNewRow(true);
        // Contract Template class(type):
        SelectControl _contractClass = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_CLASS, false);
        // Options come from the contract_class reference map, in its iteration order. Each option
        // is keyed by the map key and labelled with the reference's text. An empty map leaves the
        // select with no options.
        Map<String, Reference> referenceMap = Reference.getReferenceMap("contract_class");
        for (Map.Entry<String, Reference> entry : referenceMap.entrySet()) {
            _contractClass.addOption(entry.getKey(), new Message(entry.getValue().getText()));
        }
        addControl(Contract.CONTRACT_CLASS, _contractClass);
        // Contract Template keyword:
        startNewRow(true);
        // The keyword criterion carries its own label and has no operator select.
        _keyword = new TextFieldControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_KEYWORD, false);
        addControl(_keyword);
        startNewRow(true);

        // Additional Criteria Group:
        group = addGroup(MessagePGM.CONTRACT_SEARCH_CRITERIA_ADDITIONAL, 3);
        // Contract Template Last Modified By First Name:
        _lmbFirstNameOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_LMB_FIRST_NAME, false);
        _lmbFirstNameOperator.addOption("Starts_With", MessageAdministration.STARTS_WITH);
        _lmbFirstNameOperator.addOption("Contains", MessageAdministration.CONTAINS);
        _lmbFirstNameOperator.addOption("Ends_With", MessageAdministration.ENDS_WITH);
        _lmbFirstNameOperator.addOption("Equals", MessageAdministration.EQUAL_TO);
        addControl(_lmbFirstNameOperator);
        _lmbFirstName = new TextFieldControl();
        // Unlike name and title, the last-modified-by text fields are added without an attribute
        // key.
        addControl(_lmbFirstName);
        startNewRow(true);
        // Contract Template Last Modified By Last Name:
        _lmbLastNameOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_LMB_LAST_NAME, false);
        _lmbLastNameOperator.addOption("Starts_With", MessageAdministration.STARTS_WITH);
        _lmbLastNameOperator.addOption("Contains", MessageAdministration.CONTAINS);
        _lmbLastNameOperator.addOption("Ends_With", MessageAdministration.ENDS_WITH);
        _lmbLastNameOperator.addOption("Equals", MessageAdministration.EQUAL_TO);
        addControl(_lmbLastNameOperator);
        _lmbLastName = new TextFieldControl();
        addControl(_lmbLastName);
        startNewRow(true);
        // Contract Template Last Modified On:
        _lastModifiedOnOperator = new SelectControl(MessagePGM.CONTRACT_TEMPLATE_SEARCH_LAST_MODIFIED, false);
        // The listener below compares against these exact key strings, so renaming a key here
        // needs the same change there.
        _lastModifiedOnOperator.addOption("Before", MessagePGM.DATE_CRITERION_BEFORE);
        _lastModifiedOnOperator.addOption("After", MessagePGM.DATE_CRITERION_AFTER);
        _lastModifiedOnOperator.addOption("On_Or_After", MessagePGM.DATE_CRITERION_ON_OR_AFTER);
        _lastModifiedOnOperator.addOption("On_Or_Before", MessagePGM.DATE_CRITERION_ON_OR_BEFORE);
        _lastModifiedOnOperator.addOption("Equals", MessagePGM.DATE_CRITERION_EQUALS);
        _lastModifiedOnOperator.addOption("Between", MessagePGM.DATE_CRITERION_BETWEEN);
        // The listener reads the three fields when an action fires, not when it is registered. It
        // can therefore be added before they are assigned below, but all three must be assigned
        // before any action fires.
        _lastModifiedOnOperator.addActionListener (new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                String value = (String)_lastModifiedOnOperator.getValue();
                // With no selection, every date input is hidden.
                if (value == null) {
                    _lastModifiedDate1.setVisible(false);
                    _spacer.setVisible(false);
                    _lastModifiedDate2.setVisible(false);
                } else if (value.equals("Before") || value.equals("After") ||
                        value.equals("On_Or_After") || value.equals("On_Or_Before")) {
                    // The four one-sided comparisons show a single date control with
                    // setTimeVisible().
                    _lastModifiedDate1.setVisible(true);
                    _lastModifiedDate1.setTimeVisible();
                    _spacer.setVisible(false);
                    _lastModifiedDate2.setVisible(false);
                } else if (value.equals("Equals")) {
                    // Equals also shows one date but passes false to setTimeVisible, the only
                    // branch that does so.
                    _lastModifiedDate1.setVisible(true);
                    _lastModifiedDate1.setTimeVisible(false);
                    _spacer.setVisible(false);
                    _lastModifiedDate2.setVisible(false);
                } else if (value.equals("Between")) {
                    // Between is the only branch that shows the spacer and the second date, and
                    // both dates get setTimeVisible().
                    _lastModifiedDate1.setVisible(true);
                    _lastModifiedDate1.setTimeVisible();
                    _spacer.setVisible(true);
                    _lastModifiedDate2.setVisible(true);
                    _lastModifiedDate2.setTimeVisible();
                }
            }
        });
        addControl(_lastModifiedOnOperator);
        // This starting state matches the listener's null branch: time is enabled, but the date
        // stays hidden until an operator is chosen.
        _lastModifiedDate1 = new DateControl();
        addControl(_lastModifiedDate1);
        _lastModifiedDate1.setTimeVisible();
        _lastModifiedDate1.setVisible(false);
        startNewRow(true);
        // The spacer is a blank, non-editable link whose URL provider returns null. It opens the
        // second date row, so the second date follows it instead of starting that row.
        _spacer = new TextFieldHyperlinkControl(Message.BLANK, new UrlProvider() {
            public String getUrl() {
                return null;
            }
        }, false);
        addControl(_spacer);
        _spacer.setEditable(false);
        _spacer.setVisible(false);
        _lastModifiedDate2 = new DateControl();
        addControl(_lastModifiedDate2);
        _lastModifiedDate2.setTimeVisible();
        _lastModifiedDate2.setVisible(false);
        startNewRow(true);

        // The rows-per-page select is hidden but still added with a default of 10. It is put into
        // edit mode on its own before the form-wide call below.
        SelectControl recordsPerPage = new SelectControl(MessagePGM.ROWS_PER_PAGE, true);
        recordsPerPage.addOption("10", new Message("2"));
        recordsPerPage.addOption("20", new Message("3"));
        recordsPerPage.addOption("30", new Message("4"));
        recordsPerPage.setMode(FormMode.EDIT);
        recordsPerPage.setValue("10");
        recordsPerPage.setVisible(false);
        addControl(recordsPerPage);

        // Switches the whole form to edit mode only after every control has been added.
        setMode(FormMode.EDIT);
        //so by default this group is collapsed
        if (group instanceof CollapsableControlGroup) {
            ((CollapsableControlGroup) group).setCollapsed();
        }
    }
}
