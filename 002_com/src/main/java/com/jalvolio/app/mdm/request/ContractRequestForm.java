/*
 * Edits the Contract attached to a Request and records when that contract is linked, unlinked or
 * replaced. The constructor builds a related-contract popup, a go-to-contract hyperlink and groups
 * of controls bound to attribute paths through Request.contract(). setObject loads a request,
 * records the original contract and makes the contract controls hidden, editable or read-only;
 * selectContract, setContractTemplate and the supplier, contact, category and currency listeners
 * change the form in between. applyChanges creates a new Contract or enforces the selected one.
 * commitChanges then writes link tracking, deletes or hands over a replaced contract, and sets the
 * flags that createFieldTrackingForUpdate reads.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.mdm.request.action.SearchContractTemplateForRequestAction;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.app.pm.contract.ContractPopUpControl;
import com.jalvolio.app.pm.contract.ContractTemplateWrapper;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.CurrencyException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.Currency;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

import org.springframework.transaction.annotation.Transactional;

/**
 * Request form whose extra groups edit the request's contract, with link state kept across
 * setObject, applyChanges and commitChanges.
 */
public class ContractRequestForm extends RequestForm {
	/**
	 * Within this class it is used only by commitChanges, to log a failed delete or commit of a
	 * replaced contract.
	 */
	static public Logger s_log = Logger.getLogger(ContractRequestForm.class.getName());
	
	/**
	 * True only when the inherited _contractAppInstalled flag is set and the current user has the
	 * "ECM" suite application enabled; when false, setObject hides every group holding a
	 * contract-typed control.
	 */
	private boolean _contractManagementEnabled = false;

	/**
	 * Contract the request held when the form first loaded it, or on service requests the
	 * request's previous contract; commitChanges compares against it to choose link tracking and
	 * deletion, then overwrites it with the committed contract.
	 */
	private Contract _originalContract = null;
	/**
	 * Contract chosen through selectContract; while set, applyChanges puts it back on the request
	 * unless the attached contract is that object or has a different eCM id.
	 */
	private Contract _selectedContract = null;
	
	private ContractPopUpControl _relatedContractCtrl = null;
	/**
	 * Display name of the related contract, falling back to the translated NONE text when the name
	 * is null or empty.
	 */
	private String _relatedContractName = Message.NONE.getTranslatedText();
 
	/**
	 * Opens the contract's external URL in a new window; it is hidden in EDIT mode and only gets
	 * an action when the contract has an eCM id.
	 */
	private HyperlinkControl _contractLink = null;
	
	/**
	 * Shows the template name; its button runs SearchContractTemplateForRequestAction for this
	 * form.
	 */
	private ContractPopUpControl _contractTemplateCtrl = null;
	/**
	 * Message shown in the request details group, styled by setContractCreatedMsg and emptied on
	 * every mode change and refresh.
	 */
	private BaseLabel _contractCreatedMsgLabel = null;
	
	/**
	 * Template id and name written onto the contract by applyChanges; the name is stored only when
	 * the id is non-null.
	 */
	private String _contractTemplateId = null;
	private String _contractTemplateName = Message.NONE.getTranslatedText();
	
	/**
	 * Contract controls that setContractReadOnly switched off, so setContractEditable re-enables
	 * exactly those and leaves controls made read-only at construction (origin, number, status and
	 * others) untouched.
	 */
	private List<FormControl> _editableControls = new ArrayList<FormControl>();
	
	/**
	 * Last known category, compared in the category listener so the template is cleared only when
	 * the value really changes.
	 */
	private String _lastCategory = null;
	
	/**
	 * Link flags reset and set by commitChanges after its superclass call, and read by
	 * createFieldTrackingForUpdate to label tracking on contract fields.
	 */
	private Boolean _isContractLinked = false;
	private Boolean _isContractUnlinked = false;
	private Boolean _isDifferentContractLinked = false;
	/**
	 * Stays true until the first setObject outside a service request stores the previous contract;
	 * resetInstanceVariables sets it back to true.
	 */
	private boolean _initValueFlag = true;
    
