package com.jalvolio.app.applicationaccount;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.CustomerAccount;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form for editing an application account: general info, point of contact and address groups.
 */
public class ApplicationAccountForm extends BaseForm {


	public ApplicationAccountForm() {
		super(ApplicationAccount.DEFINITION);

		addGeneralInfoGroup();
		addPointOfContactGroup();
		addGroup(Message.ADDRESS, 3);
		
		addControl(ApplicationAccount.ADDRESS_STREET1);
		startNewRow();
			addControl(ApplicationAccount.ADDRESS_STREET2);
		startNewRow();
			addControl(ApplicationAccount.ADDRESS_CITY);
			addControl(ApplicationAccount.ADDRESS_STATE);
			addControl(ApplicationAccount.ADDRESS_COUNTRY);
			addControl(ApplicationAccount.ADDRESS_ZIP);
	}

	/**
	 * various objects are localized based on the {@link Message} object.
	 * 
	 * <p>Based on the implementation of the message object, this needs to be called 
	 * the name of the object.</p>
	 * 
	 * <p>calling {@link Message#Message(String)} and passing in the name of the object
	 * may not work if the key doesn't already exist in the database</p>
	 */
	protected void addGeneralInfoGroup() {
		// The group title is built from the definition name passed as an argument to a shared
		// message.
		addGroup(Message.OBJECT_INFO.args(
			new Object[] { ApplicationAccount.DEFINITION.getName() }));
		addControl(ApplicationAccount.COMPANY_NAME);
		startNewRow();
		addControl(ApplicationAccount.DOMAIN_NAME);
	}

	protected void addPointOfContactGroup() {
		addGroup(Message.POINT_OF_CONTACT);
		addControl(ApplicationAccount.POC_NAME);
		addControl(ApplicationAccount.POC_PHONE);
		addControl(ApplicationAccount.POC_EMAIL);
		addControl(ApplicationAccount.POC_FAX);
	}

	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		
		ApplicationAccount account = (ApplicationAccount)getObject();
		boolean shouldAssociateUserToAccount = true;
		
		// The saved flag must be read before super.saveChanges(), which persists the object;
		// afterwards a new account would look already saved and never be linked to the current
		// user.
		if(account.isSaved()){
			shouldAssociateUserToAccount = false;
		}
		
		super.saveChanges();
		
		// empty out the list of domain names allowed to login to the system from the cache
		ApplicationAccount.resetDomainNames();
		if(shouldAssociateUserToAccount){
			// A new account is linked to the user who created it, and the user's cached account
			// list is reloaded so it shows up without logging in again.
			ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
			ApplicationUser user = Application.getInstance().getApplicationUser();
			appUserAcct.setUser(user);
			appUserAcct.setAccount((ApplicationAccount)getObject());
			user.addApplicationUserAccount(appUserAcct);
	
			PersistenceService.getInstance().saveOrUpdate(appUserAcct);
			PersistenceService.getInstance().saveOrUpdate(user);
			PersistenceService.getInstance().commit();
			
			// reload the associated accounts for the ApplicationUser 
			Application.getInstance().reloadApplicationAccounts(user);
		}
		
	}

	@Override
	public void setObject(Persistent object) {
		super.setObject(object);
	}
	
	/**
	 * Validate the controls of the form, note even if this method is overloaded
	 * by sub-forms, the "super" method should still be called to process
	 * fields that have their own validation schemes.
	 */
	@Override
	public void validateControls() throws ValidationException {
		super.validateControls();
		String companyName = (String) getControl(ApplicationAccount.COMPANY_NAME).getValue();
		
		//Check the Company Name for invalid characters
		if(companyName != null){
			int length = companyName.length();
			StringBuffer invalidStr = new StringBuffer();	
			StringBuffer msg = new StringBuffer();
			for(int i = 0; i < length; i++){
				char c = companyName.charAt(i);

				// Only ASCII letters, digits and space pass; accented letters, hyphens, ampersands
				// and periods are all collected as invalid.
				if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||	(c >= '0' && c <= '9') || c == ' '){
					
				} else{
					
					invalidStr.append(c);
					
				}	
			}
			if(invalidStr.length() != 0){
				
				int i;
				
				// Joins the invalid characters with ", " and appends the last one after the loop,
				// so "A&B.C" reports "&, .". The loop needs at least one character, which the
				// length check above guarantees.
				for(i = 0; i < invalidStr.length()-1; i++){
					
					msg.append(invalidStr.charAt(i));
					msg.append(", ");
					
				}
				
				msg.append(invalidStr.charAt(i));
				
				throw new ValidationException(Message.
						INVALID_CHARACTER_FOUND_IN_CUSTOMER_NAME_VALUE.args(msg));
			}
		}


	}
	
	/**
	 * Validate the object and all it's properties, if this method is
	 * overloaded by sub-forms the "super" method should still be called.
	 * 
	 * <p>Note, this check is in addition to the object model constraint
	 * placed on the attribute via a validation value.</p>
	 */
	@Override
	protected void validateObject() throws ValidationException {
		super.validateObject();

		if(!getObject().isSaved()){
			// we want to make sure that there is not another client with
			// similar information in the database
			ApplicationAccount appAcct = (ApplicationAccount)getObject();
			
			// Runs only for unsaved accounts and compares the company name ignoring case, so
			// "Acme" is rejected when "ACME" exists; renaming a saved account is not checked here.
			AttributeList list = ApplicationAccount.selectCount()
				.where(ApplicationAccount.COMPANY_NAME.isEqualToIgnoreCase(appAcct.getCompanyName()))
				.execute();

			if(((Integer)list.get(0)).intValue() > 0){
				throw new ValidationException(Message.
					ANOTHER_CUSTOMER_WITH_SIMILAR_INFORMATION_ALREADY_EXISTS);
			}
		}
	}

	/**
	 * Commit the changes.
	 * 
	 * <p>Saves the customer account along with the application account and
	 * defaults the short name to the id when none is set.</p>
	 */
	@Override
	protected void commitChanges(Persistent object) throws PersistenceException {
		PersistenceService ps = PersistenceService.getInstance();
		ApplicationAccount appAcct = (ApplicationAccount)object;
		// The customer account is saved before the application account that refers to it.
		ps.saveOrUpdate(appAcct.getCustomerAccount());
		ps.saveOrUpdate(appAcct);
		// The id is read after saveOrUpdate, so a new account gets its generated id as its short
		// name, e.g. id 42 gives "42".
		if(appAcct.getShortName() == null){
			appAcct.setShortName(""+appAcct.getId());
		}

		ps.commit();
	}

	/**
	 * Apply the form changes to the object.
	 */
	@Override
	public void applyChanges() throws ValidationException {
		super.applyChanges();
		
		ApplicationAccount appAcct = (ApplicationAccount)getObject();
		CustomerAccount custAcct = appAcct.getCustomerAccount();
		
		// Keeps the customer account's company name in step with the value just applied from the
		// form.
		custAcct.setCompanyName(appAcct.getCompanyName());
	}

}
