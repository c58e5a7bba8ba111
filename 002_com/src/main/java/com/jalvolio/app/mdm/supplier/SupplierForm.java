/*
 * Builds and drives the edit form for one Supplier record. The constructor lays out the control
 * groups and related tabs. setObject sets visibility and editability for the loaded supplier.
 * Selection listeners copy a chosen address, phone, fax or contact into the inline fields.
 * saveChanges validates and applies the form; for a new supplier saved outside jobs, service
 * requests and the create-master action, it first searches for close master matches and asks the
 * user before the base save runs. commitChanges detaches unsaved related objects around the base
 * commit, reattaches them through attachRelatedObjects, then hands the supplier to the data source
 * processor.
 */
package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.mdm.ClosestSupplierMatchSearchHelper;
import com.jalvolio.app.mdm.address.AddressTable;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.phonenumber.PhoneNumberTable;
import com.jalvolio.app.mdm.supplier.hierarchy.SupplierHierarchyTab;
import com.jalvolio.app.workflow.WorkflowRelatedTab;
import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Contact;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * The form's object is read as a Supplier throughout, through the narrowed getObject at the end of
 * the class. Fields captured in setObject, such as _lastParent and _lastCountrySelected, are
 * compared later to find out what the user changed.
 */
public class SupplierForm extends BaseForm
{
    /**
     * Country code that, on its own, does not make a new PO box address worth saving in
     * attachRelatedObjects.
     */
    private static final String US = "US";
    private final FormControl               _masterRecord;
    private final FormControl               _companyName;
    /**
     * Its action listener runs manageParentControl on every change, so the parent picker follows
     * the chosen data source.
     */
    private final SupplierDataSourceSelectControl  _dataSource;
    private final FormControl               _supplierApproved;

    /**
     * Lists the supplier's existing non-fax numbers once refreshPrimaryPhoneNumbers sets its
     * query; picking one copies its number into _primaryPhoneNumber.
     */
    private final SelectControl             _primaryPhoneNumberSelectControl;
    /**
     * Inline number field bound to the primary phone's number; shown only while the supplier is
     * unsaved.
     */
    private final FormControl               _primaryPhoneNumber;
    /**
     * Same pattern as the phone picker, but its query keeps only numbers of type fax.
     */
    private final SelectControl             _primaryFaxNumberSelectControl;
    private final FormControl               _primaryFaxNumber;

    /**
     * Read-only here; for a new supplier setObject may fill it from the initial request
     * parameters.
     */
    private final FormControl               _dsAppId;
    /**
     * Always a SupplierParentPopupListControl; manageParentControl and doRefresh cast it to that
     * type.
     */
    private final FormControl               _parentControl;
    /**
     * Read-only and shown only for a saved supplier.
     */
    private final FormControl               _duplicateOf;

    /**
     * Assigned in addPrimaryAddressGroup, not in the constructor body, so it cannot be final;
     * refreshPrimaryAddress limits it to the supplier's addresses that are not of type pobox.
     */
    private       SelectControl             _primaryAddress;
    private       FormControl               _primaryAddressStreet1;
    private       FormControl               _primaryAddressStreet2;
    private       FormControl               _primaryAddressCity;

    /**
     * Limited by refreshPrimaryAddress to the supplier's addresses of type pobox, the type
     * attachRelatedObjects gives every PO box it saves.
     */
    private       SelectControl             _poboxAddress;
    private       FormControl               _poboxAddressStreet1;
    private       FormControl               _poboxAddressCity;
    private       FormControl               _poboxAddressPostalCode;

    /**
     * Hidden for a supplier whose data source is the master; otherwise shown only once the
     * supplier is saved.
     */
    private final FormControl               _linkingStatus;
    /**
     * Built without an object definition; its options come only from doCountryChanged, which
     * queries the states of the selected country or removes them all.
     */
    private       SelectControl             _state;
    private       FormControl               _country;
    private       FormControl               _primaryAddressPostalCode;

    /**
     * Its selection fills the eight inline contact fields through doPrimaryContactChanged.
     */
    private       SupplierContactSelectControl          _primaryContact;
    private       FormControl               _primaryContactDisplayName;
    private       FormControl               _primaryContactFirstName;
    private       FormControl               _primaryContactLastName;
    private       FormControl               _primaryContactPrimaryPhone;
    private       FormControl               _primaryContactAlternatePhone;
    private       FormControl               _primaryContactTitle;
    private       FormControl               _primaryContactEmail;
    private       FormControl               _primaryContactAlternateEmail;

    private final FormControl               _primarySIC;
    private final FormControl               _primaryNAICS;
    private final FormControl               _primarySource;

    /**
     * Read-only copy of the selected country's region, kept in step by doCountryChanged and
     * doPrimaryAddressChanged.
     */
    private       FormControl               _primaryAddressRegion;

    private final RelatedTab                _duplicatesTab;

    private final RelatedTableTab           _sourceRecordsTab;

    private final RelatedTab                _workflowTab;

    /**
     * Controls that are meaningful only for a stored supplier; setObject shows them when the
     * supplier is saved and hides them otherwise.
     */
    private final Set<FormControl>          _editOnlyControls = new HashSet<FormControl>();
    /**
     * The opposite set: inline number fields shown only while the supplier is unsaved, when no
     * phone rows exist to pick from.
     */
    private final Set<FormControl>          _newSupplierOnlyControls = new HashSet<FormControl>();

    private final ControlGroup              _miscellaneousGroup;

    private static final Logger s_log = Logger.getLogger(SupplierForm.class.getName());
    /**
     * Set by the caller for a create-master save. It makes saveChanges skip the closest-match
     * search, makes commitChanges skip setLastUpdatedSourceRecord, and changes which processor
     * call commitChanges makes.
     */
    private boolean _createMasterAction = false;
    /**
     * Parent as loaded in setObject; commitChanges compares the current parent against it to
     * decide the parent propagation options of a master.
     */
    private Supplier _lastParent = null;
    /**
     * Country last handled by doCountryChanged; the state value is cleared only when the selected
     * country differs from it.
     */
    private Country _lastCountrySelected;
    /**
     * Read once in the constructor and kept for the life of the form; revokeActionForDataRequestor
     * removes data actions when it is false.
     */
    private boolean isUserDataSteward = false;
    /**
     * Controls handed to the base validateControls to be skipped; validateRequiredFields applies
     * its own rules to several of them.
     */
    private List<FormControl> _skipFieldValidationlist = new ArrayList<FormControl>();
    
