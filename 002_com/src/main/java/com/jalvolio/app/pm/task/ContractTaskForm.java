package com.jalvolio.app.pm.task;

import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.app.pm.contract.ContractPopUpControl;
import com.jalvolio.app.pm.contract.ContractTemplateWrapper;
import com.jalvolio.app.pm.task.action.LinkContractToTaskAction;
import com.jalvolio.app.pm.task.action.SearchContractTemplateForTaskAction;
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
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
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

public class ContractTaskForm extends TaskForm {

	public static Logger s_log = Logger.getLogger (ContractTaskForm.class.getName());
	
	//whether any of the contract management applications are enabled
	private boolean _contractManagementEnabled = false;

	//the original contract when this task form was loaded
	private Contract _originalContract = null;
	
	//the contract that is currently selected on this form or null if 
	//no contact is selected (can be a different object from the original contract)
	private Contract _selectedContract = null;
	
	//the related contract being viewed on the task or the contract link for sourcing
	private ContractPopUpControl _relatedContractCtrl = null;
	
	private String _relatedContractName = Message.NONE.getTranslatedText();

    //hyperlink to view a related contract in the contracts application
	//or contract link for sourcing
	private HyperlinkControl _contractLink = null; 
	
	//popup showing the selected contract template
    private ContractPopUpControl _contractTemplateCtrl = null;
	
    // message label that appears on task Form and informs user that contract was created
    private BaseLabel _contractCreatedMsgLabel = null;
    
	//ECM ID of the selected contract template (if there is one)
	private String _contractTemplateId = null;
	
	//the name of the selected contract template (if there is one)
	private String _contractTemplateName = Message.NONE.getTranslatedText(); 
	
	//the contract controls that were made read-only and are made editable again
	//when the contract can be edited
	private List<FormControl> _editableControls = new ArrayList <FormControl> ();
	
	//the category of the last selected contract
	private String _lastCategory = null;

	private Boolean _isDifferentContractLinked = false, _isContractUnlinked = false, _isContractLinked = false;
	private boolean _initValueFlag = true; 
	
	public ContractTaskForm () {
		super ("Contract");
		
		// The contract management flag stays false unless the contract application is installed
		// and the user has ECM enabled.
		if (_contractAppInstalled) {
			//if no contract management apps are enabled, the tab should not be displayed
			ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();
			_contractManagementEnabled = user.isSuiteAppEnabled ("ECM");
		}
		//add message label which is invisible unless contract is created or updated and user is redirected to task form 
		_contractCreatedMsgLabel = new BaseLabel (new Message ());
		getGroup (Message.TASK_DETAILS).add (_contractCreatedMsgLabel);
		//add related data controls
		addGroup (Message.RELATED_DATA, 3);
		
		_relatedContractCtrl = new ContractPopUpControl (MessagePGM.CONTRACT_LINK_VIEW);
		_relatedContractCtrl.setHelpText (MessagePGM.CONTRACT_LINK_VIEW_HELP);
		addControl (Task.CONTRACT, _relatedContractCtrl);
		
		//add related contract hyperlink that is only displayed on output if the
		//task CONTRACT form "control" is linked to it		
		_contractLink = new HyperlinkControl (MessagePGM.LINKED_CONTRACT, false);
		_contractLink.setVisible (false);	
		addControl (_contractLink);
		
	    // The link button is handled by LinkContractToTaskAction, which receives this form.
	    LinkContractToTaskAction linkAction = new LinkContractToTaskAction ();
	    linkAction.setMyForm (this);
	    _relatedContractCtrl.getButton ().addActionListener (linkAction);

	    //add fields from the contract
	    addContractDetails ();
	}

	/*
	 * This method is overridden to set the default state and value of each control
	 */
	
