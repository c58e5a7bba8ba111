/*
 * Builds the edit form for a supplier record and controls how it is saved. The constructor lays
 * out the field groups, the inline primary phone, fax, address and contact fields, and the related
 * tabs. setObject then shows, hides or locks controls depending on whether the supplier is saved
 * and whether its data source is the master one. saveChanges validates the controls, applies their
 * values, and may ask the user to confirm before the base save runs. commitChanges detaches
 * unstored primary child objects, commits the supplier, then reattaches and persists them through
 * attachRelatedObjects before handing the supplier to the data source processor. Nested classes
 * supply the master picker, the primary contact picker and the related tabs.
 */
package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.mdm.ClosestSupplierMatchSearchHelper;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.mdm.address.AddressTable;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.phonenumber.PhoneNumberTable;
import com.jalvolio.app.mdm.supplier.hierarchy.SupplierHierarchyTab;
import com.jalvolio.app.workflow.WorkflowRelatedTab;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.JobThread;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Contact;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.IndustryCode;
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

public class SupplierForm extends BaseForm
{	
	/**
	 * Country code checked in attachRelatedObjects: if a new pobox address's only filled value is
	 * a country with this code, the address is not saved.
	 */
	private static final String US = "US";
	private FormControl _masterRecord;
	private FormControl _companyName;
	private SupplierDataSourceSelectControl _dataSource;	
	private FormControl _supplierApproved;
	private SelectControl _primaryPhoneNumberSelectControl;
	private FormControl _primaryPhoneNumber;
	private SelectControl _primaryFaxNumberSelectControl;
	private FormControl _primaryFaxNumber;	
	private FormControl _dsAppId;
	private FormControl _parentControl;	
	private FormControl _duplicateOf;	
	private SelectControl _primaryAddress;
	private FormControl _primaryAddressStreet1;
	private FormControl _primaryAddressStreet2;
	private FormControl _primaryAddressCity;	
	private SelectControl _poboxAddress;
	private FormControl _poboxAddressStreet1;
	private FormControl _poboxAddressCity;
	private FormControl _poboxAddressPostalCode;	
	private FormControl _linkingStatus;	
	private SelectControl _state;
	private FormControl _country;
	private FormControl _primaryAddressPostalCode;	
	private SupplierContactSelectControl _primaryContact;
	private FormControl _primaryContactDisplayName;
	private FormControl _primaryContactFirstName;
	private FormControl _primaryContactLastName;
	private FormControl _primaryContactPrimaryPhone;
	private FormControl _primaryContactAlternatePhone;
	private FormControl _primaryContactTitle;
	private FormControl _primaryContactEmail;
	private FormControl _primaryContactAlternateEmail;
	private FormControl _primarySIC;
	private FormControl _primaryNAICS;	
	private FormControl _primarySource;
	private FormControl _primaryAddressRegion;	
	private RelatedTab _duplicatesTab;
	private RelatedTableTab _sourceRecordsTab;	
	private RelatedTab _workflowTab;
	/**
	 * Controls shown only once the supplier is saved; setObject sets each one visible to the
	 * supplier's isSaved value.
	 */
	private Set<FormControl> _editOnlyControls = new HashSet<FormControl>();
	/**
	 * Controls shown only while the supplier is unsaved. These are the inline phone and fax number
	 * fields, whose values are typed in directly rather than picked from stored numbers.
	 */
	private Set<FormControl> _newSupplierOnlyControls = new HashSet<FormControl>();
	private ControlGroup _miscellaneousGroup;
	/**
	 * Set through setCreateMasterAction. When true, saveChanges skips the closest-match check, and
	 * commitChanges neither records the supplier as its own last updated source record nor calls
	 * the general process step.
	 */
	private boolean _createMasterAction=false;
	/**
	 * Parent held when the object was loaded. commitChanges compares the form's parent against it
	 * to tell whether the parent was removed or replaced.
	 */
	private Supplier _lastParent=null;
	/**
	 * Country last handled by doCountryChanged, so the state selection is cleared only when the
	 * country actually differs, not on every refresh.
	 */
	private Country _lastCountrySelected;
	/**
	 * Read once in the constructor and never reassigned. revokeActionForDataRequestor removes all
	 * data actions when this is false, so a role change after the form is built has no effect
	 * here.
	 */
	private boolean isUserDataSteward = false;
	
	/**
	 * Controls whose required-value rules validateRequiredFields applies itself. The list is
	 * handed to the base validateControls as the set of controls to leave out.
	 */
	private List<FormControl> _skipFieldValidationlist = new ArrayList<FormControl>();