    /**
     * Controls are added group by group in display order, with startNewRow breaking rows, so
     * moving a call moves the control on screen. Controls collected into _editOnlyControls and
     * _newSupplierOnlyControls are toggled by setObject rather than here.
     */
    public SupplierForm()
    {
        super(Supplier.DEFINITION);
        isUserDataSteward = SupplierManager.getInstance().isUserDataSteward();
        setPrefersMaximized(true);
        FormControl formCtrl = null;
        addGroup(MessageVSM.SUPPLIER_DETAILS);

        _companyName = addControl(Supplier.COMPANY_NAME);
        formCtrl = addControl(Supplier.VSM_ID);
        _editOnlyControls.add(formCtrl);

        addControl(Supplier.LEGAL_NAME);

        // Built in edit mode; setObject later locks it whenever a data source is already known or
        // has been prefilled.
        _dataSource = new SupplierDataSourceSelectControl(FormMode.EDIT);
        addControl(Supplier.DATA_SOURCE , _dataSource);
        // A data source change can make the current parent invalid, since validateControls rejects
        // a parent from another data source.
        _dataSource.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                manageParentControl();
            }
        });

        addControl(Supplier.BUSINESS_TYPE);

        formCtrl = addControl(Supplier.STATUS);
        _editOnlyControls.add(formCtrl);

        addControl(Supplier.WEBSITE);
        addControl(Supplier.EMAIL_ADDRESS);


        // Phone and fax pickers list existing SupplierPhoneNumber rows and appear only for a saved
        // supplier; a new supplier types numbers into the inline fields below instead.
        _primaryPhoneNumberSelectControl = new SelectControl(Supplier.PRIMARY_PHONE_NUMBER.getFormLabel(), false, 
                SupplierPhoneNumber.DEFINITION);
        _primaryPhoneNumberSelectControl.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent event) {
                doPrimaryNumberChanged();
            }
        });
        addControl(Supplier.PRIMARY_PHONE_NUMBER, _primaryPhoneNumberSelectControl);
        _editOnlyControls.add(_primaryPhoneNumberSelectControl);
        
        _primaryFaxNumberSelectControl = new SelectControl(Supplier.PRIMARY_FAX_NUMBER.getFormLabel(), false, 
                SupplierPhoneNumber.DEFINITION);
        _primaryFaxNumberSelectControl.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent event) {
                doPrimaryFaxNumberChanged();
            }
        });
        addControl(Supplier.PRIMARY_FAX_NUMBER, _primaryFaxNumberSelectControl);
        _editOnlyControls.add(_primaryFaxNumberSelectControl);
        startNewRow();
        
        _primaryPhoneNumber = addControl(Supplier.primaryPhoneNumber().number());
        // Not required, so a supplier can be saved with no primary phone; commitChanges then has
        // no phone to attach.
        _primaryPhoneNumber.setRequired(false);
        _primaryPhoneNumber.setLabel(MessageVSM.MAIN_NUMBER);
        _newSupplierOnlyControls.add(_primaryPhoneNumber);

        _primaryFaxNumber = addControl(Supplier.primaryFaxNumber().number());
        _primaryFaxNumber.setRequired(false);
        _primaryFaxNumber.setLabel(MessageVSM.FAX_NUMBER);
        _newSupplierOnlyControls.add(_primaryFaxNumber);
        
        startNewRow();

        addControl(Supplier.BUSINESS_DESCRIPTION);
        addControl(Supplier.NARRATIVE_DESCRIPTION);

        startNewRow();
        addControl(Supplier.DATE_ESTABLISHED);
        addControl(Supplier.NUM_EMPLOYEES);

        _primarySIC = new SupplierPrimaryIndustruyCodesPopupListControl(MessageVSM.PRIMARY_SIC, false, IndustryCode.DEFINITION);
        addControl(Supplier.PRIMARY_SIC, _primarySIC);

        _primaryNAICS = new SupplierPrimaryIndustruyCodesPopupListControl(MessageVSM.PRIMARY_NAICS, false, IndustryCode.DEFINITION);
        addControl(Supplier.PRIMARY_NAICS, _primaryNAICS);

        formCtrl = addControl(Supplier.DEAD_STATUS);
        _editOnlyControls.add(formCtrl);
        
        formCtrl = addControl(Supplier.DEAD_DATE);
        _editOnlyControls.add(formCtrl);

        // Starts editable; setObject and manageParentControl decide later whether the parent may
        // be changed.
        _parentControl =  new SupplierParentPopupListControl(Message.PARENT, false, Supplier.DEFINITION);
        addControl(Supplier.PARENT, _parentControl);
        
        _duplicateOf = addControl(Supplier.DUPLICATE_OF);
        _duplicateOf.setEditable(false);

        startNewRow();
        // The control gets the form so its search table can read the typed company name and legal
        // street when it looks for closest masters.
        _masterRecord = new MasterControl(this);
        addControl(Supplier.MASTER_RECORD, _masterRecord);
        _masterRecord.setEditable(false); 
        _supplierApproved = addControl(Supplier.APPROVED);
        _supplierApproved.setEditable(false);
        
        _linkingStatus = addControl(Supplier.LINKING_STATUS);

        startNewRow();
        addPrimaryAddressGroup();
        addPoboxAddressGroup();
        addPrimaryContactGroup();

        // The returned group is cast so its vertical orientation can be set after its controls are
        // added.
        CollapsableControlGroup externalIdentifiers = (CollapsableControlGroup) 
                addGroup(MessageVSM.EXTERNAL_IDENTIFIERS, 2);

        addControl(Supplier.BVD_NUMBER);
        addControl(Supplier.DUNS_NUMBER);
        addControl(Supplier.EQUIFAX_NUMBER);
        addControl(Supplier.ERP_NUMBER);
        addControl(Supplier.FEDERAL_TAX_ID);
        addControl(Supplier.SAP_ID);
        addControl(Supplier.VAT_NUMBER);
        externalIdentifiers.setVerticalOrientation(2);

        addGroup(MessageVSM.SUPPLIER_FINANCIALS);
        addControl(Supplier.ANNUAL_SALES);
        addControl(Supplier.EQUIFAX_RATING);
        addControl(Supplier.FISCAL_YEAR_END);
        addControl(Supplier.TAX_EXEMPT);
        addControl(Supplier.STOCK_EXCHANGE);
        addControl(Supplier.W9_BUSINESS_NAME);
        addControl(Supplier.STOCK_SYMBOL);
        addControl(Supplier.W9_NAME);

        addGroup(MessageVSM.SUPPLIER_OWNERSHIP_CLASSIFICATION);
        addControl(Supplier.OWNERSHIP_CITIZENSHIP);
        addControl(Supplier.OWNERSHIP_DISABLED);
        addControl(Supplier.OWNERSHIP_ETHNICITY);
        addControl(Supplier.OWNERSHIP_GENDER);
        addControl(Supplier.OWNERSHIP_VETERAN);

        // Kept in a field because setObject hides this group for master-sourced suppliers and when
        // a data source app id is passed in.
        _miscellaneousGroup = addGroup(MessageVSM.SUPPLIER_MISCELLANEOUS_GROUP);
        formCtrl = addControl(Supplier.ID);
        _editOnlyControls.add(formCtrl);
        _dsAppId = addControl(Supplier.DATA_SOURCE_APP_ID);
        _dsAppId.setEditable(false);
        addControl(Supplier.EXT_ID1);
        addControl(Supplier.EXT_ID2);

        _primarySource = addControl(Supplier.PRIMARY_SOURCE);
        _editOnlyControls.add(_primarySource);
        formCtrl = addControl(Supplier.ASSIGNED_USER);
        _editOnlyControls.add(formCtrl);

        // Source records and duplicates tabs are kept in fields because setObject shows or hides
        // them depending on the data source.
        _sourceRecordsTab = new SourceSuppliersTab(Supplier.SOURCE_RECORDS);
        addRelatedTab(_sourceRecordsTab);
        _duplicatesTab = new DuplicateSuppliersTab();
        addRelatedTab(_duplicatesTab);
        addRelatedTab(new SupplierHierarchyTab(Message.HIERARCHY, Supplier.PARENT, Supplier.CHILDREN
                , Supplier.DATE_ESTABLISHED, Supplier.NUM_EMPLOYEES, Supplier.ANNUAL_SALES));
        addRelatedTab(new SupplierContactsTab());
        addRelatedTab(new SupplierAddressTab());
        addRelatedTab(new SupplierPhoneTab());
        addRelatedTab(new ClosestMatchesTab());
        _workflowTab = new WorkflowRelatedTab();
        addRelatedTab(_workflowTab);   
        
        // Filled only here, after addPrimaryContactGroup has assigned the contact fields; added
        // earlier, those entries would be null.
        _skipFieldValidationlist.add(_companyName);
        _skipFieldValidationlist.add(_dataSource);
        _skipFieldValidationlist.add(_primaryPhoneNumber);
        _skipFieldValidationlist.add(_primaryFaxNumber);
        _skipFieldValidationlist.add(_primaryContactFirstName);
        _skipFieldValidationlist.add(_primaryContactLastName);
        _skipFieldValidationlist.add(_primaryContactEmail);
    }

    /**
     * Adds the legal address group: a picker of existing addresses, inline street, city, state,
     * country and postal code fields, and a read-only region.
     */
    private void addPrimaryAddressGroup()
    {
        addGroup(Supplier.LEGAL_ADDRESS.getFormLabel(), 4);

        _primaryAddress = new SelectControl(Supplier.LEGAL_ADDRESS.getFormLabel(), false, Address.DEFINITION);
        addControl(Supplier.LEGAL_ADDRESS, _primaryAddress);
        // Picking an existing address overwrites every inline legal address field, or blanks them
        // all when the picker is cleared.
        _primaryAddress.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doPrimaryAddressChanged();
            }
        });

        startNewRow();
        _primaryAddressStreet1 = addControl(Supplier.legalAddress().street1());
        startNewRow();
        _primaryAddressStreet2 = addControl(Supplier.legalAddress().street2());
        startNewRow();
        _primaryAddressCity = addControl(Supplier.legalAddress().city());

        // No object definition here, so the control has no options until doCountryChanged sets a
        // query for the chosen country.
        _state = new SelectControl(Supplier.legalAddress().state().getFormLabel(), false);
        addControl(Supplier.legalAddress().state(), _state);

        _country = addControl(Supplier.legalAddress().country());
        // Each country change can clear the state and requery its options, so a state from the old
        // country cannot stay selected.
        _country.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCountryChanged();
            }
        });

        _primaryAddressPostalCode = addControl(Supplier.legalAddress().postalCode());
        _primaryAddressRegion = addControl(Supplier.legalAddress().country().region());
        _primaryAddressRegion.setEditable(false);
    }

    /**
     * Adds the PO box group; only street 1, city and postal code are inline, with street 1
     * relabelled as the box number.
     */
    private void addPoboxAddressGroup()
    {
        addGroup(Supplier.POBOX_ADDRESS.getFormLabel(), 4); 

        _poboxAddress = new SelectControl(Supplier.POBOX_ADDRESS.getColumnLabel(), false, Address.DEFINITION);
        _poboxAddress.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent event) {
                doPOBoxAddressChanged();
            }
        });
        addControl(Supplier.POBOX_ADDRESS, _poboxAddress);

        startNewRow();
        _poboxAddressStreet1 = addControl(Supplier.poboxAddress().street1());
        _poboxAddressStreet1.setLabel(MessageVSM.PO_BOX_NUMBER);
        _poboxAddressCity = addControl(Supplier.poboxAddress().city());
        _poboxAddressCity.setLabel(MessageVSM.PO_CITY);
        _poboxAddressPostalCode = addControl(Supplier.poboxAddress().postalCode());
        _poboxAddressPostalCode.setLabel(MessageVSM.PO_ZIP);
    }

    /**
     * Adds the primary contact group; the inline fields are not required here, and
     * validateRequiredFields makes three of them required once any contact data is present.
     */
    private void addPrimaryContactGroup()
    {
        addGroup(Supplier.PRIMARY_CONTACT.getFormLabel());

        _primaryContact = new SupplierContactSelectControl();
        addControl(Supplier.PRIMARY_CONTACT, _primaryContact);
        _editOnlyControls.add(_primaryContact);

        startNewRow();
        _primaryContactFirstName = addControl(Supplier.primaryContact().contact().firstName());
        _primaryContactFirstName.setRequired(false);
        _primaryContactLastName = addControl(Supplier.primaryContact().contact().lastName());
        _primaryContactLastName.setRequired(false);

        startNewRow();
        _primaryContactDisplayName = addControl(Supplier.primaryContact().displayName());
        _primaryContactDisplayName.setRequired(false);
        _primaryContactTitle = addControl(Supplier.primaryContact().contact().title());

        startNewRow();
        _primaryContactPrimaryPhone = addControl(Supplier.primaryContact().contact().phone());
        _primaryContactPrimaryPhone.setLabel(Supplier.primaryContact().contact().phone().getFormLabel());
        _primaryContactPrimaryPhone.setRequired(false);
        
        _primaryContactAlternatePhone = addControl(Supplier.primaryContact().contact().alternatePhone());
        _primaryContactAlternatePhone.setLabel(Supplier.primaryContact().contact().alternatePhone().getFormLabel());
        _primaryContactAlternatePhone.setRequired(false);

        startNewRow();
        _primaryContactEmail = addControl(Supplier.primaryContact().contact().email());
        _primaryContactEmail.setRequired(false);
         
        _primaryContactAlternateEmail = addControl(Supplier.primaryContact().contact().alternateEmail());
        _primaryContactAlternateEmail.setLabel(Supplier.primaryContact().contact().alternateEmail().getFormLabel());
        _primaryContactAlternateEmail.setRequired(false);

        // Registered only after all inline fields exist, because doPrimaryContactChanged writes to
        // every one of them.
        _primaryContact.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doPrimaryContactChanged();
            }
        });
    }

    /**
     * Routing: a job thread, a supplier that already has an id, a service request or the
     * create-master action go straight to the base save. Otherwise a new supplier is matched
     * against master records first; the save then happens only inside a dialog callback, after
     * saveChanges has already returned. Validation and applyChanges come first, so the search and
     * any later save see the values typed on the form.
     */
    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
        validateControls();

        final Supplier supplier = getObject();
        super.applyChanges(); // apply changes to the supplier from the form before searching for closest matches

        if (Thread.currentThread() instanceof JobThread) // Job, do not search for closest matches.
            super.saveChanges();
        else if (supplier.getId() != null || ServiceRequestContext.isServiceRequest() || isCreateMasterAction()) // Not a new supplier, do not search for closest matches.
            super.saveChanges();
        else
        {
            // An empty list means no candidate masters were found; the index check below then
            // decides whether the user must confirm.
            List<Supplier> closestMatchSuppliers = ClosestSupplierMatchSearchHelper.getInstance().searchMaster(supplier);
            if (closestMatchSuppliers.size() > 0)
            {
                // The save moves into the dialog listener, so nothing is stored until the user
                // closes the dialog.
                ClosestMatchesViewDialog dlg = new ClosestMatchesViewDialog(supplier, closestMatchSuppliers);
                dlg.addListener(new DialogListener()
                {
                    public void dialogClosed(BaseDialog dialog)
                    {
                        // A close that is not a cancel means the user chose to add the supplier
                        // despite the matches shown.
                        if (!dialog.isCanceled())
                        {
                            try
                            {
                                handleAddSupplierAnywayAction();
                            }
                            catch (RMException e)
                            {
                                // The deferred save runs in a listener, so its errors cannot reach
                                // saveChanges's caller and are shown in an error dialog instead.
                                new ErrorDialog(e).setVisible(true);
                                return;
                            }
                        }
                        else
                        {
                            // Cancelling leaves the supplier unsaved and lets the form react to
                            // the cancelled prompt.
                            handlePostActionPromptCancelled();
                        }
                    }
                });
                dlg.setVisible(true);
            }
            else // No matches.
            {
                // With no matches, a disabled supplier index may be the reason, so the user must
                // confirm with Yes before the supplier is saved without a match check.
                if (!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION))
                {
                    MessageDialog warningDialog = new MessageDialog(Message.WARNING, MessageVSM.CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_CONFIRM, Buttons.YES_NO);
                    warningDialog.addListener(new DialogListener()
                    {
                        public void dialogClosed(BaseDialog dialog)
                        {
                            if (!dialog.isCanceled())
                            {
                                try
                                {
                                    handleAddSupplierAnywayAction();
                                }
                                catch (RMException e)
                                {
                                    new ErrorDialog(e).setVisible(true);
                                    return;
                                }
                            }
                            else
                            {
                               handlePostActionPromptCancelled();
                            }
                        }
                    });
                    warningDialog.setVisible(true);
                }
                else
                {
                    // Index enabled and no matches: the new supplier is saved with no prompt.
                    super.saveChanges();
                }
            }
        }
    }

    @Transactional(rollbackFor = Throwable.class)
    private void handleAddSupplierAnywayAction() throws RMException 
    {
        super.saveChanges();
    }

    /**
     * The primary phone, fax, addresses and contact are kept in locals, and the supplier's
     * references to those not yet stored are nulled before the base commit. After the commit,
     * attachRelatedObjects points them at the supplier, saves them and restores the references.
     * The supplier is then processed as the request type requires.
     */
    @Transactional(rollbackFor = Throwable.class)
    @Override
    public void commitChanges() throws PersistenceException
    {
        Supplier supplier = getObject();

        // Chooses the branch below: a new supplier drops all five references, while a saved one
        // drops only new phone, fax and address rows.
        boolean wasSaved = supplier.isSaved();
        
        // The locals are the only handles left once the references on the supplier are nulled, and
        // they are passed to attachRelatedObjects after the commit.
        SupplierPhoneNumber primaryPhone = supplier.getPrimaryPhoneNumber();
        SupplierPhoneNumber primaryFax = supplier.getPrimaryFaxNumber();
        Address primaryAddress = supplier.getLegalAddress();
        Address poboxAddress = supplier.getPoboxAddress();
        ApplicationUser primaryContact = supplier.getPrimaryContact();

        if (!wasSaved)
        {
            // A new supplier that is not a master starts as Unmastered and is flagged for the
            // automatic master creation rule.
            if (!supplier.isMaster())
            {
                supplier.setLinkingStatus("Unmastered");
                supplier.setApplyautoMasterCreateRule(true);
            }

            // For a new supplier, the primary contact is detached too; for a saved one it stays
            // linked during the commit.
            supplier.setPrimaryContact(null);
            supplier.setPrimaryPhoneNumber(null);
            supplier.setPrimaryFaxNumber(null);
            supplier.setLegalAddress(null);
            supplier.setPoboxAddress(null);
        }
        else
        {
            if (primaryAddress != null && primaryAddress.getId() == null)
            {
                // the new legal address is attached after the commit
                supplier.setLegalAddress(null);
            }
            else if (_country.getValue() == null && primaryAddress != null)
            {
                // An existing legal address whose country was cleared on the form loses both its
                // country and its region.
                primaryAddress.setCountry(null);
                primaryAddress.setRegion(null);
            }
            if (poboxAddress != null && poboxAddress.getId() == null)
            {
                // the new po box address is attached after the commit
                supplier.setPoboxAddress(null);
            }

            // New phone and fax numbers are reattached after the commit, like the new addresses
            // above; stored ones stay linked.
            if (primaryPhone != null && primaryPhone.getId() == null)
            {
                supplier.setPrimaryPhoneNumber(null);
            }

            if (primaryFax != null && primaryFax.getId() == null)
            {
                supplier.setPrimaryFaxNumber(null);
            }
                
        }

        // The supplier is recorded as its own last updated source record, except for the
        // create-master action.
        if (!isCreateMasterAction())
            supplier.setLastUpdatedSourceRecord(supplier);
        super.commitChanges();
        
        // Runs after the base commit, so each related object is pointed at a supplier that has
        // been committed.
        attachRelatedObjects(primaryPhone, primaryFax, primaryAddress, poboxAddress, primaryContact);
        
        // For a master, a parent changed since load sets propagate option 0, and a parent cleared
        // by hand is also flagged as reset to null. Example: loaded with parent A and cleared on
        // the form, both setters run; changed from A to B, only the option is set; still A,
        // nothing changes.
        if(supplier.isMaster()){
            final Supplier currentParentOnForm = supplier.getParent();
            if (currentParentOnForm == null && _lastParent != null)
            {
                supplier.setParentPropagateOption(0);
                supplier.setParentResetManuallyToNull(true);
            } else if (currentParentOnForm != null && !currentParentOnForm.equals(_lastParent))
            {
                supplier.setParentPropagateOption(0);
            }
        }
        
        // Interactive saves other than create-master go through process, with setNewMasterCreate
        // given false because the condition already excludes that action. In the else branch a job
        // thread calls processSupplier with (false, false) and a service request with (true,
        // false). A create-master save in an ordinary thread triggers neither call.
        if (!ServiceRequestContext.isServiceRequest() && !isCreateMasterAction())
        {
            supplier.setNewMasterCreate(isCreateMasterAction());
            DataSourceProcessorManager.getInstance().process(supplier);
        }else
        {
            if (Thread.currentThread() instanceof JobThread){
                DataSourceProcessorManager.getInstance().processSupplier(supplier, false, false);
            } else if (ServiceRequestContext.isServiceRequest()) {
                DataSourceProcessorManager.getInstance().processSupplier(supplier, true, false);
            }
        }
    }
    
    /**
     * Each non-null object is linked to the supplier, typed where needed, saved, and put back on
     * the supplier; new addresses with no data are skipped. The supplier is saved last, so the
     * restored references are written with it.
     */
    private void attachRelatedObjects(SupplierPhoneNumber primaryPhone, SupplierPhoneNumber primaryFax, Address primaryAddress, Address poboxAddress, ApplicationUser primaryContact) throws PersistenceException    
    {       
        Supplier supplier = getObject();

        PersistenceService psInstance = PersistenceService.getInstance();

        if(primaryPhone != null){
            primaryPhone.setSupplier(supplier);
            //default the primary phone number to main type
            if (primaryPhone.getId() == null)
            {
                // Only a new phone row gets the main type; an existing row chosen as primary keeps
                // its type.
                primaryPhone.setType("main");
            }
            supplier.setPrimaryPhoneNumber(primaryPhone);
            psInstance.saveOrUpdate(primaryPhone);
        }

        // Unlike the phone, the fax is typed fax even when the row already exists, matching the
        // fax-only query of the fax picker.
        if(primaryFax != null){
            primaryFax.setSupplier(supplier);
            //set the primary fax number to fax type
            primaryFax.setType("fax");
            supplier.setPrimaryFaxNumber(primaryFax);
            psInstance.saveOrUpdate(primaryFax);
        }

        if (primaryAddress != null)
        {
            boolean toSave = false;
            if (primaryAddress.getId() == null)
            {
                // a new address is saved only when it carries any data
                    if (primaryAddress.isSaved() ||
                        primaryAddress.getStreet1() != null ||
                        primaryAddress.getCity() != null ||
                        primaryAddress.getState() != null ||
                        primaryAddress.getCountry() != null ||
                        primaryAddress.getPostalCode() != null)
                    {
                        toSave = true;
                    }
            }
            else
                toSave = true;

            // Example: a new legal address with only a postal code is saved; a new, unsaved one
            // with street 1, city, state, country and postal code all null is dropped, and the
            // supplier's legal address stays null as commitChanges left it.
            if(toSave)
            {
                primaryAddress.setSupplier(supplier);
                //default the legal address to legal type
                if (primaryAddress.getId() == null)
                {
                    // Only a new address gets the legal type; an existing address chosen as legal
                    // keeps its type, which is why the legal picker excludes only pobox.
                    primaryAddress.setType("legal");
                }
                psInstance.saveOrUpdate(primaryAddress);
                supplier.setLegalAddress(primaryAddress);
                // The region is copied from the country onto both the supplier and the address; an
                // address with no country clears both.
                if (primaryAddress.getCountry() != null)
                {
                    Region region = (Region) primaryAddress.getCountry().getRegion();
                    supplier.setPrimaryRegion(region);
                    primaryAddress.setRegion(region);
                } else
                {
                    supplier.setPrimaryRegion(null);
                    primaryAddress.setRegion(null);
                }
            }
        }

        if (poboxAddress != null)
        {

            boolean toSave = false;
            if (poboxAddress.getId() == null)
            {
                // a new po box address is saved only when it carries any data;
                // a US country alone does not count
                if (poboxAddress.isSaved() ||
                    poboxAddress.getStreet1() != null ||
                    poboxAddress.getCity() != null ||
                    poboxAddress.getState() != null ||
                    poboxAddress.getCountry() != null && !poboxAddress.getCountry().getCountryCode().equals(US) ||
                    poboxAddress.getPostalCode() != null)
                {
                    // Example: a new PO box whose only value is a country with code US is skipped,
                    // while the same address with any other country code is saved.
                    toSave = true;
                }
            }
            else
                toSave = true;

            if(toSave)
            {
                poboxAddress.setSupplier(supplier);
               
                // Every saved PO box, new or existing, is typed pobox, which is the type the PO
                // box picker query selects.
                poboxAddress.setType("pobox");
                
                psInstance.saveOrUpdate(poboxAddress);
                supplier.setPoboxAddress(poboxAddress);
            }
        }
        
        if(primaryContact != null)
        {
            // A missing display name is built from the first and last names. Example: first F and
            // last L give "F L"; only F gives "F"; only L gives " L" with the leading space kept,
            // since just the emptiness check trims; neither leaves it null.
            if (primaryContact.getDisplayName() == null)
            {
                String displayName = "";
                if (primaryContact.getFirstName() != null)
                {
                    displayName = primaryContact.getFirstName();
                }
                if (primaryContact.getLastName() != null)
                {
                    displayName = displayName + " " + primaryContact.getLastName();
                }
                if (displayName.trim().length() > 0)
                {
                    primaryContact.setDisplayName(displayName);
                }
            }
            // Applied on every commit that has a primary contact, before the contact is set on the
            // supplier and saved.
            supplier.convertToSupplierContact(primaryContact);
            supplier.setPrimaryContact(primaryContact);
            
            // Modification stamps move only when a visible, allowed contact control differs from
            // its loaded value, not on every save of the supplier.
            if (isPrimaryContactUpdated())
            {
                primaryContact.updateModifiedBy();
                primaryContact.updateModificationDate();
            }
            psInstance.saveOrUpdate(primaryContact);
        }
        // Saved last, so the references restored above are stored with the supplier.
        psInstance.saveOrUpdate(supplier);
        
    }

    /**
     * Keeps the state and region in step with the country control. The state is cleared only when
     * the country really changed, so running this again for the same country, as setObject does
     * right after loading, keeps the loaded state.
     */
    private void doCountryChanged()
    {
        Country country = (Country) _country.getValue();

        boolean isCountryChanged = !ObjectUtil.equals(country, _lastCountrySelected);

        if (isCountryChanged)
        {
            _state.setValue(null);
            _lastCountrySelected = country;
        }

        if (country != null)
        {
            // State options are limited to the selected country through its row-level security
            // query and sorted by name.
            ObjectQuery query = State.DEFINITION.getRowLevelSecurity()
                .where(State.COUNTRY.isEqualTo(country))
                .orderBy(State.NAME);
            _state.setQuery(query);
            _primaryAddressRegion.setValue(country.getRegion());
            _primaryAddressRegion.setEditable(false);
        }
        else
        {
            // With no country there are no states to offer, so the options are removed and the
            // region is blanked.
            _state.removeAllOptions();
            _primaryAddressRegion.setValue(null);
            _primaryAddressRegion.setEditable(false);
        }

    }

    /**
     * Copies a picked legal address into the inline fields, or blanks all of them when the picker
     * is empty. The region comes from the address's country, not from the region stored on the
     * address.
     */
    private void doPrimaryAddressChanged()
    {
        Address primaryAddress = (Address) _primaryAddress.getValue();

        if (primaryAddress != null)
        {
            _primaryAddressStreet1.setValue(primaryAddress.getStreet1());
            _primaryAddressStreet2.setValue(primaryAddress.getStreet2());
            _primaryAddressCity.setValue(primaryAddress.getCity());
            _country.setValue(primaryAddress.getCountry());
            _state.setValue(primaryAddress.getState());
            _primaryAddressPostalCode.setValue(primaryAddress.getPostalCode());
            if (_country.getValue() != null)
            {
                _primaryAddressRegion.setValue(primaryAddress.getCountry().getRegion());
            }
            else
            {
                _primaryAddressRegion.setValue(null);
            }
        }
        else
        {
            _primaryAddressStreet1.setValue(null);
            _primaryAddressStreet2.setValue(null);
            _primaryAddressCity.setValue(null);
            _country.setValue(null);
            _state.setValue(null);
            _primaryAddressPostalCode.setValue(null);
            _primaryAddressRegion.setValue(null);
        }
    }

    /**
     * Only street 1, city and postal code are copied, since those are the only inline PO box
     * fields.
     */
    private void doPOBoxAddressChanged()
    {
        Address poBoxAddress = (Address) _poboxAddress.getValue();
        if (poBoxAddress != null)
        {
            _poboxAddressStreet1.setValue(poBoxAddress.getStreet1());
            _poboxAddressCity.setValue(poBoxAddress.getCity());
            _poboxAddressPostalCode.setValue(poBoxAddress.getPostalCode());
        } else
        {
            _poboxAddressStreet1.setValue(null);
            _poboxAddressCity.setValue(null);
            _poboxAddressPostalCode.setValue(null);
        }
    }

    /**
     * Names, title, phones and e-mails come from the user's Contact, while the display name comes
     * from the user itself; clearing the picker blanks all eight fields.
     */
    private void doPrimaryContactChanged()
    {
        ApplicationUser primaryContact = (ApplicationUser) _primaryContact.getValue();
        if (primaryContact != null)
        {
            Contact contact = primaryContact.getContact();
            _primaryContactFirstName.setValue(contact.getFirstName());
            _primaryContactLastName.setValue(contact.getLastName());
            _primaryContactDisplayName.setValue(primaryContact.getDisplayName());
            _primaryContactTitle.setValue(contact.getTitle());
            _primaryContactPrimaryPhone.setValue(contact.getPhone());
            _primaryContactAlternatePhone.setValue(contact.getAlternatePhone());
            _primaryContactEmail.setValue(contact.getEmail());
            _primaryContactAlternateEmail.setValue(contact.getAlternateEmail());
        }
        else
        {
            _primaryContactFirstName.setValue(null);
            _primaryContactLastName.setValue(null);
            _primaryContactDisplayName.setValue(null);
            _primaryContactTitle.setValue(null);
            _primaryContactPrimaryPhone.setValue(null);
            _primaryContactAlternatePhone.setValue(null);
            _primaryContactEmail.setValue(null);
            _primaryContactAlternateEmail.setValue(null);
        }
    }
    /**
     * Mirrors the picked phone row's number into the inline field, or clears the field when
     * nothing is picked.
     */
    private void doPrimaryNumberChanged()
    {
        SupplierPhoneNumber primaryPhoneNumber = (SupplierPhoneNumber)_primaryPhoneNumberSelectControl.getValue();
        if (primaryPhoneNumber != null)
        {
            _primaryPhoneNumber.setValue(primaryPhoneNumber.getNumber());
        }
        else
        {
            _primaryPhoneNumber.setValue(null);
        }
    }
    
    /**
     * Same as doPrimaryNumberChanged, for the fax picker and its inline field.
     */
    private void doPrimaryFaxNumberChanged()
    {
        SupplierPhoneNumber primaryFaxNumber = (SupplierPhoneNumber)_primaryFaxNumberSelectControl.getValue();
        if (primaryFaxNumber != null)
        {
            _primaryFaxNumber.setValue(primaryFaxNumber.getNumber());
        }
        else
        {
            _primaryFaxNumber.setValue(null);
        }
    }


    /**
     * Sets up the form for the loaded supplier: it records the parent, locks a known data source,
     * switches between the master layout and the source-record layout, and toggles controls that
     * apply only to saved or only to new suppliers. It then syncs the country-dependent fields.
     * For a new supplier whose data source is not the master, it prefills values from the initial
     * request parameters.
     */
    @Override
    public void setObject(Persistent object)
    {
        super.setObject(object);


        Supplier supplier = (Supplier)object;

        // Kept so commitChanges can tell whether the parent was cleared or replaced on this form.
        _lastParent = supplier.getParent();

        boolean wasSaved = supplier.isSaved();

        DataSource dataSource = supplier.getDataSource();

        // A supplier with a data source cannot switch it; without one, the empty option is
        // labelled as manually entered when the control allows that.
        if (dataSource != null)
        {
            _dataSource.setEditable(false);
        }
        else if (_dataSource.isManuallyEnteredDataSourceAllowed())
        {
            _dataSource.setNullText(MessageVSM.MANUALLY_ENTERED);
        }

        // Master layout: master record, linking status, miscellaneous group and primary source are
        // hidden, duplicates shown, workflow hidden, and the parent shown only once saved. Users
        // who are not data stewards lose all data actions.
        if (dataSource != null && dataSource.isMaster())
        {
            _masterRecord.setVisible(false);
            _linkingStatus.setVisible(false);
            _sourceRecordsTab.setStateful(true);
            _duplicatesTab.setVisible(true);
            _workflowTab.setVisible(false);
            _miscellaneousGroup.setVisible(false);
            _parentControl.setVisible(wasSaved);
            _primarySource.setVisible(false);
            revokeActionForDataRequestor();
        }
        else
        {
            _masterRecord.setVisible(true);
            _linkingStatus.setVisible(wasSaved);
            _sourceRecordsTab.setVisible(false);
            _miscellaneousGroup.setVisible(true);
            _primarySource.setEditable(false);
            // No data source: the parent is locked, and a supplier that already has a master
            // record also hides its contacts tab.
            if(supplier.getDataSource() == null)
            {
                _parentControl.setEditable(false);
                if(supplier.getMasterRecord() != null)
                {
                    RelatedTableTab contactSuppliersTab = (RelatedTableTab) getRelatedTab(SupplierContactsTab.class);
                    contactSuppliersTab.setVisible(false);       
                }    
            }
            // Duplicates and workflow tabs appear only for manually entered suppliers or internal
            // data sources.
            if (dataSource == null || dataSource.isIsInternal())
            {
                _duplicatesTab.setVisible(true);
                _workflowTab.setVisible(true);
            }
            else
            {
                _duplicatesTab.setVisible(false);
                _workflowTab.setVisible(false);
            }
        }

        // For a saved supplier with a VSM id, only a master may change its parent. This runs after
        // the layout branches and overrides the parent editability set there.
        if(supplier.isSaved() && supplier.getVsmId() != null){
            if(supplier.isMaster()){
                _parentControl.setEditable(true);
            }
            else{
                _parentControl.setEditable(false);
            }
        }

        // Address and contact pickers are set up only for a supplier that already has an id, since
        // their queries filter on this supplier.
        if(supplier.getId() != null)
        {

            //Refresh the primary address form control
            refreshPrimaryAddress(supplier);

            //Refresh the primary contact form control
            _primaryContact.setSupplier(supplier);
            // The picker is hidden in view mode, but the edit-only loop below sets it again, so
            // for this control the saved state decides in the end.
            _primaryContact.setVisible(!isViewMode());
        }
        
        // Saved-only controls show exactly when the supplier is saved, and new-only controls
        // exactly when it is not.
        for (FormControl ctrl: _editOnlyControls)
        {
            ctrl.setVisible(wasSaved);
        }
        for (FormControl ctrl: _newSupplierOnlyControls)
        {
            ctrl.setVisible(!wasSaved);
        }
        _duplicateOf.setVisible(wasSaved);
        // The address pickers list stored rows, so they are shown only for a saved supplier.
        _primaryAddress.setVisible(wasSaved);
        _poboxAddress.setVisible(wasSaved);

        // Synced before doCountryChanged so the loaded country counts as unchanged and the loaded
        // state is not cleared.
        _lastCountrySelected = (Country)_country.getValue();
        // Handle the Country/State/Region values
        doCountryChanged();
        
        if((!wasSaved) && (dataSource == null || !dataSource.isMaster()))
        {
            // prefill the new supplier from the initial request parameters
            if (Application.getInstance().getContext() != null)
            {
                // Parameters arrive as String arrays keyed by attribute name, and only the first
                // value of each is used.
                Map parameterMap = Application.getInstance().getContext().getInitialRequestParameterMap();
    
                Object dsAppIdValue = parameterMap.get(Supplier.DATA_SOURCE_APP_ID.getName());
                if(dsAppIdValue != null)
                {
                    // A passed-in data source app id fills the read-only field and hides the
                    // miscellaneous group.
                    _dsAppId.setValue(((String[]) dsAppIdValue)[0]);
                    _miscellaneousGroup.setVisible(false);
                }
                Object dataSourceValue = parameterMap.get(Supplier.DATA_SOURCE.getName());
                if(dataSourceValue != null)
                {
                    String dataSourceName = ((String[]) dataSourceValue)[0];
                    // The name must match exactly one data source, ignoring case; zero or several
                    // matches show an error and leave the control as it was.
                    ObjectList dataSources = DataSource.select().where(DataSource.NAME.isEqualToIgnoreCase(dataSourceName)).execute();
                    if(dataSources.isEmpty() || dataSources.size() > 1){
                        new ErrorDialog(new RMException(MessageVSM.DATA_SOURCE_DOES_NOT_EXIST.args(new Object[]{dataSourceName}))).setVisible(true);
                    }
                    else
                    {
                        _dataSource.setValue((DataSource)dataSources.get(0));
                        _dataSource.setEditable(false);
                    }
                }
            }
        }else
        {
            // Saved suppliers and new master-sourced ones never get an editable data source.
            _dataSource.setEditable(false);
        }

    }

    /**
     * After the base refresh, reloads the parent popup table when it has rows, then refetches the
     * primary contact, both addresses, the phone and the fax from storage. It then rebuilds the
     * contacts tab, the address pickers and the phone queries. A failed refetch is logged with
     * both objects' display text, and the refresh goes on.
     */
    @Override
    public void doRefresh()
    {
        super.doRefresh();

        if(_parentControl != null 
                && _parentControl instanceof SupplierParentPopupListControl)
        {
            SupplierParentPopupListControl ctrl = (SupplierParentPopupListControl) _parentControl;
            // Refreshed only when the popup is attached to a form and already shows rows; an empty
            // table is left alone.
            if(ctrl.getForm() != null &&
                    ctrl.getTable() != null &&
                    ctrl.getTable().getRowCount() != 0)
            {
                ctrl.getTable().refresh();
            }
        }

        // Refresh the primary contact
        if (this.getObject() != null && this.getObject().getPrimaryContact() != null)
        {
            try
            {
                this.getObject().getPrimaryContact().refetch();
            }
            catch (PersistenceException e)
            {
                s_log.error(new Message("Error refreshing the supplier({0}) contact({1})")
                            .args(this.getObject().toDisplay(),this.getObject().getPrimaryContact().toDisplay()), e);
            }
        }

        // Does nothing for a missing or unsaved supplier.
        refreshPrimaryContact(this.getObject());

        // Refresh the legal address
        if (this.getObject() != null && this.getObject().getLegalAddress() != null)
        {
            try
            {
                this.getObject().getLegalAddress().refetch();
            }
            catch (PersistenceException e)
            {
                s_log.error(new Message("Error refreshing the supplier({0}) legal address({1})")
                            .args(this.getObject().toDisplay(),this.getObject().getLegalAddress().toDisplay()), e);
            }
        }

        // Refresh the po box
        if (this.getObject() != null && this.getObject().getPoboxAddress() != null)
        {
            try
            {
                this.getObject().getPoboxAddress().refetch();
            }
            catch (PersistenceException e)
            {
                s_log.error(new Message("Error refreshing the supplier({0}) po box({1})")
                            .args(this.getObject().toDisplay(),this.getObject().getPoboxAddress().toDisplay()), e);
            }
        }

        // Placed after both address refetches, so the inline address fields show the stored
        // values.
        refreshPrimaryAddress(this.getObject());

        // Refresh the phone number
        if (this.getObject() != null && this.getObject().getPrimaryPhoneNumber() != null)
        {
            try
            {
                this.getObject().getPrimaryPhoneNumber().refetch();
            }
            catch (PersistenceException e)
            {
                s_log.error(new Message("Error refreshing the supplier({0}) primary phone number({1})")
                            .args(this.getObject().toDisplay(),this.getObject().getPrimaryPhoneNumber().toDisplay()), e);
            }
        }

        // Refresh the fax number
        if (this.getObject() != null && this.getObject().getPrimaryFaxNumber() != null)
        {
            try
            {
                this.getObject().getPrimaryFaxNumber().refetch();
            }
            catch (PersistenceException e)
            {
                s_log.error(new Message("Error refreshing the supplier({0}) fax number({1})")
                            .args(this.getObject().toDisplay(),this.getObject().getPrimaryFaxNumber().toDisplay()), e);
            }
        }

        refreshPrimaryPhoneNumbers(this.getObject());
    }

    /**
     * A mode switch reruns the three refresh helpers, which do nothing for a missing or unsaved
     * supplier.
     */
    @Override
    public void setMode(FormMode mode)
    {
        super.setMode(mode);
        refreshPrimaryContact(this.getObject());
        refreshPrimaryAddress(this.getObject());
        refreshPrimaryPhoneNumbers(this.getObject());
    }
    /**
     * Only reloads the contacts tab table; the primary contact picker itself is left unchanged.
     */
    private void refreshPrimaryContact(Supplier supplier)
    {
        if (supplier != null && supplier.isSaved())
        {
            RelatedTableTab contactSuppliersTab = (RelatedTableTab) getRelatedTab(SupplierContactsTab.class);
            if (contactSuppliersTab != null && contactSuppliersTab.getTable() != null)
            {
                contactSuppliersTab.getTable().refresh();
            }
        }
    }
    /**
     * Points the legal picker at this supplier's addresses that are not of type pobox and the PO
     * box picker at its pobox ones. It selects the current address in each and copies both into
     * the inline fields. Unsaved suppliers are skipped.
     */
    private void refreshPrimaryAddress(Supplier supplier)
    {
        if (supplier != null && supplier.isSaved())
        {
            ObjectQuery primaryAddressQuery = Address.DEFINITION.getRowLevelSecurity()
                .and(Address.SUPPLIER.isEqualTo(supplier))
                .and(Address.TYPE.isNotEqualTo("pobox"));
            _primaryAddress.setQuery(primaryAddressQuery);
            _primaryAddress.setObject(supplier.getLegalAddress());
            doPrimaryAddressChanged();

            ObjectQuery poBoxAddressQuery = Address.DEFINITION.getRowLevelSecurity()
                .and(Address.SUPPLIER.isEqualTo(supplier))
                .and(Address.TYPE.isEqualTo("pobox"));
            _poboxAddress.setQuery(poBoxAddressQuery);
            _poboxAddress.setObject(supplier.getPoboxAddress());
            doPOBoxAddressChanged();

        }
    }
    /**
     * Splits the supplier's phone rows by type: the phone picker gets every type except fax, and
     * the fax picker only fax, matching the main and fax types attachRelatedObjects writes.
     */
    private void refreshPrimaryPhoneNumbers(Supplier supplier)
    {
        if (supplier != null && supplier.isSaved())
        {
            ObjectQuery primaryPhoneNumberQuery = SupplierPhoneNumber.DEFINITION.getRowLevelSecurity()
                .and(SupplierPhoneNumber.SUPPLIER.isEqualTo(supplier))
                .and(SupplierPhoneNumber.TYPE.isNotEqualTo("fax"));
            
            _primaryPhoneNumberSelectControl.setQuery(primaryPhoneNumberQuery);
            _primaryPhoneNumber.setObject(supplier.getPrimaryPhoneNumber());
            
            ObjectQuery primaryFaxNumberQuery = SupplierPhoneNumber.DEFINITION.getRowLevelSecurity()
                .and(SupplierPhoneNumber.SUPPLIER.isEqualTo(supplier))
                .and(SupplierPhoneNumber.TYPE.isEqualTo("fax"));
            
            _primaryFaxNumberSelectControl.setQuery(primaryFaxNumberQuery);
            _primaryFaxNumber.setObject(supplier.getPrimaryFaxNumber());
            
        }
    }
    /**
     * Extra checks for service requests only. If suppliers with the same company name exist,
     * deleted ones included, the first one returned is checked, and a deleted or discontinued
     * match rejects the request. A parent that is not active is also rejected. The base validation
     * always runs last.
     */
    @Override
    protected void validateObject() throws  ValidationException
    {
        if ( ServiceRequestContext.isServiceRequest() ) {
            
            Supplier sup = getObject();
            
            ObjectQuery supQuery = Supplier.select().where(Supplier.COMPANY_NAME.isEqualTo(sup.getCompanyName()));
            // Logically deleted rows must be included, or a deleted supplier with this name could
            // not be found and reported.
            supQuery.setShowLogicalDeletes(true);
            
            ObjectList<Supplier> supList = supQuery.execute();
            if(supList.size() > 0) {
                Iterator it = supList.iterator();
                Supplier savedSup = (Supplier)it.next();
                ArrayList errors = new ArrayList();
                if (savedSup.isDeleted())
                {
                    errors.add(MessageVSM.DELETED_OBJECT_CAN_NOT_BE_UPDATED.args(new Object[]{Supplier.DEFINITION.getPlural()}));
                }        
                else if (savedSup.isDiscontinued())
                {
                    errors.add(MessageVSM.DISCONTINUED_OBJECT_CAN_NOT_BE_UPDATED.args(new Object[]{Supplier.DEFINITION.getPlural()}));
                }
                if(errors.size() > 0) throw new ValidationException(errors);
            }
            
            if(sup.getParent() != null) {
                if(!sup.getParent().isActive()) throw new ValidationException(MessageVSM.DISCONTINUED_SUPPLIER_CAN_NOT_BE_PARENT);
            }
        }
        super.validateObject();
    }

    /**
     * Runs the required-field checks first, then the parent checks, then the DUNS format; each
     * failure throws at once, so later checks are not reached.
     */
    @Override
    public void validateControls() throws ValidationException
    {
        validateRequiredFields();
        
        Supplier supplier  = getObject();
        Supplier parent = (Supplier)_parentControl.getValue();
        DataSource dataSource = (DataSource)_dataSource.getValue();
        if(parent != null)
        {
            // Choosing a descendant as parent would make a cycle in the supplier hierarchy.
            if(parent.isDescendant(supplier))
            {
                throw new ValidationException(MessageVSM.ERROR_CHILD_OBJECT_AS_PARENT.args(new Object[]{ Supplier.DEFINITION.getName()}));
            }
            else if((dataSource != null && !dataSource.equals(parent.getDataSource())) ||
                    (parent.getDataSource() != null && !parent.getDataSource().equals(dataSource))){
                // Reached when the data sources differ in either direction. Two nulls pass, and so
                // do two equal values; one null against one set fails. Example: a form data source
                // D with a parent in D passes, while a parent with no data source fails.
                throw new ValidationException(MessageVSM.ERROR_CHILD_PARENT_DATA_SOURCE.args(new Object[]{ Supplier.DEFINITION.getName()}));
            }
        }
        
        // A null control skips the DUNS check altogether.
        FormControl dunsControl = getAllowedControl(Supplier.DUNS_NUMBER);
        if (dunsControl != null)
        {
            String dunsVal = (String)dunsControl.getValue();
            if (dunsVal != null)
            {
                // matches needs the whole value to be nine digits: 123456789 passes, while
                // 12345678 and 12345678A fail.
                boolean validDuns = dunsVal.matches("\\d{9}");
                if (!validDuns)
                {
                    dunsControl.setErrorMessage(MessageVSM.DUNS_NUMBER_ERROR);
                    throw new ValidationException(MessageVSM.DUNS_NUMBER_ERROR);
                }
            }
        }
    }

    /**
     * Joins the translated form labels with a comma and a space, with none after the last.
     * Example: labels A, B and C give "A, B, C"; an empty list gives an empty string.
     */
    private String generateTranslatedAttributesString(List<Attribute> requiredFields)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < requiredFields.size(); i++)
        {
            builder.append(requiredFields.get(i).getFormLabel().getTranslatedText());
            if (i != requiredFields.size() - 1)
                builder.append(", ");
        }
        return builder.toString();
}
    /**
     * Collects every missing required field before throwing, marking each such control with an
     * error and clearing the error on those now filled. It then merges the base control errors
     * into a single ValidationException.
     */
    public void validateRequiredFields() throws ValidationException
    {
        List<Attribute> requiredFields = new ArrayList<Attribute>();
        String companyName = (String) _companyName.getValue();
        if (StringUtil.isEmptyString(companyName))
        {
            _companyName.setErrorMessage(Message.VALUE_IS_REQUIRED);
            requiredFields.add(Supplier.COMPANY_NAME);
        }
        else
        {
            _companyName.clearErrorMessage();
        }

        // hasRequiredValue belongs to the data source control, which decides itself whether an
        // empty choice is acceptable.
        if (!_dataSource.hasRequiredValue())
        {
            _dataSource.setErrorMessage(Message.VALUE_IS_REQUIRED);
            requiredFields.add(Supplier.DATA_SOURCE);
        }
        else
            _dataSource.clearErrorMessage();

         ApplicationUser primaryContact = (ApplicationUser) _primaryContact.getValue();

         if (primaryContact != null || _primaryContactFirstName.getValue() != null
             || _primaryContactLastName.getValue() != null || _primaryContactTitle.getValue() != null
             || _primaryContactDisplayName.getValue() != null || _primaryContactPrimaryPhone.getValue() != null
             || _primaryContactAlternatePhone.getValue() != null || _primaryContactEmail.getValue() != null
             || _primaryContactAlternateEmail.getValue() != null)
         {
             // First name, last name and e-mail become required only once a primary contact
             // is selected or any primary contact field holds a value
             _primaryContactFirstName.setRequired(true);
             _primaryContactLastName.setRequired(true);
             _primaryContactEmail.setRequired(true);
             if (_primaryContactFirstName.getValue() == null)
             {
                 _primaryContactFirstName.setErrorMessage(Message.VALUE_IS_REQUIRED);
                 requiredFields.add(Supplier.primaryContact().contact().firstName());
             }
             else
             {
                 _primaryContactFirstName.clearErrorMessage();
             }
            
             if (_primaryContactLastName.getValue() == null)
             {
                 _primaryContactLastName.setErrorMessage(Message.VALUE_IS_REQUIRED);
                 requiredFields.add(Supplier.primaryContact().contact().lastName());
             }
             else
             {
                 _primaryContactLastName.clearErrorMessage();
             }
             if (_primaryContactEmail.getValue() == null)
             {
                 requiredFields.add(Supplier.primaryContact().contact().email());
                 _primaryContactEmail.setErrorMessage(Message.VALUE_IS_REQUIRED);
             }
             else
             {
                 _primaryContactEmail.clearErrorMessage();
             }
         }
         ArrayList<Message> errors = new ArrayList <Message> ();

        // All missing fields share one message. Example: an empty company name and a missing last
        // name give a single FIELD_CANNOT_BE_NULL message naming both labels.
        if (requiredFields.size() > 0)
        {
            String fields = generateTranslatedAttributesString(requiredFields);
            errors.add(MessageVSM.FIELD_CANNOT_BE_NULL.args(new Object[]{fields}));
        }
        try
        {
            // The base check runs even when required fields are missing, so every error is
            // reported together; the skip list keeps it away from the fields handled above.
            super.validateControls(_skipFieldValidationlist);
        }
        catch (ValidationException e) 
        {
            errors.addAll(e.getReasons());
        }
        if (!errors.isEmpty())
        {
            throw new ValidationException(errors);
        }
    }

    public boolean isCreateMasterAction()
    {
        return _createMasterAction;
    }

    public void setCreateMasterAction(boolean createMasterAction)
    {
        _createMasterAction = createMasterAction;
    }

    /**
     * The message carries the supplier definition's name as its argument.
     */
    protected Message validateMinimumRequiredFields()
    {
        return Message.ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS.args(new Object[] { getObject().getDefinition().getName() });
    }


    /**
     * Without a selected data source the parent control is cleared and disabled.
     * For a saved supplier that has a parent and a VSM id the control is editable
     * only for a master; otherwise it is editable and limited to suppliers of the
     * selected data source.
     */
    public void manageParentControl()
    {
        DataSource selectedDataSource = (DataSource)_dataSource.getValue();
        if (selectedDataSource == null){
            
            
            _parentControl.setValue(null);
            _parentControl.setEditable(false);
        }else
        {
            Supplier supplier = getObject();
            if(!supplier.isSaved() || 
                    supplier.getParent() == null || 
                    supplier.getVsmId()== null)
            {
                _parentControl.setEditable(true);
                Supplier currentParent = (Supplier)_parentControl.getValue();
                // A parent from another data source is cleared; a parent with no data source is
                // kept.
                if(currentParent != null && currentParent.getDataSource() != null &&
                   !currentParent.getDataSource().equals(selectedDataSource))
                    _parentControl.setValue(null);

                // The parent picker's table is reset and given the selected data source, so the
                // candidates it offers follow the new choice.
                SupplierTable supTable = (SupplierTable)((SupplierParentPopupListControl)_parentControl).getTable();
                supTable.reset();
                supTable.setCallerSuppplierDataSource(selectedDataSource);

            }else{
                if (supplier.isMaster())
                {
                    _parentControl.setEditable(true);
                }
                else
                {
                    _parentControl.setEditable(false);
                }
            }
        }
    }

    /**
     * Removes all data actions from the form for users who are not data stewards; setObject calls
     * it for master-sourced suppliers.
     */
    public void revokeActionForDataRequestor()
    {
        if (!isUserDataSteward)
        {
            removeAllDataActions();
        }
    }

    /**
     * Returns the same prompt for every supplier.
     */
    protected Message getDeletePrompt()
    {
        // supplier has child concepts to delete
        return MessageVSM.ALL_USERS_AND_CONTACTS_WILL_BE_DELETED_CONFIRM;
    }

    /**
     * Checks each visible, allowed control whose attribute's full name starts with the primary
     * contact's contact path, comparing it with the form's original values; the first difference
     * returns true. Hidden or disallowed controls never count.
     */
    private boolean isPrimaryContactUpdated()
    {
        Map origValues = getOrigValues();
        String userContactPrefix = Supplier.primaryContact().contact().getFullName();

        for (ControlGroup group : getControlGroups())
        {
            for (FormControl control : group.getControls())
            {
                if (control.isVisible() && control.isAllowed())
                {
                    Attribute attribute = control.getAttribute();
                    if (attribute != null && attribute.getFullName().startsWith(userContactPrefix))
                    {
                        Object oldValue = origValues.get(attribute);
                        Object newValue = control.getValue();
                        if (!ObjectUtil.equals(oldValue, newValue))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A master supplier is handed to processMasterSupplier after a save only when the workflow
     * raised no exception; other objects and other suppliers are left alone.
     */
    protected void doPostSaveChangesForObject(final Persistent object, final BusinessProcessException workflowException)
    {
        s_log.debug("inside doPostSaveChangesForObject()-" + object + ":" + workflowException);
        if (object != null && object instanceof Supplier)
        {
            final Supplier supplier = (Supplier) object;
            if (workflowException == null && supplier.isMaster())
            {
                DataSourceProcessorManager.getInstance().processMasterSupplier(supplier);
            }
        }
    }

    /**
     * Lists suppliers whose duplicate-of field points at this one, logically deleted ones
     * included. The table has its data actions and other queries removed, so only this list is
     * offered.
     */
    private final class DuplicateSuppliersTab extends RelatedTab
    {
        private DuplicateSuppliersTab()
        {
            super(Supplier.DEFINITION, MessageVSM.DUPLICATES);
        }

        protected Component createRelatedContent(Persistent object)
        {
            SupplierTable table = new SupplierTable();
            table.removeAllDataActions();
            table.removeAllQueries();
            ObjectQuery duplicates = Supplier.select().where(Supplier.DUPLICATE_OF.isEqualTo(object));
            duplicates.setName(MessageVSM.DUPLICATE_SUPPLIERS.args(new Object[] {Supplier.DEFINITION.getName()}));
            duplicates.setShowLogicalDeletes(true);
            table.setRowLevelSecurity(duplicates);
            table.executeDefaultQuery();
            return table;
        }

        /**
         * Overridden with an empty body, so the base setObject never runs for this tab.
         */
        public void setObject(Persistent object)
        {
        }
    }

    /**
     * Source records of a discontinued supplier include logically deleted ones.
     */
    private class SourceSuppliersTab extends RelatedTableTab
    {
        public SourceSuppliersTab(Attribute attribute)
        {
            super(attribute);
        }

        @Override
        protected BaseTable createTable(Persistent object)
        {
            return new SourceSuppliersTable();
        }

        @Override
        protected ObjectQuery<? extends Persistent> getQuery(Persistent object)
        {
            ObjectQuery<? extends Persistent> query = super.getQuery(object);
            Supplier supplier = (Supplier) object;
            if (supplier.isDiscontinued())
            {
                query.setShowLogicalDeletes(true);
            }
            return query;
        }
    }

    private class SourceSuppliersTable extends SupplierTable
    {
        /**
         * Adds the primary source column to the inherited supplier columns.
         */
        SourceSuppliersTable()
        {
            addColumn(Supplier.PRIMARY_SOURCE);
           
        	removeInsertAction(); // records cannot be added from the related list
        	removeDeleteAction(); // records cannot be removed from the related list
        }
    }

    /**
     * Phone rows of this supplier. For an external supplier, all data actions are removed from the
     * table once the content is built.
     */
    private final class SupplierPhoneTab extends RelatedTableTab
    {
        private SupplierPhoneTab()
        {
            super(Supplier.PHONE_NUMBERS);
        }
        @Override
        protected Component createContent()
        {
            Component component = super.createContent();
            Supplier supplier = (Supplier)SupplierForm.this._object;
            if(supplier.isExternalSupplier())
            {
                if(getTable() != null && getTable().getDataActions() != null)
                {
                    getTable().removeAllDataActions();
                }
            }
            return component;
        }

        @Override
        protected Component createRelatedContent(Persistent object)
        {
            // The base content must be a PhoneNumberTable; it is then scoped to this supplier.
            PhoneNumberTable table = (PhoneNumberTable)super.createRelatedContent(object);
            table.setSupplier((Supplier)object);
            return table;
        }
    }

    /**
     * Addresses of this supplier, with the same external-supplier handling of data actions as the
     * phone tab.
     */
    private final  class SupplierAddressTab extends RelatedTableTab
    {
        private SupplierAddressTab()
        {
            super(Supplier.ADDRESSES);
        }
        @Override
        protected Component createContent()
        {
            Component component = super.createContent();
            Supplier supplier = (Supplier)SupplierForm.this._object;
            if(supplier.isExternalSupplier())
            {
                if(getTable() != null && getTable().getDataActions() != null)
                {
                    getTable().removeAllDataActions();
                }
            }
            return component;
        }

        @Override
        protected Component createRelatedContent(Persistent object)
        {
            AddressTable table = (AddressTable)super.createRelatedContent(object);
            table.setSupplier((Supplier)object);
            return table;
        }
    }

    /**
     * Builds its own SupplierContactsTable for this supplier instead of the base table, with the
     * same external-supplier handling of data actions.
     */
    public final class SupplierContactsTab extends RelatedTableTab
    {
        private SupplierContactsTab()
        {
            super(ApplicationUser.DEFINITION, MessageVSM.SUPPLIER_USERS_CONTACTS);
        }

        @Override
        protected Component createContent()
        {
            Component component = super.createContent();
            Supplier supplier = (Supplier)SupplierForm.this._object;
            if(supplier.isExternalSupplier())
            {
                if(getTable() != null && getTable().getDataActions() != null)
                {
                    getTable().removeAllDataActions();
                }
            }
            return component;
        }

        @Override
        protected Component createRelatedContent(Persistent object)
        {
            SupplierContactsTable table = new SupplierContactsTable();
            table.setSupplier((Supplier)object);
            return table;
        }

        /**
         * Empty on purpose of the override, so the base setObject never runs for this tab.
         */
        public void setObject(Persistent object)
        {
        }
    }

    /**
     * Popup picker for the primary contact, backed by a SupplierContactsTable.
     */
    private static final class SupplierContactSelectControl extends PopupListControl
    {
        /**
         * Set by setSupplier; getRowLevelSecurity reads it to decide whether deleted contacts are
         * shown.
         */
        Supplier _supplier = null;
        private SupplierContactSelectControl()
        {
            super(Supplier.PRIMARY_CONTACT.getFormLabel(), false, new SupplierContactsTable(), true);
        }

        /**
         * Prepares the popup table for picking only: no insert action, search fields, quick search
         * or options. It then resets the table and scopes it to the supplier. setObject calls this
         * for each supplier with an id.
         */
        public void setSupplier(Supplier supplier)
        {
            _supplier =supplier;

            SupplierContactsTable table = (SupplierContactsTable)getTable();
            table.removeInsertAction();
            table.hideSearchFields();
            table.setQuickSearchVisible(false);
            table.setOptionsVisible(false);
            table.reset();

            table.setSupplier(supplier);
            
        }

        /**
         * Every popup reruns the all-users-and-contacts query, so the list is current each time it
         * opens.
         */
        @Override
        public void doPopup()
        {
            // Set row level security and execute default search query
            BaseTable table = getTable();
            ObjectQuery<? extends Persistent> query = ((SupplierContactsTable)table).getAllContactsQuery();
            table.setRowLevelSecurity(query);
            table.executeQuery(MessageVSM.ALL_USERS_AND_CONTACTS);
            super.doPopup();
        }

        @Override
        public ObjectQuery<? extends Persistent> getRowLevelSecurity()
        {
            ObjectQuery<? extends Persistent> rowLevelSecurity = super.getRowLevelSecurity();
            // A discontinued supplier also shows logically deleted contacts.
            if (_supplier != null && _supplier.isDiscontinued())
            {
                rowLevelSecurity.setShowLogicalDeletes(true);
            }
            return rowLevelSecurity;
        }
    }

    /**
     * Picker table of master suppliers with two queries. All master records come from row-level
     * security sorted by company name; the closest matches are ordered by score and filled from
     * the fuzzy search rather than from a database query.
     */
    private static final class MasterSupplierSearchTable extends SupplierTable
    {
        private final BaseForm _form;
        private final ObjectQuery<Supplier> _closestMatches;

        private MasterSupplierSearchTable(BaseForm form)
        {
            _form = form;
            setPreferredWidth(900);
            setPreferredHeight(500);
            removeColumn(Supplier.DATA_SOURCE);
            addColumn(Supplier.SCORE);
            removeInsertAction();
            setOptionsVisible(false);
            setNullText(new Message(""));

            // Master records are those whose data source is named Master.
            ObjectQuery<Supplier> rls = Supplier.DEFINITION.getRowLevelSecurity()
                .where(Supplier.dataSource().name().isEqualTo("Master"))
                .orderBy(Supplier.COMPANY_NAME);
            rls.setName(MessageVSM.ALL_MASTER_RECORDS);
            setRowLevelSecurity(rls);

            // Also serves as a marker: search compares the incoming query with this one to choose
            // the fuzzy-search path.
            _closestMatches = Supplier.select().orderBy(Supplier.SCORE, SortDirection.DESCENDING);
            // The 10 is an argument to the query's display name.
            _closestMatches.setName(MessageVSM.TOP_N_CLOSEST_MATCHES.args(new Object[] { 10 }));
            addQuery(_closestMatches);
        }

        /**
         * For the closest-match query, copies the form supplier with the typed company name, or an
         * empty one, and the typed legal street, runs the master fuzzy search on that copy and
         * shows the result. Search controls are hidden on this path. For any other query, a score
         * sort is replaced by company name, the search controls come back and the base search
         * runs.
         */
        @Override
        public <E extends Persistent> void search(ObjectQuery<E> query)
        {
            if (query.equals(_closestMatches))
            {
                DataSource masterDs = (DataSource) DataSource.getMaster();

                // Without a master data source there is nothing to match against, so an error is
                // shown and the table is left unchanged.
                if (masterDs == null)
                {
                    new MessageDialog(Message.ERROR, MessageVSM.MASTER_DATA_SOURCE_NOT_FOUND, Buttons.OK).setVisible(true);
                    return;
                }

                hideSearchFields();
                setQuickSearchVisible(false);
                setAdvanceSearchLinkVisible(false);
                setSearchable(false);

                String companyName = null;
                if (_form.getControl(Supplier.COMPANY_NAME) != null)
                {
                    companyName = (String)_form.getControl(Supplier.COMPANY_NAME).getValue();
                }
                if (companyName == null)
                {
                    companyName = "";
                }

                String street = null;
                if (_form.getControl(Supplier.legalAddress().street1()) != null)
                {
                    street = (String)_form.getControl(Supplier.legalAddress().street1()).getValue();
                }

                Supplier source = (Supplier)_form.getObject();
                Supplier clone = null;
                try
                {
                    clone = (Supplier) source.clone();
                }
                catch (CloneNotSupportedException e)
                {
                    new ErrorDialog(e).setVisible(true);
                    return;
                }
                // The copy takes the form supplier's primary key as its id.
                clone.setId((Long)_form.getObject().getPrimaryKey());
                clone.setCompanyName(companyName);

                Address address = clone.getLegalAddress();
                // A copy with no legal address gets a new one, so the typed street can be set on
                // it.
                if (address == null)
                {
                    address = Address.DEFINITION.newInstance();
                    clone.setLegalAddress(address);
                }
                address.setStreet1(street);

                List<? extends Persistent> fuzzyMatchSuppliers = ClosestSupplierMatchSearchHelper.getInstance().searchMaster(clone);
                setObjects(new DefaultObjectList((List) fuzzyMatchSuppliers), query);
                reloadOptionsMenu();
            }
            else
            {
                List<OrderBy> orderBy = getCurrentOrderBy();
                // Example: after viewing the closest matches sorted by score, a switch to any
                // other query sorts by company name instead.
                if (orderBy != null && orderBy.size() > 0 && orderBy.get(0).getAttribute() == Supplier.SCORE)
                {
                    orderBy.clear();
                    orderBy.add(new OrderBy(Supplier.COMPANY_NAME));
                    setCurrentOrderBy(orderBy);
                }
                setSearchable(true);
                setQuickSearchVisible(true);
                setAdvanceSearchLinkVisible(true);
                showSearchFields();
                super.search(query);
            }
        }

        /**
         * A score formatted as "0" is shown as an empty cell; any other value is shown as
         * formatted.
         */
        @Override
        public String getFormattedValueAt(int row, Attribute attribute)
        {
            String formattedValue = super.getFormattedValueAt(row, attribute);
            if (attribute == Supplier.SCORE && formattedValue.equals("0"))
            {
                formattedValue = "";
            }
            return formattedValue;
        }

    }


    /**
     * Master record picker; each popup opens on the closest-match query of its
     * MasterSupplierSearchTable.
     */
    private static final class MasterControl extends PopupListControl
    {
        private MasterControl(BaseForm form)
        {
            super(Supplier.MASTER_RECORD.getFormLabel(), false, new MasterSupplierSearchTable(form));
        }

        @Override
        public void doPopup()
        {
            // Uses the same label as the closest-match query's name, with 10 as its argument.
            getTable().executeQuery(MessageVSM.TOP_N_CLOSEST_MATCHES.args(new Object[] { 10 }));
            super.doPopup();
        }
    }

    /**
     * The supplier shown on the form.
     */
    @Override
    public Supplier getObject() {
        return (Supplier) super.getObject();
    }

    /**
     * Returns the same notice for every supplier.
     */
    public Message getPrivacyLink() {
        return MessageVSM.PRIVACY_NOTICE;
    }
}