	public void setObject (Persistent object) {
		super.setObject (object);
		Task task = (Task)object;
		Contract contract = task.getContract();
		
		//in a service request the original contract is taken from the task's
		//previous contract
		if (_initValueFlag && ServiceRequestContext.isServiceRequest()) {
			_originalContract = task.getPreviousContract ();
		}
		// On the first load outside a service request, the current contract is recorded as the
		// previous one. The flag is cleared only here, so later calls skip both branches until
		// resetInstanceVariables sets it again.
		if (_initValueFlag && !ServiceRequestContext.isServiceRequest()) {
			task.setPreviousContract(contract);
			_initValueFlag = false;
		}
		if (contract == null) {
			clearContractFields ();
			setContractTemplate (null);
		}
		
		// The original contract is set only once. Later setObject calls keep it until
		// commitChanges or resetInstanceVariables replaces it.
		if (_originalContract == null) {
			_originalContract = contract;
		}
		
		//save the contract category so we can detect "changes" in it
		_lastCategory = (contract == null) ? null : contract.getContractCategory();
		
		//true if the user has permission to view/edit contracts
		boolean contractsAllowed = false;

		boolean showContractLink = false;

		if (_contractManagementEnabled) {
			contractsAllowed = true;
			String contractId = (contract == null) ? null : contract.getEcmId();
			
			if (contractId != null) {			
				ContractHelper helper = ContractHelper.getInstance();
				String goToContractUrl = helper.getContractUrl (contractId);
				
				String features = "resizable,scrollbars,addressbar,status,location";
				HyperlinkAction action = new HyperlinkAction ();
			    action.setType (2);
			    action.setLinkText (MessagePGM.GO_TO_CONTRACT);
			    action.setText (MessagePGM.GO_TO_CONTRACT);
			    action.setExternalURL (goToContractUrl, features);
			    _contractLink.setHyperlinkAction (action);
			    
			    _contractLink.setEditable (true);
			    _contractLink.setObject (getObject());
			    showContractLink = true;	    
			} else {
			    _contractLink.setHyperlinkAction (null);
				_contractLink.setEditable (false);
			    _contractLink.setObject (null);
			    _contractLink.setValue (null);
			}
			
			//show the contract link in view mode
			_contractLink.setVisible (getMode() != FormMode.EDIT);

			_relatedContractName = (contract == null) ? null : contract.getName();
			if (StringUtil.isEmptyString (_relatedContractName)) {
				_relatedContractName = Message.NONE.getTranslatedText();
			}
		
			_contractTemplateId = (contract == null) ? null : contract.getEcmTemplateId();
			_contractTemplateName = (contract == null) ? null : contract.getTemplateName();
		    if (StringUtil.isEmptyString (_contractTemplateName)) {
		    	_contractTemplateName = Message.NONE.getTranslatedText();
		    }
		}
		
	    _relatedContractCtrl.setControlValue (contract);
	    _contractTemplateCtrl.setControlValue (_contractTemplateName);

		// Without contract management, every group that has any contract field is hidden as a
		// whole.
		if (!contractsAllowed) {
			//contract detail tab fields should be hidden
			List<ControlGroup> ctrlGroups = this.getControlGroups();
			for (ControlGroup group : ctrlGroups) {
			    for (FormControl ctrl : group.getControls ()) {
			    	Attribute attr = ctrl.getAttribute();
			    	if (isAttributeOfType (attr, Contract.DEFINITION)) {
			    		//if any field on the contract tab should be hidden, then hide them all
			    		group.setVisible (false);
			    		break;
			    	}
			    }
			}
		} else {
	    	//if there is no ECM ID, then it is a new contract that can be edited			
			if (showContractLink || !Contract.DEFINITION.isUpdatable()) {			    
			    setContractReadOnly ();		        
			} else {
			    setContractEditable ();
			    changeSupplier (contract == null ? null : contract.getSupplier());			    
			}
		}
	}

	protected void doTypeChanged () {
		//clear the contract link
		FormControl contractCtrl = getControl (Task.CONTRACT);
		
		if (contractCtrl != null) {
			contractCtrl.setValue (null);
		}
		
		Task task = (Task)getObject();
		if (task != null) {
			clearContractFields ();
			_selectedContract = null;
			task.setContract (null);
		}
		super.doTypeChanged ();
	}
	