	/**
	 * The steps run in display order: request-details message, related-data group with the link
	 * popup and hyperlink, the contract groups, and finally the superclass's additional groups.
	 */
	public ContractRequestForm () {
		super("Contract");
		
		if(_contractAppInstalled) {
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			// Contract editing depends on the user's "ECM" suite application, not only on the
			// contract application being installed.
			_contractManagementEnabled = user.isSuiteAppEnabled("ECM");
		}
		
		_contractCreatedMsgLabel = new BaseLabel(new Message());
		// Added to the request details group that the superclass constructor has already built.
		getGroup(MessagePGM.REQUEST_DETAILS).add(_contractCreatedMsgLabel);
		
		addGroup(Message.RELATED_DATA, 3);		
		_relatedContractCtrl = new ContractPopUpControl(MessagePGM.CONTRACT_LINK_VIEW);
		_relatedContractCtrl.setHelpText(MessagePGM.CONTRACT_LINK_VIEW_HELP);

		addControl(Request.CONTRACT, _relatedContractCtrl);
		
		_contractLink = new HyperlinkControl(MessagePGM.LINKED_CONTRACT, false);
		_contractLink.setVisible(false);
		addControl(_contractLink);
		
		// Add listener to link contract button to fill in form.
		LinkContractToRequestAction linkAction = new LinkContractToRequestAction();
		// The link action is given this form so its button can fill the form from the chosen
		// contract.
		linkAction.setMyForm(this);
		_relatedContractCtrl.getButton().addActionListener(linkAction);
		
		addContractDetails();
		
		// Called explicitly last so the additional groups follow the contract groups;
		// deferCreatingAdditionalGroups returns true to go with this call.
		super.createAdditionalGroups();
	}
	
	@Override
	protected boolean deferCreatingAdditionalGroups() {
		return true;
	}
	
	@Override
	public void setObject (Persistent object) {
		super.setObject(object);
		
		Request request = (Request)object;
		
		Contract contract = request.getContract();
		
		// In a service request the original contract comes from the request's recorded previous
		// contract; the flag is not cleared here, so this repeats on each call while the flag is
		// true.
		if(_initValueFlag && ServiceRequestContext.isServiceRequest()) {
            _originalContract = request.getPreviousContract();
        }
        
        // Outside a service request the first load records the current contract as the previous
        // one and clears the flag, so later reloads keep that first value.
        if(_initValueFlag && !ServiceRequestContext.isServiceRequest()) {
            request.setPreviousContract(contract);
            _initValueFlag = false;
        }
		
		// If no Contract, clear all fields
		if(contract == null) {
			// Resetting the template also sets origin to AUTHORED and clears type and title, so a
			// request without a contract shows no stale template data.
			clearContractFields();
			setContractTemplate(null);
		}
		
		// Only fills an empty field, so a second setObject with another contract keeps the first
		// one until commitChanges or resetInstanceVariables replaces it.
		if(_originalContract == null) {
			_originalContract = contract;
		}
		
		_lastCategory = (contract == null ? null : contract.getContractCategory());
		
		boolean contractsAllowed = false;
		boolean showContractLink = false;
		
		// Only allow contract fields to be filled if application is enbled
		if(_contractManagementEnabled) {
			contractsAllowed = true;
			String contractId = (contract == null ? null : contract.getEcmId());
			// A link action is built only for a contract with an eCM id; without one the hyperlink
			// is stripped of action, object and value.
			if (contractId != null) { // Ensures that if a link exists, the correct URL is used
				String goToContractUrl = ContractHelper.getInstance().getContractUrl(contractId);
				String features = "resizable,scrollbars,addressbar,status,location";
				HyperlinkAction action = new HyperlinkAction();
				action.setType(2);
				action.setLinkText(MessagePGM.GO_TO_CONTRACT);
				action.setText(MessagePGM.GO_TO_CONTRACT);
				action.setExternalURL(goToContractUrl, features);
				
				_contractLink.setHyperlinkAction(action);
				_contractLink.setEditable(true);
				_contractLink.setObject(getObject());
				showContractLink = true;
			}
			else {
				_contractLink.setHyperlinkAction(null);
				_contractLink.setEditable(false);
				_contractLink.setObject(null);
				_contractLink.setValue(null);
			}
			
			// The link is visible in view and other non-edit modes whether or not it has an
			// action.
			_contractLink.setVisible(getMode() != FormMode.EDIT);
			
			// Name and template name fall back to the translated NONE text when the contract is
			// null or the value is empty.
			_relatedContractName = (contract == null ? null : contract.getName());
			if (StringUtil.isEmptyString(_relatedContractName)) {
				_relatedContractName = Message.NONE.getTranslatedText();
			}
			
			_contractTemplateId = (contract == null ? null : contract.getEcmTemplateId());
			_contractTemplateName = (contract == null ? null : contract.getTemplateName());
			if (StringUtil.isEmptyString(_contractTemplateName)) {
				_contractTemplateName = Message.NONE.getTranslatedText();
			}
			
		}
		
		// Outside contract management the template control is filled with whatever template name
		// the field still holds.
		_relatedContractCtrl.setControlValue(contract);
		_contractTemplateCtrl.setControlValue(_contractTemplateName);
		
		// Hide contract editing fields in case form is being used for a non-Contract request
		if(!contractsAllowed) {
			// Hides each group that contains at least one control whose attribute path passes
			// through Contract; the break stops after the first match in a group.
			for (ControlGroup group: getControlGroups()) {
				for (FormControl ctrl: group.getControls()) {
					if(isAttributeOfType(ctrl.getAttribute(), Contract.DEFINITION)) {
						group.setVisible(false);
						break;
					}
				}
			}
		}
		// Allow limited editing of contract info in Contract Request if appropriate
		else if(!showContractLink && Contract.DEFINITION.isUpdatable()) { // go to contract link should be visible when there is a reference to a valid Contract
			// Editable only when there is no link to an eCM contract and Contract is updatable;
			// changeSupplier then narrows the external contacts to the contract's supplier, or to
			// all ECM users when there is none.
			setContractEditable();
			
			changeSupplier(contract == null? null : contract.getSupplier());
		}
		else {
			// Reached when the contract has an eCM id or Contract is not updatable.
			setContractReadOnly();
		}
	}
	