	/**
	 * Assigns every control and tab field that later handlers use. setObject reads fields such as
	 * _sourceRecordsTab, _workflowTab and _miscellaneousGroup without null checks, so they must
	 * all be set here.
	 */
	public SupplierForm()
	{
		super(Supplier.DEFINITION);

		isUserDataSteward = ((GatewayApplication)Application.getInstance()).isUserDataSteward();
		
		setPrefersMaximized(true);

		FormControl formCtrl = null;

		addGroup(MessageVSM.SUPPLIER_DETAILS);
		_companyName  = addControl(Supplier.COMPANY_NAME);
		formCtrl = addControl(Supplier.VSM_ID);
		_editOnlyControls.add(formCtrl);
		addControl(Supplier.LEGAL_NAME);		
		// The data source picker drives the parent picker: each selection runs
		// manageParentControl, which clears, locks or restricts the parent to suppliers of the
		// same source.
		_dataSource = new SupplierDataSourceSelectControl(FormMode.EDIT);
		addControl(Supplier.DATA_SOURCE, _dataSource);
		_dataSource.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				manageParentControl();
			}
		});
				
		addControl(Supplier.BUSINESS_TYPE);
		formCtrl = addControl(Supplier.STATUS);
		_editOnlyControls.add(formCtrl);
		
		addControl(Supplier.WEBSITE);
		addControl(Supplier.EMAIL_ADDRESS);
	        
		
		// Picks among the supplier's stored phone numbers; refreshPrimaryPhoneNumbers gives it its
		// query. A selection copies the number text into _primaryPhoneNumber through
		// doPrimaryNumberChanged.
		_primaryPhoneNumberSelectControl = new SelectControl(Supplier.PRIMARY_PHONE_NUMBER.getFormLabel(), false, SupplierPhoneNumber.DEFINITION);
		_primaryPhoneNumberSelectControl.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{					
				doPrimaryNumberChanged();				
			}
		});
		addControl(Supplier.PRIMARY_PHONE_NUMBER, _primaryPhoneNumberSelectControl);
		_editOnlyControls.add(_primaryPhoneNumberSelectControl);
		
		// Fax counterpart of the phone picker, limited to fax-type numbers and mirrored into
		// _primaryFaxNumber.
		_primaryFaxNumberSelectControl = new SelectControl(Supplier.PRIMARY_FAX_NUMBER.getFormLabel(), false, SupplierPhoneNumber.DEFINITION);
		_primaryFaxNumberSelectControl.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{					
				doPrimaryFaxNumberChanged();				
			}
		});
		addControl(Supplier.PRIMARY_FAX_NUMBER, _primaryFaxNumberSelectControl);		
		_editOnlyControls.add(_primaryFaxNumberSelectControl);
		
		startNewRow();

		// Inline field bound to the primary phone number's number attribute. It is optional here
		// because validateRequiredFields requires it only when the supplier already has a primary
		// phone number.
		_primaryPhoneNumber = addControl(Supplier.primaryPhoneNumber().number());
		_primaryPhoneNumber.setRequired(false);
		_primaryPhoneNumber.setLabel(MessageVSM.MAIN_NUMBER);
		this._newSupplierOnlyControls.add(_primaryPhoneNumber);
		
		// Inline fax field; validateRequiredFields requires it only when a primary fax number
		// already exists.
		_primaryFaxNumber = addControl(Supplier.primaryFaxNumber().number());
		_primaryFaxNumber.setRequired(false);
		_primaryFaxNumber.setLabel(MessageVSM.FAX_NUMBER);		
		this._newSupplierOnlyControls.add(_primaryFaxNumber);
		
		startNewRow();
		
		
		addControl(Supplier.BUSINESS_DESCRIPTION);
		addControl(Supplier.NARRATIVE_DESCRIPTION);		

		startNewRow();
		addControl(Supplier.DATE_ESTABLISHED);
		addControl(Supplier.NUM_EMPLOYEES);

		// Both primary industry code fields use the same popup list control over industry codes,
		// each with its own label.
		_primarySIC = new SupplierPrimaryIndustruyCodesPopupListControl(MessageVSM.PRIMARY_SIC, false, IndustryCode.DEFINITION);
		addControl(Supplier.PRIMARY_SIC, _primarySIC);

		_primaryNAICS = new SupplierPrimaryIndustruyCodesPopupListControl(MessageVSM.PRIMARY_NAICS, false, IndustryCode.DEFINITION);
		addControl(Supplier.PRIMARY_NAICS, _primaryNAICS);
		
		formCtrl = addControl(Supplier.DEAD_STATUS);
		_editOnlyControls.add(formCtrl);
		formCtrl = addControl(Supplier.DEAD_DATE);		
		_editOnlyControls.add(formCtrl);
		
		// Parent picker. setObject and manageParentControl decide whether it is editable.
		// validateControls rejects a parent that descends from this supplier or that has a
		// different data source.
		_parentControl = new SupplierParentPopupListControl(Message.PARENT, false, Supplier.DEFINITION);
		addControl(Supplier.PARENT, _parentControl);
		// Shown read-only; setObject displays it only for saved suppliers.
		_duplicateOf = addControl(Supplier.DUPLICATE_OF);
		_duplicateOf.setEditable(false);		

		startNewRow();		
		// The master picker is built with this form so its popup table can read the current
		// company name and street when it computes closest matches.
		_masterRecord = new MasterControl(this);		
		addControl(Supplier.MASTER_RECORD, _masterRecord);
		_masterRecord.setEditable(false);
		_supplierApproved = addControl(Supplier.APPROVED);
		_supplierApproved.setEditable(false);

		// Linking status is shown only for saved non-master-source suppliers; commitChanges sets
		// it to Unmastered for new non-master records.
		_linkingStatus = addControl(Supplier.LINKING_STATUS);

		startNewRow();

		// These helpers must run before the tabs and the skip list below, because they assign the
		// address and contact control fields that the skip list stores.
		addPrimaryAddressGroup();		
		addPoboxAddressGroup();
		addPrimaryContactGroup();		
		
		// External Identifiers
		CollapsableControlGroup externalIdentifiers = (CollapsableControlGroup)addGroup(MessageVSM.EXTERNAL_IDENTIFIERS,2);
		addControl(Supplier.BVD_NUMBER);
		addControl(Supplier.DUNS_NUMBER);
		addControl(Supplier.EQUIFAX_NUMBER);
		addControl(Supplier.ERP_NUMBER);
		addControl(Supplier.FEDERAL_TAX_ID);
		addControl(Supplier.SAP_ID);		
		addControl(Supplier.VAT_NUMBER);
		externalIdentifiers.setVerticalOrientation(2);

		// Financials
		addGroup(MessageVSM.SUPPLIER_FINANCIALS);
		addControl(Supplier.ANNUAL_SALES);
		addControl(Supplier.EQUIFAX_RATING);		
		addControl(Supplier.FISCAL_YEAR_END);
		
		addControl(Supplier.TAX_EXEMPT);
		
		addControl(Supplier.STOCK_EXCHANGE);
		addControl(Supplier.W9_BUSINESS_NAME);
		addControl(Supplier.STOCK_SYMBOL);
		addControl(Supplier.W9_NAME);

		// Ownership Classification
		addGroup(MessageVSM.SUPPLIER_OWNERSHIP_CLASSIFICATION);
		addControl(Supplier.OWNERSHIP_CITIZENSHIP);
		addControl(Supplier.OWNERSHIP_DISABLED);
		addControl(Supplier.OWNERSHIP_ETHNICITY);
		addControl(Supplier.OWNERSHIP_GENDER);
		addControl(Supplier.OWNERSHIP_VETERAN);

		
		// Kept in a field so setObject can hide the whole group for master-source suppliers, and
		// for new suppliers opened with a data source app id request parameter.
		_miscellaneousGroup = addGroup(MessageVSM.SUPPLIER_MISCELLANEOUS_GROUP);
		formCtrl = addControl(Supplier.ID);
		_editOnlyControls.add(formCtrl);	
		// Read-only; setObject fills it from the initial request parameter of the same name.
		_dsAppId = addControl(Supplier.DATA_SOURCE_APP_ID);
		_dsAppId.setEditable(false);
		addControl(Supplier.EXT_ID1);
		addControl(Supplier.EXT_ID2);
		// Hidden for master-source suppliers, read-only otherwise, and shown only for saved
		// suppliers because it is also in _editOnlyControls.
		_primarySource = addControl(Supplier.PRIMARY_SOURCE);
		_editOnlyControls.add(_primarySource);
		formCtrl = addControl(Supplier.ASSIGNED_USER);
		_editOnlyControls.add(formCtrl);		
		
		//
		// Tabs
		//
		_sourceRecordsTab=new SourceSuppliersTab(Supplier.SOURCE_RECORDS);
		// setObject hides this tab for suppliers whose data source is not the master one.
		addRelatedTab(_sourceRecordsTab);
		// setObject hides the duplicates tab for suppliers with an external data source.
		_duplicatesTab = new DuplicateSuppliersTab();
		this.addRelatedTab(_duplicatesTab);	
		addRelatedTab(new SupplierHierarchyTab(Message.HIERARCHY, Supplier.PARENT, Supplier.CHILDREN, Supplier.DATE_ESTABLISHED, Supplier.NUM_EMPLOYEES, Supplier.ANNUAL_SALES));
		addRelatedTab(new SupplierContactsTab());
		addRelatedTab(new SupplierAddressTab());
		addRelatedTab(new SupplierPhoneTab());
		addRelatedTab(new ClosestMatchesTab());
		// Workflow tab is hidden for master-source suppliers and for non-internal data sources.
		_workflowTab=new WorkflowRelatedTab();
		this.addRelatedTab(_workflowTab);
		// This list is filled only after addPrimaryContactGroup has assigned the contact fields;
		// if it ran earlier, it would store nulls.
		_skipFieldValidationlist.add(_companyName);
		_skipFieldValidationlist.add(_dataSource);
		_skipFieldValidationlist.add(_primaryPhoneNumber);
		_skipFieldValidationlist.add(_primaryFaxNumber);
		_skipFieldValidationlist.add(_primaryContactFirstName);
		_skipFieldValidationlist.add(_primaryContactLastName);
		_skipFieldValidationlist.add(_primaryContactEmail);
	}
	
	
	/**
	 * Builds the legal address group. It has a picker over the supplier's stored non-pobox
	 * addresses, plus inline street, city, state, country, postal code and region fields bound to
	 * attributes reached through the legal address.
	 */
	private void addPrimaryAddressGroup()
	{
		this.addGroup(Supplier.LEGAL_ADDRESS.getFormLabel(),4);		
		_primaryAddress = new SelectControl(Supplier.LEGAL_ADDRESS.getFormLabel(),false, Address.DEFINITION);
		addControl(Supplier.LEGAL_ADDRESS, _primaryAddress);
		_primaryAddress.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{					
				doPrimaryAddressChanged();				
			}
		});		
		
		startNewRow();
		_primaryAddressStreet1 = addControl(Supplier.legalAddress().street1());
		startNewRow();
		_primaryAddressStreet2 = addControl(Supplier.legalAddress().street2());
		
		startNewRow();
		_primaryAddressCity = addControl(Supplier.legalAddress().city());
        // The state picker starts without a definition or options; doCountryChanged later gives it
        // a query for the chosen country's states.
        _state = new SelectControl(Supplier.legalAddress().state().getFormLabel(), false);        
        addControl(Supplier.legalAddress().state(), _state);
        _country = addControl(Supplier.legalAddress().country());
        // Each country change reloads the state options and the derived region.
        _country.addActionListener(new BaseActionListener() { public void actionPerformed(ActionEvent event) { doCountryChanged(); } });
		_primaryAddressPostalCode = addControl(Supplier.legalAddress().postalCode());
		// Region is derived from the country and is only ever set by code.
		_primaryAddressRegion = addControl(Supplier.legalAddress().country().region());
		_primaryAddressRegion.setEditable(false);
		
	}
	
	/**
	 * Builds the pobox group. Only street1, city and postal code are placed on the form,
	 * relabelled as box number, city and zip; state and country have no controls here.
	 */
	private void addPoboxAddressGroup()
	{
		this.addGroup(Supplier.POBOX_ADDRESS.getFormLabel(),4);
		_poboxAddress = new SelectControl(Supplier.POBOX_ADDRESS.getColumnLabel(),false, Address.DEFINITION);
		_poboxAddress.addActionListener(new BaseActionListener()
		{		
			@Override
			public void actionPerformed(ActionEvent event)
			{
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
	 * The inline contact fields are optional when built. validateRequiredFields makes first name,
	 * last name and email required as soon as the picker or any contact field has a value.
	 */
	private void addPrimaryContactGroup()
	{

		this.addGroup(Supplier.PRIMARY_CONTACT.getFormLabel());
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
		
		// The listener is added after every inline field exists, because doPrimaryContactChanged
		// writes to all of them.
		_primaryContact.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{					
				doPrimaryContactChanged();				
			}
		});
	}
	
	/**
	 * Validates and applies the control values, then picks a save route. A JobThread saves at
	 * once. A new supplier entered interactively, outside a service request or master creation, is
	 * first checked against the search index. Matches open a dialog and a disabled index opens a
	 * yes/no warning; in both cases the base save runs only if the user confirms. Every other case
	 * saves directly.
	 */
	public void saveChanges() throws ValidationException, PersistenceException, RMException
	{
		validateControls();		
		// A supplier whose id is still null after applyChanges has never been stored; only such a
		// supplier goes through the duplicate check.
		Supplier supplier = (Supplier)getObject();				
		super.applyChanges();			
		// Inside a JobThread no prompt is shown and the base save runs immediately.
		if(Thread.currentThread() instanceof JobThread)
		{					
			super.saveChanges();			
		}
		else if (supplier.getId()==null && !isServiceRequest() && !isCreateMasterAction())
		{
			// Searches stored master suppliers that resemble the new one. A non-empty result means
			// the user must confirm before anything is saved.
			List<Supplier> closestMatchSuppliers=ClosestSupplierMatchSearchHelper.getInstance().searchMaster(supplier);	
			if(closestMatchSuppliers.size()>0)
			{							
				// From here the save depends on the dialog: saveChanges returns before the user
				// answers, and the actual save happens in the listener.
				ClosestMatchesViewDialog dlg =new ClosestMatchesViewDialog(supplier, closestMatchSuppliers);
				dlg.addListener(new DialogListener()
				{
					public void dialogClosed(BaseDialog dialog)
					{
						if(!dialog.isCanceled())
						{
							try
							{
								// On confirm the base save runs. Any RMException is shown in an
								// error dialog, because saveChanges has already returned and
								// cannot propagate it.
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
							// Cancel runs the base form's post-prompt cancel handling instead of
							// saving.
							handlePostActionPromptCancelled();
						}										
					}
				});
				dlg.setVisible(true);
			}
			else if(!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION))
			{
				MessageDialog warningDialog = new MessageDialog(Message.WARNING, MessageVSM.CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_CONFIRM, Buttons.YES_NO);
				warningDialog.addListener(new DialogListener()
				{
					@Override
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
							handlePostActionPromptCancelled();										
					}
				});
				warningDialog.setVisible(true);
				
			}
			else
			{
				// The index is enabled and nothing matched, so the base save runs without a
				// prompt.
				super.saveChanges();				
			}			
		}
		else
		{
			super.saveChanges();
		}
		
	}
	
	/**
	 * Lets the anonymous dialog listeners reach the base form's save, which a plain super call
	 * inside an inner class cannot reach.
	 */
	private void handleAddSupplierAnywayAction() throws RMException
	{
		super.saveChanges();
	}
	
	/**
	 * Captures the supplier's primary phone, fax, legal address, pobox address and contact. It
	 * clears the references whose objects are not yet stored (all of them for a new supplier),
	 * commits the supplier, and calls attachRelatedObjects to link and persist the captured
	 * objects. It then adjusts parent propagation for masters and passes the supplier to the data
	 * source processor.
	 */
	public void commitChanges() throws PersistenceException
	{		
		Supplier supplier = (Supplier)getObject();		
		// Read before anything is committed, so the branch below reflects the state before this
		// save.
		boolean wasSaved = supplier.isSaved();
		SupplierPhoneNumber primaryPhone = supplier.getPrimaryPhoneNumber();		
		SupplierPhoneNumber primaryFax = supplier.getPrimaryFaxNumber();
		Address primaryAddress = supplier.getLegalAddress();
		Address poboxAddress = supplier.getPoboxAddress();						
		ApplicationUser primaryContact = supplier.getPrimaryContact();
		
		// A new supplier has no stored row for its children to point to yet, so every primary
		// reference is cleared until after the commit. Non-master suppliers also start as
		// Unmastered, with the auto master create rule applied.
		if(!wasSaved)
		{
			if(!supplier.isMaster())
			{
				supplier.setLinkingStatus("Unmastered");
				supplier.setApplyautoMasterCreateRule(true);
			}
			supplier.setPrimaryContact(null);
			supplier.setPrimaryPhoneNumber(null);
			supplier.setPrimaryFaxNumber(null);
			supplier.setLegalAddress(null);
			supplier.setPoboxAddress(null);
		}
		else
		{
			// For a stored supplier, only references to objects without an id are dropped; stored
			// ones stay. If the legal address is stored but the country control is empty, the
			// address's country is cleared to match the form.
			if ((primaryAddress != null) && (primaryAddress.getId() == null))
			{
				supplier.setLegalAddress(null);
			}
			else if ((_country.getValue() == null) && (primaryAddress != null))
			{
				primaryAddress.setCountry(null);
			}
			if ((poboxAddress != null) && (poboxAddress.getId() == null))
			{
				supplier.setPoboxAddress(null);
			}
			
			if ((primaryPhone != null) && (primaryPhone.getId() == null))
			{
				supplier.setPrimaryPhoneNumber(null);
			}
			if ((primaryFax != null) && (primaryFax.getId() == null))
			{
				supplier.setPrimaryFaxNumber(null);
			}
		}
		
		// Outside master creation, the supplier records itself as its last updated source record.
		if(!isCreateMasterAction())
		{
			supplier.setLastUpdatedSourceRecord(supplier);
		}		
		
		super.commitChanges();
		// Relinks the captured objects now that the supplier has been committed; this call commits
		// a second time.
		attachRelatedObjects(primaryPhone,primaryFax, primaryAddress,poboxAddress, primaryContact);
		// Masters only. Removing the parent on the form sets propagate option 0 and marks the
		// parent as reset manually; switching to a different parent sets option 0 only. Example:
		// loaded with parent P and saved with none, both setters run.
		if(supplier.isMaster())
		{
			Supplier currentParentOnForm = supplier.getParent();
			if(currentParentOnForm==null && _lastParent!=null) //If user removed the parent
			{
				supplier.setParentPropagateOption(0);
				supplier.setParentResetManuallyToNull(true);
			}
			else if(currentParentOnForm!=null && !currentParentOnForm.equals(_lastParent)) //If user specified a different parent than previous parent set
			{
				supplier.setParentPropagateOption(0);
			}
		}
		// Without a service request or master creation, process is called, and the new master flag
		// passed to it is therefore false. Otherwise a JobThread gets processSupplier(supplier,
		// false, false), else a service request gets processSupplier(supplier, true, false).
		// Master creation outside both is not processed here.
		if(!isServiceRequest() && !isCreateMasterAction())
		{
			supplier.setNewMasterCreate(isCreateMasterAction());
			DataSourceProcessorManager.getInstance().process(supplier);			
		}
		else if(Thread.currentThread() instanceof JobThread)
		{
			DataSourceProcessorManager.getInstance().processSupplier(supplier,false, false);
		}
		else if(isServiceRequest())
		{
			DataSourceProcessorManager.getInstance().processSupplier(supplier,true, false);
		}
	}
	
	/**
	 * Points each non-null captured object at the committed supplier and sets its type where
	 * needed. It saves each one, restores it as the supplier's primary reference, then saves the
	 * supplier and commits once for the whole batch.
	 */
	private void attachRelatedObjects(SupplierPhoneNumber primaryPhone, SupplierPhoneNumber primaryFax, Address primaryAddress, Address poboxAddress, ApplicationUser primaryContact) throws PersistenceException
	{
		Supplier supplier = (Supplier)getObject();
		
		PersistenceService psInstance = PersistenceService.getInstance();		
		
		//save new primary phone number
		if (primaryPhone != null)
		{
			primaryPhone.setSupplier(supplier);
			// Only a new phone number gets type main, so a stored number picked from the list
			// keeps its own type.
			if (primaryPhone.getId() == null)
			{
				primaryPhone.setType("main");
			}
			supplier.setPrimaryPhoneNumber(primaryPhone);			
			psInstance.saveOrUpdate(primaryPhone);		}

		//save new primary fax number
		if (primaryFax != null)
		{
			primaryFax.setSupplier(supplier);
			// Fax numbers get type fax every time, whether or not they are already stored.
			primaryFax.setType("fax");
			supplier.setPrimaryFaxNumber(primaryFax);			
			psInstance.saveOrUpdate(primaryFax);
		}		
		
		//save new legal address
		if (primaryAddress != null)
		{	
			boolean toSave = false;
			// A new legal address is saved only if it already counts as saved or has street1,
			// city, state, country or postal code set, so an empty inline address creates no row.
			// Street2 is not among the fields tested. Example: only the city filled gives toSave
			// true.
			if (primaryAddress.getId() == null)
			{
				// if we are changing to this object
				if (primaryAddress.isSaved() || primaryAddress.getStreet1() != null || primaryAddress.getCity() != null || primaryAddress.getState() != null || primaryAddress.getCountry() != null || primaryAddress.getPostalCode() != null)
				{
					toSave = true;
				}
			}
			// user had retained this object and made some changes
			else
			{
				toSave = true;
			}
			if (toSave)
			{
				primaryAddress.setSupplier(supplier);
				// Type legal is given only to a new address; a stored address picked from the
				// non-pobox list keeps its type.
				if (primaryAddress.getId() == null)
				{
					primaryAddress.setType("legal");
				}
				psInstance.saveOrUpdate(primaryAddress);
				supplier.setLegalAddress(primaryAddress);		
			}			
		}
		
		//save new pobox address
		if (poboxAddress != null)
		{	
			boolean toSave = false;
			// Same test as the legal address, except that a country counts only when its code
			// differs from US. Example: country code US with every other field null gives toSave
			// false; any other country code gives true.
			if (poboxAddress.getId() == null)
			{
				// if we are changing to this object
				if (poboxAddress.isSaved() || poboxAddress.getStreet1() != null || poboxAddress.getCity() != null || poboxAddress.getState() != null || (poboxAddress.getCountry() != null && !poboxAddress.getCountry().getCountryCode().equals(US)) || poboxAddress.getPostalCode() != null)
				{
					toSave = true;
				}
			}
			// user had retained this object and made some changes
			else
			{
				toSave = true;
			}
			if (toSave)
			{
				poboxAddress.setSupplier(supplier);
				poboxAddress.setType("pobox");
				psInstance.saveOrUpdate(poboxAddress);
				supplier.setPoboxAddress(poboxAddress);		
			}			
		}
		
		//save new primary contact
		if (primaryContact != null)
		{			
			// When there is no display name, one is built from the first and last names. First F
			// and last L give "F L". Last name only gives " L" with a leading space. Both null
			// leave the display name unset, because the trimmed result is empty.
			if(primaryContact.getDisplayName()==null)
			{
				String displayName = "";
				if (primaryContact.getFirstName() != null)
				{
					displayName = primaryContact.getFirstName();
				}
				if (primaryContact.getLastName() != null)
				{
					displayName += " " + primaryContact.getLastName();
				}
				if (displayName.trim().length() > 0)
				{
					primaryContact.setDisplayName(displayName);
				}
			}
			// The contact is converted to a supplier contact before it becomes the primary contact
			// and is saved.
			supplier.convertToSupplierContact(primaryContact);
			supplier.setPrimaryContact(primaryContact);
			psInstance.saveOrUpdate(primaryContact);			
		}
		
		// The supplier is saved again with its restored references, and a single commit covers
		// every save above.
		psInstance.saveOrUpdate(supplier);
		psInstance.commit();
	}
		
	/**
	 * Keeps the state options and the region consistent with the country. The state value is
	 * cleared only when the country differs from _lastCountrySelected, so refreshing with the same
	 * country keeps the stored state. A set country loads its states ordered by name; no country
	 * removes all state options and clears the region.
	 */
	private void doCountryChanged()
	{
        Country country = (Country) _country.getValue();
		boolean isCountryChanged=!ObjectUtil.equals(country, _lastCountrySelected);
		if(isCountryChanged)
		{
			_state.setValue(null);
			_lastCountrySelected=country;
		}
		
        if (country != null)
        {
            ObjectQuery<State> query = State.DEFINITION.getRowLevelSecurity().where(State.COUNTRY.isEqualTo(country)).orderBy(State.NAME);

            _state.setQuery(query);
            _primaryAddressRegion.setValue(country.getRegion());
            _primaryAddressRegion.setEditable(false);
        }
        else
        {
            _state.removeAllOptions();
            _primaryAddressRegion.setValue(null);
            _primaryAddressRegion.setEditable(false);
        }
    }
	
	/**
	 * Copies the picked legal address into the inline fields, or clears all of them when nothing
	 * is picked. Region follows the address's country and is null when there is no country.
	 */
	private void doPrimaryAddressChanged()
	{
		Address primaryAddress = (Address)_primaryAddress.getValue();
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
	 * Copies the picked pobox address's box number, city and postal code into the inline fields,
	 * or clears all three when nothing is picked.
	 */
	private void doPOBoxAddressChanged()
	{
		Address poBoxAddress = (Address)_poboxAddress.getValue();
		if(poBoxAddress!=null)
		{
			_poboxAddressStreet1.setValue(poBoxAddress.getStreet1());
			_poboxAddressCity.setValue(poBoxAddress.getCity());	
			_poboxAddressPostalCode.setValue(poBoxAddress.getPostalCode());				
		}
		else
		{
			_poboxAddressStreet1.setValue(null);
			_poboxAddressCity.setValue(null);
			_poboxAddressPostalCode.setValue(null);
		}
	}
	
	/**
	 * Copies the chosen user's details into the inline fields: display name from the user,
	 * everything else from the user's contact. Clearing the picker blanks every field.
	 */
	private void doPrimaryContactChanged()
	{
		ApplicationUser primaryContact = (ApplicationUser)_primaryContact.getValue();
		if(primaryContact!=null)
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
	 * Mirrors the picked phone number's text into the inline field, or clears the field when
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
	 * Mirrors the picked fax number's text into the inline field, or clears the field when nothing
	 * is picked.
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
	 * Adjusts the form to the supplier after the base form binds it. Master-source suppliers hide
	 * the master, linking, workflow, miscellaneous and primary source controls, and non-stewards
	 * lose data actions. Other suppliers show the master control and hide the source records tab.
	 * Visibility then follows the saved state, and state options are refreshed. For a new
	 * non-master supplier, the data source and app id may be preset from the initial request
	 * parameters.
	 */
	public void setObject(Persistent object)
	{
		super.setObject(object);

		Supplier supplier = (Supplier)object;
		// Captured at load for the parent-change test in commitChanges.
		_lastParent=supplier.getParent();
				
		boolean wasSaved = supplier.isSaved();

		DataSource dataSource = supplier.getDataSource();		
		
		// A supplier that already has a data source cannot change it. One without may show the
		// manually entered label for the empty choice, when that is allowed.
		if(dataSource!=null)
		{
			_dataSource.setEditable(false);
		}
		
		else if (_dataSource.isManuallyEnteredDataSourceAllowed())
		{
			_dataSource.setNullText(MessageVSM.MANUALLY_ENTERED);
		}
		
		if (dataSource != null && dataSource.isMaster())
		{
			_masterRecord.setVisible(false);
			_linkingStatus.setVisible(false);		
			_sourceRecordsTab.setStateful(true);
			_duplicatesTab.setVisible(true);
			_workflowTab.setVisible(false);
			_miscellaneousGroup.setVisible(false);
			// For master-source suppliers, the parent is shown only once the supplier is saved.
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
			// No data source: the parent is read-only, and a supplier that has a master record
			// also hides the contacts tab.
			if(supplier.getDataSource()==null)
			{
				_parentControl.setEditable(false);
				if(supplier.getMasterRecord()!=null)
				{
					RelatedTableTab contactSuppliersTab=(RelatedTableTab)getRelatedTab(SupplierContactsTab.class);
					contactSuppliersTab.setVisible(false);
				}
			}
			// An external data source gets neither the duplicates tab nor the workflow tab; an
			// internal or absent source gets both.
			if(dataSource != null && (!(dataSource.isIsInternal())))
			{
				_duplicatesTab.setVisible(false);
				_workflowTab.setVisible(false);
			}
			else
			{
				_duplicatesTab.setVisible(true);
				_workflowTab.setVisible(true);
			
			}
			
		}
		// For a saved supplier with a VSM id, parent editability depends only on master status,
		// which overrides the settings above.
		if(supplier.isSaved()&& supplier.getVsmId()!=null)
		{
			if(supplier.isMaster())
			{
				_parentControl.setEditable(true);
			}
			else
			{
				_parentControl.setEditable(false);
			}
		}
		
		// The address and contact pickers query the supplier's own rows, so they are set up only
		// once it has an id. The contact picker is hidden in view mode.
		if (supplier.getId() != null)
		{				
			refreshPrimaryAddress(supplier);
			_primaryContact.setSupplier(supplier);
			_primaryContact.setVisible(!isViewMode());
		}

		// Both loops run on every load, so reusing the form for another supplier flips the
		// saved-only and unsaved-only controls correctly.
		for (FormControl ctrl : _editOnlyControls)
		{
			ctrl.setVisible(wasSaved);
		}
		
		for (FormControl ctrl : _newSupplierOnlyControls)
		{
			ctrl.setVisible(!wasSaved);
		}
		_duplicateOf.setVisible(wasSaved);
		_primaryAddress.setVisible(wasSaved);
		_poboxAddress.setVisible(wasSaved);
		
		// Remember the country shown on load so that only a real change clears the state
		_lastCountrySelected=(Country)_country.getValue();
		
		// Runs after _lastCountrySelected equals the loaded country, so it loads the state options
		// and region without clearing the stored state.
		doCountryChanged();		

		// Only a new non-master-source supplier reads request parameters; in every other case the
		// data source is locked.
		if (!wasSaved && (dataSource == null || !dataSource.isMaster()))
		{
			if (Application.getInstance().getContext() != null)
			{
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Map <String, String[]> parameterMap = Application.getInstance().getContext().getInitialRequestParameterMap();
				// Each request parameter maps to a string array, and only its first element is
				// used.
				Object dsAppIdValue = parameterMap.get(Supplier.DATA_SOURCE_APP_ID.getName());
				if (dsAppIdValue != null)
				{
					_dsAppId.setValue(((String[])dsAppIdValue)[0]);
					_miscellaneousGroup.setVisible(false);
				}
				Object dataSourceValue = parameterMap.get(Supplier.DATA_SOURCE.getName());
				if (dataSourceValue != null)
				{
					String dataSourceName = ((String[])dataSourceValue)[0];
					ObjectList<com.jalvolio.model.DataSource> dataSources = DataSource.select().where(DataSource.NAME.isEqualToIgnoreCase(dataSourceName)).execute();

					// A name that matches no data source, or more than one, shows an error. When
					// several match, the first is still selected and locked.
					if (dataSources.isEmpty() || dataSources.size() > 1)
					{
						new ErrorDialog(new RMException(MessageVSM.DATA_SOURCE_DOES_NOT_EXIST.args(dataSourceName))).setVisible(true);
					}
					if (!dataSources.isEmpty())
					{
						_dataSource.setValue(dataSources.get(0));
						_dataSource.setEditable(false);
					}
				}
			}

		}
		else
		{
			_dataSource.setEditable(false);
		}
	}
	
	/**
	 * After a mode switch, the contacts tab table is refreshed and the address and phone pickers
	 * are given fresh queries for the current supplier.
	 */
	public void setMode(FormMode mode)
	{
		super.setMode(mode);
		refreshPrimaryContact((Supplier)getObject());
		refreshPrimaryAddress((Supplier)getObject());
		refreshPrimaryPhoneNumbers((Supplier)getObject());
	}

	private void refreshPrimaryContact(Supplier supplier) 
	{
		// Null or unsaved suppliers are skipped. The contacts tab or its table may not exist yet,
		// so both are checked.
		if ((supplier != null) && (supplier.isSaved()))
		{
            RelatedTableTab contactSuppliersTab = (RelatedTableTab) getRelatedTab(SupplierContactsTab.class);
            if ((contactSuppliersTab != null) && (contactSuppliersTab.getTable() != null))
            {
            	contactSuppliersTab.getTable().refresh();
            }
		}
	}
	
	private void refreshPrimaryAddress(Supplier supplier)
	{		
		if ((supplier != null) && (supplier.isSaved()))
		{
			// Legal address choices are the supplier's addresses of any type other than pobox,
			// filtered by row-level security; pobox choices are only the pobox ones.
			ObjectQuery primaryAddressQuery = Address.DEFINITION.getRowLevelSecurity().and(Address.SUPPLIER.isEqualTo(supplier)).and(Address.TYPE.isNotEqualTo("pobox"));
			_primaryAddress.setQuery(primaryAddressQuery);									
			_primaryAddress.setObject(supplier.getLegalAddress());
			
			ObjectQuery poBoxAddressQuery = Address.DEFINITION.getRowLevelSecurity().and(Address.SUPPLIER.isEqualTo(supplier)).and(Address.TYPE.isEqualTo("pobox"));
			_poboxAddress.setQuery(poBoxAddressQuery);									
			_poboxAddress.setObject(supplier.getPoboxAddress());
		}		
	}
	
	private void refreshPrimaryPhoneNumbers(Supplier supplier)
	{
		if ((supplier != null) && (supplier.isSaved()))
		{
			// Phone choices are numbers of any type other than fax; fax choices are only the fax
			// ones.
			ObjectQuery primaryPhoneNumberQuery = SupplierPhoneNumber.DEFINITION.getRowLevelSecurity().and(SupplierPhoneNumber.SUPPLIER.isEqualTo(supplier)).and(SupplierPhoneNumber.TYPE.isNotEqualTo("fax"));
			_primaryPhoneNumberSelectControl.setQuery(primaryPhoneNumberQuery);									
			_primaryPhoneNumber.setObject(supplier.getPrimaryPhoneNumber());		
			
			
			ObjectQuery primaryFaxNumberQuery = SupplierPhoneNumber.DEFINITION.getRowLevelSecurity().and(SupplierPhoneNumber.SUPPLIER.isEqualTo(supplier)).and(SupplierPhoneNumber.TYPE.isEqualTo("fax"));
			_primaryFaxNumberSelectControl.setQuery(primaryFaxNumberQuery);									
			_primaryFaxNumber.setObject(supplier.getPrimaryFaxNumber());		
		}
	}

	/**
	 * For service requests only. It looks up suppliers with the same company name, including
	 * logically deleted ones, and checks just the first result returned. Updates are rejected if
	 * that record is deleted or discontinued, and a parent that is not active is also rejected.
	 * Base validation always runs afterwards.
	 */
	protected void validateObject() throws ValidationException
	{
		if(isServiceRequest())
			{
			Supplier sup = (Supplier)getObject();
			ObjectQuery supQuery = Supplier.select().where(Supplier.COMPANY_NAME.isEqualTo(sup.getCompanyName()));
			supQuery.setShowLogicalDeletes(true);
			ObjectList supList = supQuery.execute();
			if(supList.size()> 0){
			Iterator it = supList.iterator(); 			
			Supplier savedSup = (Supplier)it.next();
			ArrayList<Message> errors = new ArrayList<Message>();
			if(savedSup.isDeleted())
			{
				errors.add(MessageVSM.DELETED_OBJECT_CAN_NOT_BE_UPDATED.args(Supplier.DEFINITION.getPlural()));
			}
			else if(savedSup.isDiscontinued())
			{
				errors.add(MessageVSM.DISCONTINUED_OBJECT_CAN_NOT_BE_UPDATED.args(Supplier.DEFINITION.getPlural()));
			}
			if(errors.size()>0)
			{
				throw new ValidationException(errors);
			}
			
			}
			if(sup.getParent() != null && (!(sup.getParent().isActive()))){
				throw new ValidationException(MessageVSM.DISCONTINUED_SUPPLIER_CAN_NOT_BE_PARENT);
			}
			}
		super.validateObject();
	}

	/**
	 * Runs the required-field checks first, so missing values are reported before the parent and
	 * number rules. The parent must not descend from this supplier and must have the same data
	 * source. The DUNS value, when the control is allowed and filled, must be exactly nine digits:
	 * 123456789 passes, while 12345678 and 12345678A fail.
	 */
	public void validateControls() throws ValidationException
	{
		validateRequiredFields();	
		
		Supplier supplier = (Supplier)getObject();
		Supplier parent=(Supplier)_parentControl.getValue();
		DataSource dataSource=(DataSource)_dataSource.getValue();
		if(parent!=null)
		{
			if(parent.isDescendant(supplier))
			{
				throw new ValidationException(MessageVSM.ERROR_CHILD_OBJECT_AS_PARENT.args(Supplier.DEFINITION.getName()));
			}
			// Together, the two tests require equal sources in both directions. Form source S with
			// parent source null fails the first test, form null with parent S fails the second,
			// and null with null passes.
			if((dataSource != null && (!dataSource.equals(parent.getDataSource())))    ||
					(parent.getDataSource() != null && (!parent.getDataSource().equals(dataSource)))){
				throw new ValidationException(MessageVSM.ERROR_CHILD_PARENT_DATA_SOURCE.args(Supplier.DEFINITION.getName()));
			}
		}
		
		FormControl dunsControl = this.getAllowedControl(Supplier.DUNS_NUMBER); 
		if(dunsControl != null)
		{
			String dunsVal = (String)dunsControl.getValue();
			if(dunsVal!=null)
			{	
				boolean validDuns = dunsVal.matches("\\d{9}");
				if(!validDuns){
					dunsControl.setErrorMessage(MessageVSM.DUNS_NUMBER_ERROR);
					throw new ValidationException(MessageVSM.DUNS_NUMBER_ERROR);
				}
			}
		}		
	}
	
	/**
	 * Checks the skip-list controls by hand, setting or clearing each control's error message and
	 * collecting the missing field names into a single message. It then adds any errors from the
	 * base validation of the remaining controls and throws once with every reason.
	 */
	public void validateRequiredFields() throws ValidationException
	{
		String fields = "";		
		String companyName = (String)_companyName.getValue();
		if (StringUtil.isEmptyString(companyName))
		{			
			_companyName.setErrorMessage(Message.VALUE_IS_REQUIRED);
			fields += Supplier.COMPANY_NAME.getName();
		}
		else
		{
			_companyName.clearErrorMessage();
		}
		
		if(!_dataSource.hasRequiredValue())
		{
			_dataSource.setErrorMessage(Message.VALUE_IS_REQUIRED);
			fields += Supplier.DATA_SOURCE.getName();
		}
		else
		{
			_dataSource.clearErrorMessage();
		}
		
		Supplier supplier = (Supplier)getObject();
		// Phone and fax are required only when the supplier already holds a primary number of that
		// kind; otherwise an empty inline field passes.
		if ((supplier.getPrimaryPhoneNumber() != null) && (_primaryPhoneNumber.getValue() == null))
		{
			_primaryPhoneNumber.setErrorMessage(MessageVSM.ERROR_PHONE_NUMBER_CANNOT_BE_NULL.args(Supplier.primaryPhoneNumber()));
			fields += Supplier.primaryPhoneNumber();
		}
		else
		{
			_primaryPhoneNumber.clearErrorMessage();
		}
		if ((supplier.getPrimaryFaxNumber() != null) && (_primaryFaxNumber.getValue() == null))
		{
			_primaryFaxNumber.setErrorMessage(MessageVSM.ERROR_PHONE_NUMBER_CANNOT_BE_NULL.args(Supplier.primaryFaxNumber()));
			fields += Supplier.primaryFaxNumber();
		}
		else
		{
			_primaryFaxNumber.clearErrorMessage();
		}
		
		ApplicationUser primaryContact=(ApplicationUser)_primaryContact.getValue();		
		
		// if user is adding new primary contact, then last name, first name and email are required
		if (primaryContact != null || _primaryContactFirstName.getValue() != null || _primaryContactLastName.getValue() != null || _primaryContactTitle.getValue() != null
				|| _primaryContactDisplayName.getValue() != null || _primaryContactPrimaryPhone.getValue() != null || _primaryContactAlternatePhone.getValue() != null || _primaryContactEmail.getValue() != null || _primaryContactAlternateEmail.getValue() != null)
		{
			// These requirement flags are switched on here and never switched back off for this
			// form instance.
			_primaryContactFirstName.setRequired(true);
			_primaryContactLastName.setRequired(true);
			_primaryContactEmail.setRequired(true);

			if (_primaryContactFirstName.getValue() == null)
			{
				_primaryContactFirstName.setErrorMessage(Message.VALUE_IS_REQUIRED);
				fields += Supplier.primaryContact().contact().firstName();
			}
			else
			{
				_primaryContactFirstName.clearErrorMessage();
			}

			if (_primaryContactLastName.getValue() == null)
			{
				_primaryContactLastName.setErrorMessage(Message.VALUE_IS_REQUIRED);
				// A comma and space are added before the last name and email entries when the list
				// already has text.
				if (fields.length() > 0)
				{
					fields += ", ";
				}
				_primaryContactLastName.setErrorMessage(Message.VALUE_IS_REQUIRED);
				fields += Supplier.primaryContact().contact().lastName();
			}
			else
			{
				_primaryContactLastName.clearErrorMessage();
			}

			if (_primaryContactEmail.getValue() == null)
			{
				if (fields.length() > 0)
				{
					fields += ", ";
				}
				fields += Supplier.primaryContact().contact().email();
				_primaryContactEmail.setErrorMessage(Message.VALUE_IS_REQUIRED);
			}
			else
			{
				_primaryContactEmail.clearErrorMessage();
			}
		}

		// Missing required fields become one combined message, placed ahead of the base validation
		// reasons.
		ArrayList<Message> errors = new ArrayList<Message>();
		if(fields.length() > 0)
		{
			errors.add(MessageVSM.FIELD_CANNOT_BE_NULL.args(fields));
		}
		
		try
		{
			// skip the controls already checked above
			super.validateControls(_skipFieldValidationlist);
		}
		catch (ValidationException e)
		{
			errors.addAll(e.getReasons());
		}
		
		if(!errors.isEmpty())
		{
			throw new ValidationException(errors);
		}	      
	}	
	
	/**
	 * Popup picker for the master record. Each popup first runs the closest-match query, so the
	 * list is recomputed from the form's current values.
	 */
	private final static class MasterControl extends PopupListControl
	{	
		private MasterControl(BaseForm form)
		{
			super(Supplier.MASTER_RECORD.getFormLabel(), false, new MasterSupplierSearchTable(form));
		}
		
		public void doPopup()
		{
			// Selects the query by name, so the message and its argument must match the name given
			// to _closestMatches in the table below.
			this.getTable().executeQuery(MessageVSM.TOP_N_CLOSEST_MATCHES.args(10));
			super.doPopup();
		}		
	}	
	
	/**
	 * Supplier table for choosing a master. Its default list is suppliers whose data source is
	 * named Master, ordered by company name. An extra named query is answered inside search by a
	 * fuzzy match instead of a storage query.
	 */
	private final static class MasterSupplierSearchTable extends SupplierTable
	{
		private BaseForm _form;
		private ObjectQuery<Supplier> _closestMatches;
		
		private MasterSupplierSearchTable(BaseForm form)
		{
			_form = form;
			this.setPreferredWidth(900);
			this.setPreferredHeight(500);
			this.removeColumn(Supplier.DATA_SOURCE);
			this.addColumn(Supplier.SCORE);
			this.removeInsertAction();
			this.setOptionsVisible(false);
			this.setNullText(new Message(""));			
			ObjectQuery<Supplier> rls = Supplier.DEFINITION.getRowLevelSecurity().where(Supplier.dataSource().name().isEqualTo("Master")).orderBy(Supplier.COMPANY_NAME);
			rls.setName(MessageVSM.ALL_MASTER_RECORDS);
			this.setRowLevelSecurity(rls);
			
			// This query never reaches storage: search recognises it by equality and supplies the
			// rows itself.
			_closestMatches=Supplier.select().orderBy(Supplier.SCORE,SortDirection.DESCENDING);
			_closestMatches.setName(MessageVSM.TOP_N_CLOSEST_MATCHES.args(10));
			addQuery(_closestMatches);
		}
		
		public <E extends Persistent> void search(ObjectQuery<E> query)
		{		
			if(query.equals(_closestMatches))
			{
				// Without a master data source there is nothing to match against, so an error is
				// shown and the table is left unchanged.
				DataSource masterDs=(DataSource)DataSource.getMaster();
				if(masterDs==null)
				{
					new MessageDialog(Message.ERROR, MessageVSM.MASTER_DATA_SOURCE_NOT_FOUND, Buttons.OK).setVisible(true);
					return;
				}
				hideSearchFields();
				setQuickSearchVisible(false);
				setAdvanceSearchLinkVisible(false);
				setSearchable(false);
				String companyName=null;
				if( _form.getControl(Supplier.COMPANY_NAME)!=null)
					companyName = (String)_form.getControl(Supplier.COMPANY_NAME).getValue();
				if (companyName==null)
					companyName= "";
				String street=null;
				if ( _form.getControl(Supplier.legalAddress().street1())!=null)
					 street = (String)_form.getControl(Supplier.legalAddress().street1()).getValue();
				
				// Matching runs on a clone of the form's supplier, carrying its primary key, the
				// typed company name (empty if none) and the typed street. A clone without a legal
				// address is given a new one to hold the street.
				Supplier source=(Supplier)_form.getObject();
				Supplier clone=null;
				try
				{
					clone=(Supplier)source.clone();
				}
				catch (CloneNotSupportedException e)
				{
					new ErrorDialog(e).setVisible(true);
					return;
				}
				clone.setId((Long)_form.getObject().getPrimaryKey());
				clone.setCompanyName(companyName);				
				Address address = clone.getLegalAddress();
				if (address == null)
				{
					address = (Address)Address.DEFINITION.newInstance();
					clone.setLegalAddress(address);
				}
				address.setStreet1(street);
				
				List<? extends Persistent> fuzzyMatchSuppliers=ClosestSupplierMatchSearchHelper.getInstance().searchMaster(clone);				
				this.setObjects(new DefaultObjectList((List) fuzzyMatchSuppliers), query);
				this.reloadOptionsMenu();
			}
			else
			{
				// Any other query restores the normal search controls. A leading sort on score
				// only makes sense for the match list, so it is replaced with company name.
				List<OrderBy> orderBy=this.getCurrentOrderBy();				
				if(orderBy!=null && orderBy.size()>0 && orderBy.get(0).getAttribute()==Supplier.SCORE)
				{
					orderBy.clear();
					orderBy.add(new OrderBy(Supplier.COMPANY_NAME));
					this.setCurrentOrderBy(orderBy);					
				}				
				this.setSearchable(true);
				this.setQuickSearchVisible(true);
				this.setAdvanceSearchLinkVisible(true);
				this.showSearchFields();
				super.search(query);
			}	
		}
		
		/**
		 * A score formatted as 0 is shown as an empty cell.
		 */
		public String getFormattedValueAt(int row, Attribute attribute)
		{
			String formattedValue=super.getFormattedValueAt(row, attribute);
			if(attribute==Supplier.SCORE && formattedValue.equals("0"))
			{
				formattedValue="";
			}
			return formattedValue;
		}
	}
	
	/**
	 * Popup picker for the primary contact. setSupplier binds its table to one supplier and strips
	 * the insert, search and options features. Each popup runs the table's all-contacts query.
	 */
	private final static class SupplierContactSelectControl extends PopupListControl
	{
		 Supplier _supplier=null;
		 
		 private SupplierContactSelectControl()
		 {
		 	super(Supplier.PRIMARY_CONTACT.getFormLabel(),false, new SupplierContactsTable(),true);
		 }
		  
		 public void setSupplier(Supplier supplier)
		 {
			 _supplier=supplier;
			 SupplierContactsTable table = (SupplierContactsTable)getTable();
			 table.removeInsertAction();
			 table.hideSearchFields();			 
			 table.setQuickSearchVisible(false);
			 table.setOptionsVisible(false);
			 table.reset();
			 table.setSupplier(supplier);
		 }
		 
		 public void doPopup()
		 {
			 BaseTable table = getTable();
			 ObjectQuery<? extends Persistent> query=((SupplierContactsTable) table).getAllContactsQuery();
			 table.setRowLevelSecurity(query);
			 table.executeQuery(MessageVSM.ALL_USERS_AND_CONTACTS);
			 super.doPopup();
			 
		 }
		 
		 /**
		  * For a discontinued supplier, logically deleted rows are included so its contacts can
		  * still be listed.
		  */
		 @Override
		 public ObjectQuery<? extends Persistent> getRowLevelSecurity()
		 {		 
			 ObjectQuery<? extends Persistent> rowLevelSecurity=super.getRowLevelSecurity();
			 if(_supplier!=null && _supplier.isDiscontinued())
			 {							
				 rowLevelSecurity.setShowLogicalDeletes(true);
			 }
			 return rowLevelSecurity;
		 } 	
	}
	
	/**
	 * Lists the supplier's users and contacts in a table bound to the supplier. For an external
	 * supplier, every data action is removed.
	 */
	public final class SupplierContactsTab extends RelatedTableTab
	{
		private SupplierContactsTab()
		{			
			 super(ApplicationUser.DEFINITION, MessageVSM.SUPPLIER_USERS_CONTACTS);
		}		
		
		public void setObject(Persistent object)
		{
			
		}
		 
		 @Override
	     protected Component createContent()
	     {
			 Component component = super.createContent();		        
		     Supplier supplier = (Supplier) _object;
		        
		     if (supplier.isExternalSupplier() && getTable() != null && getTable().getDataActions() != null)
		     {
		    	 getTable().removeAllDataActions();
		     }	        
		     return component;
	     }
		 
		 @Override
	     protected Component createRelatedContent(Persistent object)
	     {
			 SupplierContactsTable table = new SupplierContactsTable();
			 table.setSupplier((Supplier) object);
	     	 return table;
	     }
	}
	
	/**
	 * Address tab whose table is bound to the supplier. An external supplier loses every data
	 * action.
	 */
	private final class SupplierAddressTab extends RelatedTableTab
	{
		private SupplierAddressTab()
		{
			super(Supplier.ADDRESSES);
		}
		
		@Override
		protected Component createContent()
	    {
			Component component = super.createContent();
		        
		    Supplier supplier = (Supplier)_object;
		    if (supplier.isExternalSupplier() && getTable() != null && getTable().getDataActions() != null)
		    {
		    	getTable().removeAllDataActions();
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
	 * Phone number tab whose table is bound to the supplier. An external supplier loses every data
	 * action.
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
		        
		    Supplier supplier = (Supplier)_object;
		    if (supplier.isExternalSupplier() && getTable() != null && getTable().getDataActions() != null)
		    {
		    	getTable().removeAllDataActions();
		    }        
		    return component;
	    }
		
		@Override
	    protected Component createRelatedContent(Persistent object)
	    {
	        PhoneNumberTable table = (PhoneNumberTable)super.createRelatedContent(object);
	        table.setSupplier((Supplier)object);
	        return table;
	    }
	}
	
	/**
	 * Source record rows add the primary source column and offer neither insert nor delete.
	 */
	private class SourceSuppliersTable extends SupplierTable
	{
		SourceSuppliersTable()
		{
			addColumn(Supplier.PRIMARY_SOURCE);
			this.removeInsertAction();
			this.removeDeleteAction();
		}
		
	}
	
	/**
	 * Source records tab using the table above. A discontinued supplier's query includes logically
	 * deleted rows.
	 */
	private class SourceSuppliersTab extends RelatedTableTab
	{
		public SourceSuppliersTab(Attribute attribute)
		{
			super(attribute);
		}
		
		protected BaseTable createTable(Persistent object)
		{
		    return new SourceSuppliersTable();
		}
		
		protected ObjectQuery<? extends Persistent> getQuery(Persistent object)
		{
			ObjectQuery<? extends Persistent> query=super.getQuery(object);
			Supplier supplier=(Supplier)object;
			if(supplier.isDiscontinued())
			{							
				query.setShowLogicalDeletes(true);
			}
			return query;
		}	
	}

	/**
	 * Lists the suppliers whose duplicate-of field points to this one, logically deleted ones
	 * included, with all data actions and saved queries removed.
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
			
			ObjectQuery<Supplier> duplicates = Supplier.select().where(Supplier.DUPLICATE_OF.isEqualTo(object));
			duplicates.setName(MessageVSM.DUPLICATE_SUPPLIERS.args(Supplier.DEFINITION.getName()));
			duplicates.setShowLogicalDeletes(true);
			table.setRowLevelSecurity(duplicates);
			table.executeDefaultQuery();
			return table;
		}

		public void setObject(Persistent object)
		{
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
     * Message shown when required fields are empty; it names the object's type.
     */
    protected Message validateMinimumRequiredFields()
    {
        return Message.ALL_FIELD_S_MARKED_AS_REQUIRED_HAVE_NOT_BEEN_FILLED_OBJECTS.args(getObject().getDefinition().getName());
    }
	
	/**
	 * Runs whenever the data source changes. With no source, the parent is cleared and locked. For
	 * a saved supplier with a parent and a VSM id, only master status decides editability.
	 * Otherwise the parent becomes editable and is cleared if its source differs; a parent with no
	 * source is kept. The parent picker's table is then reset and limited to the chosen source.
	 * Example: parent from source A, user picks B, parent cleared.
	 */
	public void manageParentControl()
	{
		DataSource selectedDataSource = (DataSource)_dataSource.getValue();
		
		if(selectedDataSource==null)
		{
			_parentControl.setValue(null);
			_parentControl.setEditable(false);
		}
		else
		{
		    Supplier supplier = (Supplier) getObject();
		    if (supplier.isSaved() && supplier.getParent() != null && supplier.getVsmId() != null)
		    {
		    	 if(supplier.isMaster())
				{
					_parentControl.setEditable(true);
				}
				else
				{
					_parentControl.setEditable(false);
				}
		    }
		    else
		    {
				_parentControl.setEditable(true);
			
				Supplier currentParent = (Supplier)_parentControl.getValue();
				if(currentParent!=null && (currentParent.getDataSource()!=null && !currentParent.getDataSource().equals(selectedDataSource)))
				{
					_parentControl.setValue(null);
				}
				SupplierTable supTable = (SupplierTable)((SupplierParentPopupListControl)_parentControl).getTable();
				supTable.reset();
				supTable.setCallerSuppplierDataSource(selectedDataSource);
			}
		}
	}
	/**
	 * Called from setObject for master-source suppliers; users who are not data stewards lose
	 * every data action on this form.
	 */
	public void revokeActionForDataRequestor()
	{

		if(!isUserDataSteward)
		{
			removeAllDataActions();
		}

	}
	
	protected Message getDeletePrompt()
	{
    	return MessageVSM.ALL_USERS_AND_CONTACTS_WILL_BE_DELETED_CONFIRM;
	}		
	
	public Message getPrivacyLink()
	{
		return Message.PRIVACY_NOTICE;
	}

	
}