	private void addContractDetails () {
	    addGroup (Message.CONTRACT_DETAILS, 1);
	    FormControl contractNameCtrl = addControl (Task.contract().name());
	    if (contractNameCtrl instanceof TextFieldControl) {
	    	((TextFieldControl)contractNameCtrl).setMaxLength (128);
	    }
	    final FormControl categoryCtrl = addControl (Task.contract().contractCategory()); 
	    categoryCtrl.addActionListener (new BaseActionListener () {
		    public void actionPerformed (ActionEvent e) {
		    	String category = (String)categoryCtrl.getValue();
		        // A real category change clears the chosen template, because templates belong to a
		        // category.
		        if (!ObjectUtil.equals (category, _lastCategory)) {
		        	//if the contract category changes, the contract template should be cleared
		        	setContractTemplate (null);
		        	_lastCategory = category;
		        }
		    }
	    });

	    _contractTemplateCtrl = new ContractPopUpControl (MessagePGM.CONTRACT_TEMPLATE);
	    addControl (Task.contract().templateName(), _contractTemplateCtrl);
	    _contractTemplateCtrl.getButton().addActionListener (new SearchContractTemplateForTaskAction (this));	    
	    _contractTemplateCtrl.setHelpText (Task.contract().templateName().getDescription());
	    FormControl originCtrl = addControl (Task.contract().origin());
	    originCtrl.setEditable (false);
	    FormControl classCtrl = addControl (Task.contract().type());
	    classCtrl.setEditable (false);
	    FormControl contractNumberCtrl = addControl (Task.contract().contractNumber());
	    contractNumberCtrl.setEditable (false);
	    
	    addControl (Task.contract().title(), ControlType.TEXT_FIELD);
	    
	    FormControl currencyCtrl = addControl (Task.contract().currency());
	    currencyCtrl.addActionListener (new BaseActionListener () {        	
			public void actionPerformed (ActionEvent e) {
				doCurrencyChanged ();
			}
	    });
	    FormControl contractTotalCtrl = addControl (Task.contract().contractTotal());
	    contractTotalCtrl.setEditable (false);
	    
	    addGroup (MessagePGM.CONTRACT_DATES, 1);
	    DateControl startDateCtrl = (DateControl)addControl (Task.contract().effectiveStartDate());
	    startDateCtrl.setTimeVisible();
	    DateControl endDateCtrl = (DateControl)addControl (Task.contract().effectiveEndDate());
	    endDateCtrl.setTimeVisible();
	    DateControl executionDateCtrl = (DateControl)addControl (Task.contract().executionDate());
	    executionDateCtrl.setTimeVisible();
	    DateControl terminationDateCtrl = (DateControl)addControl (Task.contract().terminationDate());
	    terminationDateCtrl.setTimeVisible();
	    terminationDateCtrl.setEditable (false);
	    
	    addGroup (MessagePGM.CONTRACT_PARTIES, 1);
	    FormControl owningOrgCtrl = addControl (Task.contract().owningOrganization(), ControlType.POPUP_LIST);
	    if (owningOrgCtrl instanceof PopupListControl) {
	    	PopupListControl popup = (PopupListControl)owningOrgCtrl;
	    	// Owning organisations are limited to public ones, or to restricted ones whose
	    	// top-level organisation has the ECM application.
	    	ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity().and (Organization.organizationDetail().scope().isEqualTo (AppScope.Public.name()).or (Organization.organizationDetail().scope().isEqualTo (AppScope.Restricted.name()).and (Organization.topLevelOrg().organizationDetail().orgApps().contains ("ECM"))));
	    	popup.setRowLevelSecurity (rls);
	    }	    
	    FormControl intPartyCtrl = addControl (Task.contract().primaryOrganization(), ControlType.POPUP_LIST);
	    if (intPartyCtrl instanceof PopupListControl) {
	    	PopupListControl popup = (PopupListControl)intPartyCtrl;
	    	ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity().and (Organization.organizationDetail().scope().isEqualTo (AppScope.Public.name()).or (Organization.organizationDetail().scope().isEqualTo (AppScope.Restricted.name()).and (Organization.topLevelOrg().organizationDetail().orgApps().contains ("ECM"))));
	    	popup.setRowLevelSecurity (rls);
	    }
	    //contact is internal user
	    FormControl intContactCtrl = addControl (Task.contract().primaryContact(), ControlType.POPUP_LIST);
	    if (intContactCtrl instanceof PopupListControl) {
	    	PopupListControl popup = (PopupListControl)intContactCtrl;
	        // Internal contacts are internal users who have ECM enabled.
	        ObjectQuery rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and (InternalUserAdministratorRole.internalUserExpr.and (ApplicationUser.applications().enabled().isTrue().and (ApplicationUser.applications().name().isEqualTo ("ECM"))));
	        popup.setRowLevelSecurity (rls);        
	    }
	    //external party is a supplier
	    final FormControl extPartyCtrl = addControl (Task.contract().supplier(), ControlType.POPUP_LIST);
	    if (extPartyCtrl instanceof PopupListControl) {
	    	PopupListControl popup = (PopupListControl)extPartyCtrl;
	    	// External parties are limited to suppliers from the internal ECM data source.
	    	ObjectQuery rls = Supplier.DEFINITION.getRowLevelSecurity().and (Supplier.dataSource().isInternal().isTrue().and (Supplier.dataSource().name().isEqualTo ("ECM")));
	    	popup.setRowLevelSecurity (rls);
	    	popup.addActionListener (new BaseActionListener () {
		         public void actionPerformed (ActionEvent e) {
		       	    Supplier supplier = (Supplier) extPartyCtrl.getValue();
		            changeSupplier(supplier);
          }
        });
	    }

	    //external contact is external user
	    final FormControl extContactCtrl = addControl (Task.contract().primaryExternalUser(), ControlType.POPUP_LIST);    
	    extContactCtrl.addActionListener (new BaseActionListener () {        	
			public void actionPerformed (ActionEvent e) {
		    	ApplicationUser extContact = (ApplicationUser)extContactCtrl.getValue ();
		        changeExternalContact (extContact);
			}
	    });

	    addGroup (MessagePGM.CONTRACT_STATUS, 1);
	    FormControl statusCtrl = addControl (Task.contract().status());
	    statusCtrl.setEditable (false);
	    FormControl approvalStatusCtrl = addControl (Task.contract().approvalStatus());
	    approvalStatusCtrl.setEditable (false);
	    addControl (Task.contract().subStatus());
	    
	    //add terms section
	    addGroup (MessagePGM.CONTRACT_TERMS, 1);

	    addGroup (MessagePGM.CONTRACT_INFO, 1);
	    FormControl createdByCtrl = addControl (Task.contract().createdBy());
	    createdByCtrl.setEditable (false);
	    FormControl creationDateCtrl = addControl (Task.contract().creationDate());
	    creationDateCtrl.setEditable (false);
	    FormControl ecmIdCtrl = addControl (Task.contract().ecmId());
	    ecmIdCtrl.setEditable (false);	    
	}
	