	@Override
	protected void doTypeChanged() {
		// Changing the request type clears the related-contract control, the contract fields, the
		// selection and the request's contract before the superclass handles the change.
		FormControl contractCtrl = getControl(Request.CONTRACT);
		if(contractCtrl != null) {
			contractCtrl.setValue(null);
		}
		
		// Clear any contract information in the form
		Request request = (Request) getObject();
		if (request != null) {
			clearContractFields();
			_selectedContract = null;
			request.setContract(null);
		}
		super.doTypeChanged();
	}
	
	private void addContractDetails() {
		// Builds the contract groups in order: details, dates, parties, status, terms and info;
		// every control is bound to a path under Request.contract(), so isAttributeOfType finds
		// them later.
		addGroup(Message.CONTRACT_DETAILS, 1);
		
		FormControl contractNameCtrl = addControl(Request.contract().name());
		// Maximum length of 128 applies only when the name is rendered as a text field.
		if(contractNameCtrl instanceof TextFieldControl) {
			((TextFieldControl) contractNameCtrl).setMaxLength(128);
		}
		
		final FormControl categoryCtrl = addControl(Request.contract().contractCategory());
		
		categoryCtrl.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only a real category change clears the template; setContractTemplate updates
				// _lastCategory itself, so filling the category from a template does not clear it
				// again.
				String category = (String)categoryCtrl.getValue();
				if (!ObjectUtil.equals(category, _lastCategory)) {
					// Clear selected template and template-derived fields
					setContractTemplate(null);
					_lastCategory = category;
				}
			}
		});
		
		_contractTemplateCtrl = new ContractPopUpControl(MessagePGM.CONTRACT_TEMPLATE);
		addControl(Request.contract().templateName(), _contractTemplateCtrl);
		_contractTemplateCtrl.getButton().addActionListener(new SearchContractTemplateForRequestAction(this));
		_contractTemplateCtrl.setHelpText(Request.contract().templateName().getDescription());
		
		// Origin, type, number, total, termination date, status, approval status, created by,
		// creation date and eCM id are read-only; they are set by templates, applyChanges or
		// elsewhere.
		FormControl originCtrl = addControl(Request.contract().origin());
		originCtrl.setEditable(false);
		
		FormControl classCtrl = addControl(Request.contract().type());
		classCtrl.setEditable(false);
		
		FormControl contractNumberCtrl = addControl(Request.contract().contractNumber());
		contractNumberCtrl.setEditable(false);
		
		addControl(Request.contract().title(), ControlType.TEXT_FIELD);
		
		final FormControl currencyCtrl = addControl(Request.contract().currency());
		currencyCtrl.addActionListener(new BaseActionListener(){
			public void actionPerformed(ActionEvent e) {
				doCurrencyChanged();
			}
		});
		
		FormControl contractTotalCtrl = addControl(Request.contract().contractTotal());
		contractTotalCtrl.setEditable(false);
		
		addGroup(MessagePGM.CONTRACT_DATES, 1);
		
		DateControl startDateCtrl = (DateControl) addControl(Request.contract().effectiveStartDate());
		startDateCtrl.setTimeVisible();
		
		DateControl endDateCtrl = (DateControl) addControl(Request.contract().effectiveEndDate());
		endDateCtrl.setTimeVisible();
    	
		DateControl executionDateCtrl = (DateControl) addControl(Request.contract().executionDate());
    	executionDateCtrl.setTimeVisible();
    	
    	DateControl terminationDateCtrl = (DateControl) addControl(Request.contract().terminationDate());
    	terminationDateCtrl.setTimeVisible();
    	terminationDateCtrl.setEditable(false);
    	
		addGroup(MessagePGM.CONTRACT_PARTIES, 1);
    	
    	FormControl ownerCtrl = addControl(Request.contract().owningOrganization(), ControlType.POPUP_LIST);
    	ownerCtrl.setHelpText(MessagePGM.OWNING_ORGANIZATION_HELP);
    	if(ownerCtrl instanceof PopupListControl) {
    		PopupListControl popup = (PopupListControl) ownerCtrl;
    		// Owning organizations are limited to those allowed by row-level security that are
    		// Public, or Restricted with "ECM" in their top-level organization's applications.
    		ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity().and(
    								Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name()).or(
    				                Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name()).and(
    				                    Organization.topLevelOrg().organizationDetail().orgApps().contains("ECM"))));
    		popup.setRowLevelSecurity(rls);
    	}
    	
    	FormControl intPartyCtrl = addControl(Request.contract().primaryOrganization(), ControlType.POPUP_LIST);
    	intPartyCtrl.setHelpText(MessagePGM.PRIMARY_INTERNAL_PARTY_HELP);
    	if(intPartyCtrl instanceof PopupListControl) {
    		PopupListControl popup = (PopupListControl) intPartyCtrl;
    		// Same organization filter as the owning organization popup.
    		ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity().and(
    								Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name()).or(
    				                Organization.organizationDetail().scope().isEqualTo(AppScope.Restricted.name()).and(
    				                    Organization.topLevelOrg().organizationDetail().orgApps().contains("ECM"))));
    		popup.setRowLevelSecurity(rls);
    	}
    	
    	FormControl intContactCtrl = addControl(Request.contract().primaryContact(), ControlType.POPUP_LIST);
    	intContactCtrl.setHelpText(MessagePGM.PRIMARY_INTERNAL_CONTACT_HELP);
    	if(intContactCtrl instanceof PopupListControl) {
    		PopupListControl popup = (PopupListControl) intContactCtrl;
    		// Internal contacts are internal users whose "ECM" application is enabled.
    		ObjectQuery rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and(
    								InternalUserAdministratorRole.internalUserExpr.and(
    								ApplicationUser.applications().enabled().isTrue().and(
    								ApplicationUser.applications().name().isEqualTo("ECM"))));
    		popup.setRowLevelSecurity(rls);
    	}
    	
    	final FormControl extPartyCtrl = addControl(Request.contract().supplier(), ControlType.POPUP_LIST);
    	extPartyCtrl.setHelpText(MessagePGM.PRIMARY_EXTERNAL_PARTY_HELP);
    	if(extPartyCtrl instanceof PopupListControl) {
    		PopupListControl popup = (PopupListControl) extPartyCtrl;
    		// External parties are suppliers whose data source is internal and named "ECM";
    		// changing one reloads the external contact list through changeSupplier.
    		ObjectQuery rls = Supplier.DEFINITION.getRowLevelSecurity().and(
    								Supplier.dataSource().isInternal().isTrue().and(
    								Supplier.dataSource().name().isEqualTo("ECM")));
    		popup.setRowLevelSecurity(rls);
    		
            // Filter users based on selected supplier when supplier changes 	
    		popup.addActionListener(new BaseActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				Supplier supplier = (Supplier)extPartyCtrl.getValue();
    				changeSupplier(supplier);
    			}
    		});
    	}
    	
    	final FormControl extContactCtrl = addControl(Request.contract().primaryExternalUser(), ControlType.POPUP_LIST);
    	extContactCtrl.setHelpText(MessagePGM.PRIMARY_EXTERNAL_CONTACT_HELP);
    	// Choosing an external contact may in turn change the supplier to match the contact,
    	// through changeExternalContact.
    	extContactCtrl.addActionListener(new BaseActionListener() {
    		public void actionPerformed (ActionEvent e) {
    			ApplicationUser extContact = (ApplicationUser)extContactCtrl.getValue();
    			changeExternalContact(extContact);
    		}
    	});
    	
    	addGroup(MessagePGM.CONTRACT_STATUS, 1);
    	
		FormControl statusCtrl = addControl(Request.contract().status());
		statusCtrl.setEditable(false);
		FormControl approvalStatusCtrl = addControl(Request.contract().approvalStatus());
		approvalStatusCtrl.setEditable(false);
		// Sub-status is the only editable control in the status group.
		addControl(Request.contract().subStatus());
		
		// The terms group is created with no controls here.
		addGroup(MessagePGM.CONTRACT_TERMS, 1);
		
		addGroup(MessagePGM.CONTRACT_INFO, 1);

		FormControl createdByCtrl = addControl(Request.contract().createdBy());
		createdByCtrl.setEditable(false);
		FormControl createDateCtrl = addControl(Request.contract().creationDate());
		createDateCtrl.setEditable(false);
		FormControl ecmIdCtrl = addControl(Request.contract().ecmId());
		ecmIdCtrl.setEditable(false);
		
	}
	
	// Restrict the applicable external contacts to the selected supplier
	private void changeSupplier(Supplier supplier) {
		List sysUserNamesToIgnore = Arrays.asList(new String[] { "admin", "######", "###System###", "Scheduler", "io__uploader", "sadmin",
		                                                         "sourcingAdmin", "thirdpartysignadmin"});
		FormControl extContactCtrl = getControl(Request.contract().primaryExternalUser());
		if(extContactCtrl instanceof PopupListControl) {
			BaseTable extContactTable = ((PopupListControl)extContactCtrl).getTable();
			
			if(supplier == null) {
				ObjectQuery rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and(
						ApplicationUser.applications().enabled().isTrue().and(
						ApplicationUser.applications().name().isEqualTo("ECM")).and(
						ApplicationUser.USERNAME.isNotContainedIn(sysUserNamesToIgnore)));
				extContactTable.setRowLevelSecurity(rls);
				// The table is reset after its query changes so the popup lists rows under the new
				// filter.
				extContactTable.reset();
				extContactCtrl.setValue(null);
			}
			else {
				ObjectQuery rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and(
						ApplicationUser.applications().enabled().isTrue().and(
						ApplicationUser.applications().name().isEqualTo("ECM").and(
						ApplicationUser.applications().supplier().id().isEqualTo(supplier.getId()))));
				extContactTable.setRowLevelSecurity(rls);
				extContactTable.reset();
				
				ApplicationUser currentExtContact = (ApplicationUser)extContactCtrl.getValue();
				if(currentExtContact != null) {
					SuiteApplication contractsApp = currentExtContact.getSuiteApplication("ECM");
					Supplier contractsAppSupplier = (contractsApp != null && contractsApp.isEnabled() ? contractsApp.getSupplier() : null);
					if(!ObjectUtil.equals(supplier, contractsAppSupplier)) {
						extContactCtrl.setValue(null);
					}
				}
			}
		}
	}
	
	/**
	 * Keeps supplier and contact consistent from the contact side: if the contact's enabled "ECM"
	 * supplier differs from the selected supplier, the supplier control takes that value, which is
	 * null when the contact has no such application. A null contact changes nothing.
	 */
	private void changeExternalContact(ApplicationUser extContact) {
		FormControl extPartyCtrl = getControl(Request.contract().supplier());
		if(extPartyCtrl instanceof PopupListControl) {
			Supplier currentSupplier = (Supplier)extPartyCtrl.getValue();
			if(extContact != null) {
				SuiteApplication contractsApp = extContact.getSuiteApplication("ECM");
				Supplier contractsAppSupplier = (contractsApp != null && contractsApp.isEnabled() ? contractsApp.getSupplier() : null);
				
				if(!ObjectUtil.equals(currentSupplier, contractsAppSupplier)) {
					extPartyCtrl.setValue(contractsAppSupplier);
					
					// TODO: Figure out how to refresh just this control!
					FormControl extContactCtrl = getControl(Request.contract().primaryExternalUser());
					if(extContactCtrl instanceof PopupListControl) {
						BaseTable extContactTable = ((PopupListControl)extContactCtrl).getTable();
						
						// A null supplier uses Expression.EVERYTHING, so the list falls back to
						// all users with an enabled "ECM" application.
						ObjectQuery rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and(
								ApplicationUser.applications().enabled().isTrue().and(
								ApplicationUser.applications().name().isEqualTo("ECM").and(
									contractsAppSupplier == null? Expression.EVERYTHING :
								    ApplicationUser.applications().supplier().id().isEqualTo(contractsAppSupplier.getId()))));
						extContactTable.setRowLevelSecurity(rls);
						extContactTable.reset();
					}
				}
			}
		}
	}
	
	/**
	 * Null-safe helpers that skip attributes with no control on the form.
	 */
	private Object getControlValue (Attribute attribute) {
		FormControl control = getControl(attribute);
		return (control == null? null : control.getValue());
	}
	
	private void setControlValue (Attribute attribute, Object value) {
		FormControl control = getControl(attribute);
		if(control != null) {
			control.setValue(value);
		}
	}
	
	/**
	 * When a currency is chosen, each currency control that holds an amount gets the request start
	 * date as the conversion date and is converted to the new currency; controls with no amount
	 * and a null currency are left alone.
	 */
	private void doCurrencyChanged() {
		// handle currency amounts: set the selected currency on all amount fields
		// using the date from this form, and convert to selected amount
		// if there is already an amount set
		Currency currency = (Currency) getControl(Request.contract().currency()).getValue();
		for (FormControl ctrl: getControls()) {
			if ((Object) ctrl instanceof CurrencyControl) {
				CurrencyControl control = (CurrencyControl) (Object) ctrl;
				if (currency != null) {
					CurrencyAmount amount = control.getCurrencyAmount();
					if (amount == null) continue;
					// update amount date with start date as
					// basis for conversion
					Date startDate = (Date)getControl(Request.START_DATE).getValue();
					amount.setDate(startDate);
					control.setCurrency(currency);
					
					// set new amount to return required precision
					try {
						// The currency is already set on the control before this conversion, so
						// when conversion fails only the value stays as it was.
						amount = amount.toCurrency(currency);
						control.setValue(amount);
					} catch (CurrencyException e) {
						// unable to convert: ignore, the control keeps its current value
					} 
				}
			}
		}
	}
	
	/**
	 * Set a contract template and actually populate this request form with the
	 * fields from the template.
	 */
	public void setContractTemplate(ContractTemplateWrapper template) {
		// Origin is set to AUTHORED whether or not a template is given. A null template clears id,
		// name, type and title but leaves the category as it is; a template copies its category,
		// type and title and updates _lastCategory first so the category listener does not undo
		// the selection.
		setControlValue(Request.contract().origin(), "AUTHORED");
		
		if (template == null) {
			_contractTemplateId = null;
			_contractTemplateName = Message.NONE.getTranslatedText();
			setControlValue(Request.contract().type(), null);
			setControlValue(Request.contract().title(), null);
		}
		else {
			_contractTemplateId = template.getEcmId();
			_contractTemplateName = template.getName();
			_lastCategory = template.getContractCategory();
			setControlValue(Request.contract().contractCategory(), template.getContractCategory());
			setControlValue(Request.contract().type(), template.getType());
			setControlValue(Request.contract().title(), template.getTitle());			
		}
		
		// The template control is refreshed and its action fired so that it shows the new name.
		_contractTemplateCtrl.setControlValue(_contractTemplateName);
		_contractTemplateCtrl.doActionPerformed();
	}
	
	/**
	 * Returns true if the attribute given is an attribute path through the given type
	 */
	private boolean isAttributeOfType (Attribute attribute, Type bodType) {
		if (!(attribute instanceof AttributePath)) return false;
		
		for (Attribute subAttribute: ((AttributePath) attribute).getAttributes()) {
			if (ObjectUtil.equals(subAttribute.getType(), bodType)) return true;
		}
		
		return false;
	}
	

	
	/**
	 * This makes all contract-specific controls non-editable in edit mode.
	 */
	private void setContractReadOnly () {
		// Only EDIT mode is affected; other modes leave editability as it is.
		if (getMode() != FormMode.EDIT) return;
		
		// Keep track of now-noneditable controls to allow editing them later
		for (FormControl ctrl: getControls()) {
			if (isAttributeOfType(ctrl.getAttribute(), Contract.DEFINITION)) {
				if (ctrl.isEditable()) {
					_editableControls.add(ctrl);
					ctrl.setEditable(false);
				}
			}
		}
	}
	
	/**
	 * This makes all non-editable contract-specific controls editable
	 */
	private void setContractEditable () {
		// Only controls recorded by setContractReadOnly are re-enabled, so controls made read-only
		// at construction stay read-only.
		if (getMode() != FormMode.EDIT) return;
		
		for (FormControl ctrl: _editableControls) {
			ctrl.setEditable(true);
		}
	}
	
	private void clearContractFields () {
		// Each contract-typed control goes back to its default value; the request's contract
		// object is not touched here.
		for (FormControl ctrl: getControls()) {
			if (isAttributeOfType(ctrl.getAttribute(), Contract.DEFINITION)) {
				ctrl.setValue(ctrl.getDefault());
			}
		}
	}
	
	@Override
	public void setMode (FormMode mode) {
		super.setMode(mode);
		
		// The created message is cleared on every mode change.
		resetContractCreatedMsg();
		
		// Configuration mode uses the same edit label and help text as EDIT mode.
		if(mode == FormMode.EDIT || mode == FormMode.CONFIGURATION) {
			_relatedContractCtrl.setLabel(MessagePGM.CONTRACT_LINK_EDIT);
			_relatedContractCtrl.setHelpText(MessagePGM.CONTRACT_LINK_REQUEST_HELP);
		}
		else {
			_relatedContractCtrl.setLabel(MessagePGM.CONTRACT_LINK_VIEW);
			_relatedContractCtrl.setHelpText(MessagePGM.CONTRACT_LINK_VIEW_HELP);
		}
		
		Request request = (Request)getObject();
		Contract contract = (request == null? null : request.getContract());
		
		// A related contract that has an eCM ID, or a contract type that is not
		// updatable, keeps the contract fields non-editable
		if ((contract != null && contract.getEcmId() != null) || !Contract.DEFINITION.isUpdatable()) {
			setContractReadOnly();
		}
		else if(mode == FormMode.EDIT) {
			setContractEditable();
		}
		else if(mode == FormMode.CONFIGURATION) {
			((Hyperlink)_contractLink.getControl()).setText(MessagePGM.GO_TO_CONTRACT);
			_contractLink.setVisible(true);
		}
		
		// The link is hidden in EDIT mode after the branches above, including when the contract is
		// read-only.
		if(mode == FormMode.EDIT) {
			_contractLink.setVisible(false);
		}
	}
	
	/**
	 * Records the choice, then detaches the contract and applies the form's values to the request
	 * while no contract is attached, so they are not written onto the chosen contract, before
	 * attaching it and reloading. Choosing null while the original contract is unsaved restores
	 * that original and clears the fields.
	 */
	public void selectContract (Contract contract) throws ValidationException {
		_selectedContract = contract;
		
		if(contract == null && _originalContract != null && !_originalContract.isSaved()) {
			contract = _originalContract;
			clearContractFields();
		}
		
		Request request = (Request) getObject();
		request.setContract(null);
		_relatedContractCtrl.setControlValue(null);
		applyChanges(request);
		request.setContract(contract);
		setObject(request);
	}
	
	/**
	 * Sanity checks the effective start and end dates
	 */
	@Override
	public void validateControls () throws ValidationException {
		super.validateControls();
		
		Date startDate = (Date)getControlValue(Request.contract().effectiveStartDate());
		Date endDate = (Date)getControlValue(Request.contract().effectiveEndDate());
		
		if(startDate != null && endDate != null && !startDate.before(endDate)) {
			throw new ValidationException(MessagePGM.EFFECTIVE_END_DATE_CANNOT_BE_BEFORE_EFFECTIVE_START_DATE);
		}
	}
	
	@Override
	public void applyChanges() throws ValidationException {
		Request request = (Request)getObject();
		Contract contract = request.getContract();
		
		if(contract == null && _selectedContract == null) {
			contract = Contract.DEFINITION.newInstance();
			request.setContract(contract);
			_relatedContractCtrl.setControlValue(contract);
		}
		
		super.applyChanges();
		
		if(contract != null && 
		   (_selectedContract == null || 
		    contract == _selectedContract ||
			!ObjectUtil.equals(contract.getEcmId(),
			                   _selectedContract.getEcmId()))) {
			if (contract != null) {
				contract.setEcmTemplateId(_contractTemplateId);
				contract.setTemplateName(_contractTemplateId == null ? null : _contractTemplateName);
                
                // Created-by, creation date and contract number are filled only when empty, so an
                // existing contract keeps its values; the number defaults to 0.
                if(contract.getCreatedBy() == null) {
                    contract.setCreatedBy((ApplicationUser)Application.getInstance().getApplicationUser());
                }
                
                if(contract.getCreationDate() == null) {
                    contract.setCreationDate(new Date());
                }
                
                if(contract.getContractNumber() == null) {
                    // default to 0
                    contract.setContractNumber(0);
                }
			}
		}
		else {
			contract = _selectedContract; // always enforce selection
			request.setContract(contract);
		}
	}
	
	// Commit, track linking changes and remove a replaced contract that has no eCM ID.
	@Override
	@Transactional
	public void commitChanges() throws PersistenceException {
		super.commitChanges();
		
		Request request = (Request) getObject();
		Contract contract = request.getContract();
		
		String origEcmId = (_originalContract == null ? null : _originalContract.getEcmId());
		
		_isContractLinked = false;
		_isContractUnlinked = false;
		_isDifferentContractLinked = false;
        
	    if(isUpdating()) {
			if(origEcmId != null) {
				// Unlink previous contract
				if(contract == null || contract.getEcmId() == null) {
					_isContractUnlinked = true;
					
					FieldTracking trackingOnPrevContract =
						FieldTracking.createTrackingForUpdate(_originalContract,
								Request.ID.getFormLabel(), request.getId(), null, MessagePGM.CONTRACT_UNLINKED_FROM_REQUEST);
						
					PersistenceService.getInstance().saveOrUpdate(trackingOnPrevContract);
				}
				else if(contract.getEcmId() != null && !_originalContract.getEcmId().equals(contract.getEcmId())) {
					_isDifferentContractLinked = true;
					
					FieldTracking trackingOnPrevContract =
						FieldTracking.createTrackingForUpdate(_originalContract,
								Request.ID.getFormLabel(), request.getId(), null, MessagePGM.CONTRACT_UNLINKED_FROM_REQUEST);
					FieldTracking trackingOnContract =
						FieldTracking.createTrackingForUpdate(contract,
								Request.ID.getFormLabel(), null, request.getId(), MessagePGM.CONTRACT_LINKED_TO_REQUEST);
					
					PersistenceService.getInstance().saveOrUpdate(trackingOnPrevContract);
					PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
				}
			}
			else if(origEcmId == null && contract != null && contract.getEcmId() != null) {
				// A contract is linked where no linked contract was before
				_isContractLinked = true;
				
				FieldTracking trackingOnContract =
					FieldTracking.createTrackingForUpdate(contract,
							Request.ID.getFormLabel(), null, request.getId(), MessagePGM.CONTRACT_LINKED_TO_REQUEST);
				
				PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
			}
		}
		
		// If the existing request had a contract that was created separately from the eCM contract,
		// it needs to be deleted after the related contract is updated.
		try {
			
			// A replaced original that is saved and has no eCM id is deleted and committed at once
			// outside a service request; inside one it is handed to the request for later
			// deletion.
			if ((_originalContract != contract) && (_originalContract != null) && (_originalContract.isSaved()) && 
			    (_originalContract.getEcmId() == null)) {
				if(!ServiceRequestContext.isServiceRequest()) {
				    _originalContract.delete(true);
				    PersistenceService.getInstance().commit();
				}
				else {
					request.setOriginalContractToBeDeleted(_originalContract);
				}
			}
			
			// A replaced original with an eCM id is handed over for deletion only in a service
			// request.
			if(_originalContract != contract && _originalContract != null &&
			   _originalContract.getEcmId() != null && ServiceRequestContext.isServiceRequest()) {
				request.setOriginalContractToBeDeleted(_originalContract);
			}
	    }
		catch(PersistenceException e) {
			// A failed delete or commit is only logged, so commitChanges still completes.
			s_log.error(e);
		}
		finally {
		    // Runs even after a failure, so the next commit compares against the contract just
		    // committed.
		    _originalContract = contract;
		}
	}
	
	public String getLastCategory () {
		return _lastCategory;
	}
		
	/**
	 * Sets an empty message, which clears the label's text.
	 */
	public void resetContractCreatedMsg() {
		_contractCreatedMsgLabel.setText(new Message());
	}
	
	public BaseLabel getContractCreatedMsg() {
		return _contractCreatedMsgLabel;
	}
	
	public void setContractCreatedMsg(Message msg) {
		// The label is styled green, left-aligned and given fixed margins before the message is
		// shown.
		_contractCreatedMsgLabel.setForeground(BaseColor.FOREST_GREEN);ColumnLayoutData cld = new ColumnLayoutData();
		Insets margin = new Insets(15, 10, 0, 10);
		cld.setInsets(margin);
		cld.setAlignment(BaseAlignment.ALIGN_LEFT);
		_contractCreatedMsgLabel.setLayoutData(cld);
		_contractCreatedMsgLabel.setText(msg);
	}
	@Override
	public void doRefresh () {
		// In VIEW mode the original, selected contract and init flag are reset, so the next
		// setObject captures the original contract again.
		resetContractCreatedMsg();
		if (ObjectUtil.equals(getMode(), FormMode.VIEW)) {
			resetInstanceVariables();
		}
		super.doRefresh();
	}
	
	/**
	 * On insert, a contract with an eCM id gets tracking on both the request and the contract; a
	 * persistence failure is rethrown unchecked.
	 */
	protected void insertAdditionalTrackingForInsert() {
		Request request = (Request)getObject();
		Contract contract = request.getContract();

		if(contract != null && contract.getEcmId() != null) {
			FieldTracking trackingOnRequest =
				FieldTracking.createTrackingForUpdate(request,
					Contract.NAME.getFormLabel(), null, contract.getName(), MessagePGM.CONTRACT_LINKED);
			FieldTracking trackingOnContract =
				FieldTracking.createTrackingForUpdate(contract,
					Request.ID.getFormLabel(), null, request.getId(), MessagePGM.CONTRACT_LINKED_TO_REQUEST);
			
			try {
				PersistenceService.getInstance().saveOrUpdate(trackingOnRequest);
				PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
			}
			catch(PersistenceException e) {
				throw new RMRuntimeException(e);
			}
		}
	}
	
	@Override
	protected FieldTracking createFieldTrackingForUpdate (Attribute attribute, Object oldValue, Object newValue) {
		String attributeName = attribute.getName();
		// Ignore 'contract' column, as link vs. unlink tracking is handled in commit changes
		if (attributeName.equals(Request.CONTRACT.getName()) ||
		    attributeName.equals("createdBy") || 
		    attributeName.equals("creationDate")) {
			return null;
		}
		
		FieldTracking tracking = super.createFieldTrackingForUpdate(attribute, oldValue, newValue);
		
		Message trackingDescription = null;
		// A link or a different link takes priority over an unlink; only contract-path attributes
		// get the link description.
		if(_isContractLinked || _isDifferentContractLinked) {
			trackingDescription = MessagePGM.CONTRACT_LINKED;
		}
		else if(_isContractUnlinked) {
			trackingDescription = MessagePGM.CONTRACT_UNLINKED;
		}
		
		if((attribute instanceof AttributePath) &&
		   isAttributeOfType(attribute, Contract.DEFINITION) &&
		   trackingDescription != null) {
			tracking.setDescription(trackingDescription);
		}
		
		return tracking;
	}
	
	/**
	 * Clears selection state so the next load behaves like the first one.
	 */
	private void resetInstanceVariables() {
		_originalContract = null;
	    _selectedContract = null;
	    _initValueFlag = true;
	}
	
}
