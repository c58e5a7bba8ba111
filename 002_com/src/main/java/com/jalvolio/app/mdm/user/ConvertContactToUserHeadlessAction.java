/*
 * Performs the contact-to-user conversion without any UI of its own. Callers first set the target
 * user and a username, then call performAction. performAction validates the name and records
 * tracking, then suspends the record, assigns the username and switches the contact type to the
 * matching user type. A converted external contact is also added to the Supplier Application
 * Manager group when the "ESP" suite app is enabled for it. The user is then committed and synced,
 * while actionPerformed is empty and leaves the dialog flow to subclasses.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.security.group.sourcing.SupplierApplicationManagerGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.ApplicationUser.UserType;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.SecurityPolicyHelper;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;

import nextapp.echo2.app.event.ActionEvent;

public class ConvertContactToUserHeadlessAction extends DataAction {

	/**
	 * Must be set through setCurrentUser before performAction is called.
	 */
	private ApplicationUser _currentUser;
	private String _username;

	public ConvertContactToUserHeadlessAction() {

		super(ApplicationUser.DEFINITION, MessageVSM.CONVERT_CONTACT, MessageVSM.CONVERT_CONTACT, BaseImage.getImage(
				ResourcePath.IMAGE_ICON, "user"), true, true);

		/* User statuses that exclude a record from conversion */
		ArrayList<String> subtypeList = new ArrayList<>();
		// These statuses mark records that already act as users, so they are excluded from
		// conversion.
		subtypeList.add(ApplicationUser.ACTIVE);
		subtypeList.add(ApplicationUser.SUSPENDED);
		subtypeList.add(ApplicationUser.INACTIVE);

		// An Internal_Contact qualifies on its type alone, while an External_Contact also needs a
		// supplier whose data source is named "Master" or is internal; both also need a status
		// outside the three listed.
		setBaseRule((
				/* User status is none of Active, Suspended or Inactive */
				(ApplicationUser.USER_STATUS.isNotContainedIn(subtypeList)).and(
				/* For Contact Type */
				(ApplicationUser.TYPE.isEqualTo(UserType.Internal_Contact.name())).or(
				(ApplicationUser.TYPE.isEqualTo(UserType.External_Contact.name())).and(
				(ApplicationUser.supplier().dataSource().name().isEqualTo("Master")).or(
				ApplicationUser.supplier().dataSource().isInternal().isTrue()))))
		));	

		setShowOnTable(false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	public void performAction() throws RMException, ValidationException{

		// An empty username is rejected before the user is touched.
		if (StringUtil.isEmptyString(_username)) {
			throw new ValidationException(MessagePGM.PROVIDE_UNIQUE_USERNAME);
		}
		
		SecurityPolicyHelper securityPolicyHelper = new SecurityPolicyHelper();		
		// Checks the name against security policy before any state changes, so a rejected name
		// leaves the record as it was.
		securityPolicyHelper.validateNewUsername(null, _username);

		createDataActionTracking(_currentUser, MessageVSM.CONVERSION_SUCCESSFUL); 
		// A converted user starts suspended, not active.
		_currentUser.setSuspended();
		_currentUser.setUsername(_username);
		
		// Captured before setType overwrites it, so the ESP check below still sees the original
		// contact type.
		final String type = _currentUser.getType();

		//Sets User type to 'External User' or 'Internal User'
		if (UserType.External_Contact.name().equals(type)) {
			_currentUser.setType(UserType.External_User.name());
		} else {
			// Any type other than External_Contact, Internal_Contact included, becomes
			// Internal_User.
			_currentUser.setType(UserType.Internal_User.name());
		}

		//Adds the converted external contact to the Supplier Application Manager group when ESP is enabled
		if ((UserType.External_Contact.name().equals(type)) && (_currentUser.isSuiteAppEnabled("ESP"))) {
			ApplicationUserGroup userGroup = ApplicationUserGroup.DEFINITION.newInstance();
			userGroup.setUser(_currentUser);
			final String samGroupRef = SupplierApplicationManagerGroup.getInstance().getRef();
			userGroup.setGroupRef(samGroupRef);

			// The group link is saved on its own, before the user itself is committed.
			PersistenceService.getInstance().saveOrUpdate(userGroup);
		}

		_currentUser.commit();				
		_currentUser.sync();

	}

	public ApplicationUser getCurrentUser() {
		return _currentUser;
	}

	public void setCurrentUser(ApplicationUser user) {
		_currentUser = user;
	}

	public String getUserName() {
		return _username;
	}

	public void setUserName(String userName) {
		this._username = userName;
	}
	
}