	//changes external party when contact change
	private void changeExternalContact (ApplicationUser extContact) {
		//hide all suppliers except for external party's supplier
	    FormControl extPartyCtrl = getControl (Task.contract().supplier());	
	    if (extPartyCtrl instanceof PopupListControl) {
	    	Supplier currentSupplier = (Supplier)extPartyCtrl.getValue();
	    	
	    	// A contact sets the external party to the supplier from its enabled ECM application,
	    	// or to null. Then the contact list is narrowed to that supplier.
	    	if (extContact != null) {
	        	SuiteApplication contractsApp = extContact.getSuiteApplication ("ECM");
	        	Supplier contractsAppSupplier = ((contractsApp != null) && contractsApp.isEnabled().booleanValue()) ? contractsApp.getSupplier() : null;
	        	if (!ObjectUtil.equals(currentSupplier, contractsAppSupplier)) {
	        		extPartyCtrl.setValue (contractsAppSupplier);
	        		
	        	    FormControl extContactCtrl = getControl (Task.contract().primaryExternalUser());
	        	    if (extContactCtrl instanceof PopupListControl) {
	        	    	BaseTable extContactTable = ((PopupListControl)extContactCtrl).getTable();
	        	        // contractsAppSupplier can be null here, so the supplier filter is applied only when it is set.
	        	        ObjectQuery rls = (contractsAppSupplier == null)
	        	        	? ApplicationUser.DEFINITION.getRowLevelSecurity().and (ApplicationUser.applications().enabled().isTrue().and (ApplicationUser.applications().name().isEqualTo ("ECM")))
	        	        	: ApplicationUser.DEFINITION.getRowLevelSecurity().and (ApplicationUser.applications().enabled().isTrue().and (ApplicationUser.applications().name().isEqualTo ("ECM").and (ApplicationUser.applications().supplier().id().isEqualTo (contractsAppSupplier.getId()))));
	        	        extContactTable.setRowLevelSecurity (rls);
	        	        extContactTable.reset();
	        	    }	        		
	        	}
	    	}
	    }	    
	}
	
	//changes contact list when supplier is changed
	private void changeSupplier(Supplier supplier) {
	    List sysUserNamesToIgnore = Arrays.asList(new String[]{"admin", "######",
	    		"###System###", "Scheduler", "io__uploader", "sadmin", "sourcingAdmin", "thirdpartysignadmin"});
	    FormControl extContactCtrl = getControl (Task.contract().primaryExternalUser());	    
	    if (extContactCtrl instanceof PopupListControl) {	    	
	    	BaseTable extContactTable = ((PopupListControl)extContactCtrl).getTable();
	    	// With no supplier, the list shows every enabled ECM user except the named system
	    	// accounts, and the chosen contact is cleared.
	    	if (supplier == null) {
	    		ObjectQuery rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and (ApplicationUser.applications().enabled().isTrue().and (ApplicationUser.applications().name().isEqualTo ("ECM")).and (ApplicationUser.USERNAME.isNotContainedIn(sysUserNamesToIgnore)));
	    		extContactTable.setRowLevelSecurity (rls);
	    		extContactTable.reset();
	    		extContactCtrl.setValue (null);
	    	} else {
	    		// With a supplier, only ECM users tied to it are listed. The current contact is
	    		// kept only if its enabled ECM application points to this supplier.
	    		ObjectQuery rls = ApplicationUser.DEFINITION.getRowLevelSecurity().and (ApplicationUser.applications().enabled().isTrue().and (ApplicationUser.applications().name().isEqualTo ("ECM").and (ApplicationUser.applications().supplier().id().isEqualTo (supplier.getId()))));
	    		extContactTable.setRowLevelSecurity (rls);
	    		extContactTable.reset();
	    		
	    		//check to see if the current contact is okay
	    		ApplicationUser currentExtContact = (ApplicationUser)extContactCtrl.getValue();
	    		if (currentExtContact != null) {
	    			SuiteApplication contractsApp = currentExtContact.getSuiteApplication ("ECM");
	        		Supplier contractsAppSupplier = ((contractsApp != null) && contractsApp.isEnabled().booleanValue()) ? contractsApp.getSupplier() : null;
	        		if (!ObjectUtil.equals(supplier, contractsAppSupplier)) {
	        			extContactCtrl.setValue (null);
	        		}
	    		}
	    	}
	    }
	}

    private Object getControlValue (Attribute attribute) {
        FormControl control = getControl (attribute);
		return (control == null) ? null : control.getValue();
    }

    private void setControlValue (Attribute attribute, Object value) {
        FormControl control = getControl (attribute);
	    if (control != null) {
	        control.setValue (value);
	    }
    }    
    
    private void doCurrencyChanged () {
        // On a currency change, each currency control that has an amount is dated to the task's
        // scheduled start date and converted. If conversion fails, the control keeps its old
        // amount but has the new currency.
        Currency currency = (Currency)getControl (Task.contract().currency()).getValue();
        for (FormControl ctrl : getControls()) {
        	if (ctrl instanceof CurrencyControl) {
                CurrencyControl control = (CurrencyControl)ctrl;
                if (currency != null) {
                	CurrencyAmount amount = control.getCurrencyAmount();
                    if (amount == null) {
                    	continue;
                    }
                        Date startDate = (Date)getControl (Task.SCHEDULED_START_DATE).getValue();
                        amount.setDate (startDate);
	                control.setCurrency (currency);
	                try {
	            	    amount = amount.toCurrency (currency);
	                    control.setValue (amount);
	                } catch (CurrencyException e) {	                	
	            	}
	        	}
        	}
        }
    }
    
    public void setContractTemplate (ContractTemplateWrapper template) {
    	// Choosing or clearing a template always marks the contract origin as authored.
    	setControlValue (Task.contract().origin(), "AUTHORED");
    	if (template == null) {
    		_contractTemplateId = null;
    		_contractTemplateName = Message.NONE.getTranslatedText();
    		setControlValue (Task.contract().type(), null);
    		setControlValue (Task.contract().title(), null);
    	} else {
    		_contractTemplateId = template.getEcmId();
    		_contractTemplateName = template.getName();
    		_lastCategory = template.getContractCategory();
    		setControlValue (Task.contract().contractCategory(), template.getContractCategory());
    		setControlValue (Task.contract().type(), template.getType());
    		setControlValue (Task.contract().title(), template.getTitle());
    	}
        _contractTemplateCtrl.setControlValue (_contractTemplateName);
        
        //simulates when user clicks the search button
        _contractTemplateCtrl.doActionPerformed();
    }
    
    private boolean isAttributeOfType (Attribute attribute, Type bodType) {
    	// The type matches if any step of an attribute path has that type. A plain attribute never
    	// matches.
    	if (!(attribute instanceof AttributePath)) {
    		return false;
    	}
    	AttributePath path = (AttributePath)attribute;
    	for (Attribute subAttribute: path.getAttributes()) {
    		if (ObjectUtil.equals (subAttribute.getType(), bodType)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    private void setContractReadOnly () {
    	// Outside edit mode nothing changes, so the values stay readable.
    	if (getMode() != FormMode.EDIT) {
    		//if not in update mode, the controls should not be set to non-editable
    		//so the user can see the values of the contract
    		return;
    	}
		// Only controls that are currently editable are recorded, so setContractEditable restores
		// exactly those. The list is never cleared.
		for (FormControl ctrl : getControls()) {
	    	Attribute attr = ctrl.getAttribute();
	    	if (isAttributeOfType (attr, Contract.DEFINITION) && ctrl.isEditable()) {
	    		_editableControls.add (ctrl);
	    		ctrl.setEditable (false);
	    	}
		}
    }
    
    private void setContractEditable () {    	
    	if (getMode() != FormMode.EDIT) {
    		//only change editability in update mode
    		return;
    	}    	
    	for (FormControl ctrl : _editableControls) {
    		ctrl.setEditable (true);
    	}
    }
    
    private void clearContractFields () {
	    for (FormControl ctrl : getControls()) {
	    	Attribute attr = ctrl.getAttribute();
	    	if (isAttributeOfType (attr, Contract.DEFINITION)) {
	    		ctrl.setValue(ctrl.getDefault());
	    	}
	    }
    }

    public void setMode (FormMode mode) {
    	super.setMode (mode);
    	resetContractCreatedMsg();
    	if (mode == FormMode.EDIT || mode == FormMode.CONFIGURATION) {
    		_relatedContractCtrl.setLabel (MessagePGM.CONTRACT_LINK_EDIT);
    		_relatedContractCtrl.setHelpText (MessagePGM.CONTRACT_LINK_TASK_HELP);
    	} else {
    		_relatedContractCtrl.setLabel (MessagePGM.CONTRACT_LINK_VIEW);
    		_relatedContractCtrl.setHelpText (MessagePGM.CONTRACT_LINK_VIEW_HELP);
    	}
    	Task task = (Task)getObject();
    	Contract contract = (task == null) ? null : task.getContract();
    	
    	// Linked or non-updatable contracts stay read-only in any mode. In configuration mode the
    	// link is shown with its text so it can be arranged.
    	if ((contract != null && contract.getEcmId() != null) || !Contract.DEFINITION.isUpdatable()) {
    		setContractReadOnly();
    	}
    	else if (mode == FormMode.EDIT) {
    		setContractEditable (); 
		} else if (mode == FormMode.CONFIGURATION) {
			((Hyperlink)_contractLink.getControl()).setText (MessagePGM.GO_TO_CONTRACT);
			_contractLink.setVisible (true);
		}
    	// Edit mode always hides the link, whatever branch ran above.
    	if (mode == FormMode.EDIT) {
    		_contractLink.setVisible(false);
    	}
    }
    /**
     * Sets the task contract to the given contract.
     * 
     * @param contract the new contract or null if task has NO contract
     * @throws ValidationException
     */
    public void selectContract (Contract contract) throws ValidationException {
    	_selectedContract = contract;
    	
    	// Choosing no contract falls back to an unsaved original contract, emptied of its field
    	// values, so it is reused.
    	if (contract == null && _originalContract != null && !_originalContract.isSaved()) {
    		//if no contract is selected and there was a new non-persistent contract
    		//that already exists, then use it and clear the field data of that contract
    		contract = _originalContract; 
    		clearContractFields();
    	}
    	
    	Task task = (Task)getObject();
    	// The contract is detached before applyChanges so the form values are not written into it,
    	// then attached again and the form reloaded from the task.
    	task.setContract (null);
        _relatedContractCtrl.setControlValue ((Contract)null);
        applyChanges (task);
        task.setContract (contract);
        setObject (task);
    }
    
	public void validateControls () throws ValidationException {
		super.validateControls ();
        Date startDate = (Date)getControlValue (Task.contract().effectiveStartDate());
        Date endDate = (Date)getControlValue (Task.contract().effectiveEndDate());
        // Equal start and end dates are rejected as well. The end date must be strictly after the
        // start date.
        if (startDate != null && endDate != null && !startDate.before (endDate)) {
        	throw new ValidationException (MessagePGM.EFFECTIVE_END_DATE_CANNOT_BE_BEFORE_EFFECTIVE_START_DATE);
        }
    }
    
	public void applyChanges () throws ValidationException {
    	Task task = (Task)getObject();
    	Contract contract = task.getContract();
    	//contract is not in task yet
		if (contract == null && _selectedContract == null) {
			contract = Contract.DEFINITION.newInstance();			
    		task.setContract (contract);
    		_relatedContractCtrl.setControlValue (contract);    		
    	}
    	super.applyChanges();
    	// populate system fields
    	if (contract != null && (_selectedContract == null || contract == _selectedContract || !ObjectUtil.equals (contract.getEcmId(), _selectedContract.getEcmId()))) {
    		if (contract != null) {
	    		contract.setEcmTemplateId (_contractTemplateId);
	    		contract.setTemplateName (_contractTemplateId == null ? null : _contractTemplateName);
	            if (contract.getCreatedBy() == null) contract.setCreatedBy ((ApplicationUser)Application.getInstance().getApplicationUser());
	            if (contract.getCreationDate() == null) contract.setCreationDate (new java.util.Date());
	            if (contract.getContractNumber() == null) contract.setContractNumber (0);
    		}
    	} else {
    		contract = _selectedContract;  
    		task.setContract (contract);
    	}
    }
	
	/**
	 * Creates field tracking for the linked contract when the task is created.
	 */
	protected void insertAdditionalTrackingForInsert () {
		Task task = (Task)getObject();
    	Contract contract = task.getContract();
    	
		// Link tracking is written only for a contract that already has an ECM ID, and is recorded
		// on both the task and the contract.
		if (contract != null && contract.getEcmId() != null) {
			FieldTracking trackingOnTask = 
				FieldTracking.createTrackingForUpdate (task, 
						Contract.NAME.getFormLabel(), null, contract.getName(),
						MessagePGM.CONTRACT_LINKED);
			
			FieldTracking trackingOnContract = 
				FieldTracking.createTrackingForUpdate (contract,
						Task.ID.getFormLabel(), null, task.getId(),
						MessagePGM.CONTRACT_LINKED_TO_TASK);
			
			try {
				PersistenceService.getInstance().saveOrUpdate(trackingOnTask);
				PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
			} catch (PersistenceException e) {
				throw new RMRuntimeException(e);
			}
		}
	}

	@RegistersTransactionalCallback
	@Transactional
	public void commitChanges () throws PersistenceException {
			
		super.commitChanges ();
		
		Task task = (Task)getObject();
    	Contract contract = task.getContract();
    	String origEcmId = (_originalContract == null) ? null : _originalContract.getEcmId();

    	// The link flags are reset on every commit. createFieldTrackingForUpdate reads them to
    	// choose the tracking description.
    	_isContractLinked = false; 
		_isContractUnlinked = false;
		_isDifferentContractLinked = false;
    	
    	// Link and unlink tracking is written only for updates. Inserts get their tracking from
    	// insertAdditionalTrackingForInsert.
    	if (isUpdating()) {
			// if user unlinks an existing contract from task
    		if (origEcmId != null) {
				if (contract == null || contract.getEcmId() == null) {
					_isContractUnlinked = true;
					
					FieldTracking trackingOnPrevContract = 
						FieldTracking.createTrackingForUpdate (_originalContract,
								Task.ID.getFormLabel(), task.getId(), null, 
								MessagePGM.CONTRACT_UNLINKED_FROM_TASK);
					
					PersistenceService.getInstance().saveOrUpdate(trackingOnPrevContract);
				}
				
				// if user links a different existing contract to the task
			    else if (contract != null && contract.getEcmId() != null) {
			    	// _originalContract is non-null here because origEcmId was taken from it.
			    	if (contract.getEcmId() != null && !_originalContract.getEcmId().equals(contract.getEcmId())) {
						_isDifferentContractLinked = true;
						
						FieldTracking trackingOnPrevContract = 
							FieldTracking.createTrackingForUpdate (_originalContract,
									Task.ID.getFormLabel(), task.getId(), null,
									MessagePGM.CONTRACT_UNLINKED_FROM_TASK);
						
						FieldTracking trackingOnContract = 
							FieldTracking.createTrackingForUpdate (contract,
									Task.ID.getFormLabel(), null, task.getId(),
									MessagePGM.CONTRACT_LINKED_TO_TASK);
						
						PersistenceService.getInstance().saveOrUpdate(trackingOnPrevContract);
						PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
			    	}
				}
			} 
    		// if user links a contract to a task that had none linked
    		else if (origEcmId == null){
    			if (contract != null && contract.getEcmId() != null) {
    				_isContractLinked = true;
					
    				FieldTracking trackingOnContract = 
						FieldTracking.createTrackingForUpdate (contract,
								Task.ID.getFormLabel(), null, task.getId(),
								MessagePGM.CONTRACT_LINKED_TO_TASK);
					
					PersistenceService.getInstance().saveOrUpdate(trackingOnContract);    			
    			}
    		}
    	}
    	try {
        	// This runs only when the contract object changed. An original contract that is saved
        	// but has no ECM ID is deleted at once outside a service request. In a service request
        	// it is handed to the task instead, as is an original contract that has an ECM ID.
        	if (_originalContract != contract) {
        		if (_originalContract != null && _originalContract.isSaved() && _originalContract.getEcmId() == null) {
        			if (!ServiceRequestContext.isServiceRequest()) {
        				_originalContract.delete (true);
            			PersistenceService.getInstance().commit();
        			}
        			else {
        				task.setOriginalContractToBeDeleted(_originalContract);
        			}
        		}
        		if (_originalContract != null && _originalContract.getEcmId() != null && ServiceRequestContext.isServiceRequest()) {
        			task.setOriginalContractToBeDeleted(_originalContract);
        		}
        	}
    	} catch (PersistenceException e) {
    		s_log.error (e);
    	} finally {
    		_originalContract = contract;
    	}
    }
    
    /**
     * @return the lastCategory
     */
    public String getLastCategory() {
        return _lastCategory;
    }

	// get obj will return null if obj had been deleted
	public Persistent getObject() {
		// Returns the held object itself when it has been deleted, and otherwise defers to the
		// superclass.
		if (_object != null && _object.isDeleted()) {
			return _object;
		}
		else {
			return super.getObject();
		}
	}
    
    /**
     * reset contract message so it isn't displayed
     */
    public void resetContractCreatedMsg () {
    	_contractCreatedMsgLabel.setText (new Message ());
    }
    
    /**
     * get contract message so it can be displayed
     */
    public BaseLabel getContractCreatedMsg () {
    	return _contractCreatedMsgLabel;
    }
    
    /**
     * shows the given message in the contract message label.
     * @param msg 
     */
    public void setContractCreatedMsg (Message msg) {
    	_contractCreatedMsgLabel.setForeground (BaseColor.FOREST_GREEN);
    	ColumnLayoutData cld = new ColumnLayoutData ();
		cld.setInsets (new Insets (15, 10, 0, 10));
		cld.setAlignment (BaseAlignment.ALIGN_LEFT);
		_contractCreatedMsgLabel.setLayoutData (cld);
		_contractCreatedMsgLabel.setText (msg);
    }
    
    /**
     * refresh contract message so it isn't displayed when user cancels
     */
    public void doRefresh () {
    	resetContractCreatedMsg();
    	// In view mode a refresh forgets the original and chosen contracts, so the next setObject
    	// reinitialises them.
    	if (ObjectUtil.equals(getMode(), FormMode.VIEW)) {
    		resetInstanceVariables ();
    	}
    	super.doRefresh ();
    }
    
	protected FieldTracking createFieldTrackingForUpdate(
			Attribute attribute, Object oldValue, Object newValue) {
		
		String attributeName = attribute.getName();
		
		// do not create field tracking for these attributes
		if (attributeName.equals(Task.CONTRACT.getName()) || 
				attributeName.equals("createdBy") || attributeName.equals("creationDate")) {
			return null;
		}
		// if this isn't one of the above attributes, proceed normally
		else {
			FieldTracking tracking = super.createFieldTrackingForUpdate(attribute, oldValue, newValue);
			Message trackingDescription = null;

			// if one of the following conditions are met:
	    	// (1) a different contract was linked
		    // (2) previously unlinked and now we linked a new contract
		    // (3) we unlinked a contract
		    // we have to overwrite the default field tracking's description with our
		    // custom messages
			
			if (_isDifferentContractLinked || _isContractLinked) {
				trackingDescription = MessagePGM.CONTRACT_LINKED;
		    }
		    else if (_isContractUnlinked) {
		    	trackingDescription = MessagePGM.CONTRACT_UNLINKED;
		    }
						
			// only tracking for a contract value on the task form gets the custom description
			if ((attribute instanceof AttributePath) && isAttributeOfType (attribute, Contract.DEFINITION)) {
				if (trackingDescription != null) {
					tracking.setDescription(trackingDescription);
				}
			}
			return tracking;
		}
	}

    private void resetInstanceVariables () {
		_originalContract = null;
		_selectedContract = null;
		_initValueFlag = true;
    }
    

}
