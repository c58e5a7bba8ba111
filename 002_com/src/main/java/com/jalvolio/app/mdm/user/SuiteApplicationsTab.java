/*
 * A user-detail tab that shows one SuiteApplicationForm for each suite application the current
 * actor may edit for this user. createRelatedContent rebuilds the grid and the _forms list, which
 * saveChanges then validates and saves. Saving runs in a fixed order: validate all forms, write
 * group refs, write role refs, save each form, update the warning panel, sync the user. The save
 * button's visibility and enabled state depend on the user's type, status and supplier, and
 * actionPerformed re-evaluates the enabled state.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.Role;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.SaveTabAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.GridLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link RelatedTab} for {@link SuiteApplication} details added to an
 * {@link ApplicationUser}.
 */
public class SuiteApplicationsTab extends RelatedTab implements
		BaseActionListener {
	private final SaveTabAction _save;
	/**
	 * Holds the forms last built by createRelatedContent, which saveChanges works on.
	 */
	private final List<SuiteApplicationForm> _forms = new ArrayList<SuiteApplicationForm>();
	private ApplicationUserService _userService;

	/**
	 * Constructor: create a new SuiteApplicationsTab instance.
	 */
	SuiteApplicationsTab() {
		super(SuiteApplication.DEFINITION);

		setIconName("admin");

		_save = new SaveTabAction(this);
		addStandardDataAction(_save);
		_save.setEnabled(true);

		setStateful(false);
	}

	/**
	 * Creates one service lazily and rebinds it to the given user on every call.
	 */
	private ApplicationUserService getUserService(ApplicationUser user) {
		if (_userService == null) {
			_userService = new ApplicationUserService(null);
		}

		_userService.setApplicationUser(user);

		return _userService;
	}

	/**
	 * Save changes made to suite application details added to the
	 * ApplicationUser.
	 * 
	 * @throws ValidationException
	 *             on data validation error.
	 * @throws PersistenceException
	 *             on data persistence error.
	 */
	public void saveChanges() throws ValidationException, PersistenceException {
		// Every form is validated before anything is written. The first failure shows an error
		// dialog and aborts the whole save.
		for (SuiteApplicationForm form : _forms) {
			try {
				form.validateControls();
			} catch (ValidationException e) {
				new ErrorDialog(e).setVisible(true);
				return;
			}
		}

		// Groups and roles are written for all forms before any form's own fields are saved. A
		// persistence failure here propagates to the caller.
		saveGroups();
		saveRoles();

		// A form that fails to save stops the loop, so later forms are not saved and the user is
		// not synced.
		for (SuiteApplicationForm form : _forms) {
			try {
				form.saveChanges();
			} catch (RMException e) {
				new ErrorDialog(e).setVisible(true);
				return;
			}
		}

		ApplicationUser user = (ApplicationUser) getForm().getObject();

		ApplicationUser actor = (ApplicationUser) Application.getInstance()
				.getApplicationUser();

		// Only when an admin edits a user who is not a system administrator: the control group
		// with ref "warning_message" is shown only if the user is disabled for applications.
		if (!user.isSystemAdministrator() && actor.isAdminUser()) {
			List generalTabGroups = getForm().getControlGroups();
			ControlGroup warningMessage = null;
			for (ControlGroup cg : (List<ControlGroup>) generalTabGroups) {
				if (cg.getRef().equalsIgnoreCase("warning_message")) {
					warningMessage = cg;
					break;
				}
			}
			if (warningMessage != null) {
				if (!user.isDisabledForApplications())
					warningMessage.setVisible(false);
				else
					warningMessage.setVisible(true);
			}
		}

		user.sync();

		MessageDialog dialog = new MessageDialog(MessageVSM.SAVED,
				MessageVSM.YOUR_CHANGES_HAVE_BEEN_SAVED, Buttons.OK);
		dialog.setVisible(true);
	}

	/**
	 * Builds the refs for each form with duplicates removed and dynamic groups skipped. For
	 * example, groups [A, B, A] with dynamic [B] give [A]. A form with no groups still sends an
	 * empty list for its application.
	 */
	private void saveGroups() throws PersistenceException {
		ApplicationUser user = (ApplicationUser) getForm().getObject();

		for (SuiteApplicationForm form : _forms) {
			List groupRefs = new ArrayList();

			if (form.getGroups() != null) {
				List dynamicGroupRefs = form.getDynamicGroupRefs();

				for (Group group : form.getGroups()) {
					String groupRef = group.getRef();

					if ((dynamicGroupRefs != null && dynamicGroupRefs
							.contains(groupRef)) || groupRefs.contains(groupRef))
						continue;

					groupRefs.add(groupRef);
				}
			}

			getUserService(user).updateAppGroupsFromRefs(groupRefs,
					Group.GroupType.GROUP, form.getApplication().getName());
		}
	}

	/**
	 * Works the same way as saveGroups, but for roles, using GroupType.ROLE.
	 */
	private void saveRoles() throws PersistenceException {
		ApplicationUser user = (ApplicationUser) getForm().getObject();

		for (SuiteApplicationForm form : _forms) {
			List roleRefs = new ArrayList();

			if (form.getRoles() != null) {
				List dynamicRoleRefs = form.getDynamicRoleRefs();

				for (Role role : form.getRoles()) {
					String roleRef = role.getRef();

					if ((dynamicRoleRefs != null && dynamicRoleRefs
							.contains(roleRef)) || roleRefs.contains(roleRef))
						continue;

					roleRefs.add(roleRef);
				}
			}

			getUserService(user).updateAppGroupsFromRefs(roleRefs,
					Group.GroupType.ROLE, form.getApplication().getName());
		}
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })
	protected Component createRelatedContent(Persistent object) {
		List installedProducts = SuiteApplicationsProperty.getInstance()
				.getInstalledApps();

		Component displayed;
		// When no products are installed, only a red label is shown and the forms and save button
		// are left untouched.
		if (installedProducts.isEmpty()) {
			BaseLabel label = new BaseLabel(MessageVSM.NO_PRODUCTS_INSTALLED);

			label.setForeground(Color.RED);

			displayed = label;
		} else {
			_forms.clear();

			ApplicationUser user = (ApplicationUser) object;

			BaseGrid grid = new BaseGrid();
			grid.setWidth(new Extent(100, Extent.PERCENT));

			boolean isEcmSystemUser = user.isEcmSystemUser();

			List suiteApps = null;

			suiteApps = user.getOrCreateSuiteApplications();

			for (SuiteApplication suiteApp : (List<SuiteApplication>) suiteApps) {
				boolean displayApp = false;

				SuiteApplicationDefinition suiteApplicationDefinition = null;

				// An application whose definition cannot be resolved is skipped silently.
				try {
					suiteApplicationDefinition = suiteApp
							.getSuiteApplicationDefinition();
				} catch (RMRuntimeException rte) {
					continue;
				}

				// An application is displayed only if it is installed and applies to this user's
				// type.
				if (installedProducts.contains(suiteApplicationDefinition)) {
					// ensure user is of the correct type for the suite app
					displayApp = SuiteApplication.isApplicableForUserType(
							suiteApp.getName(), user);
				}

				ApplicationUser actor = (ApplicationUser) Application
						.getInstance().getApplicationUser();

				/*
				 * un-privileged users cannot edit applications not enabled for
				 * them
				 */

				if (!actor.isAdminUser() && displayApp
						&& actor.canAdministerUsers(user)
						&& !actor.canManageOtherApplications(user)
						&& !actor.isSuiteAppEnabled(suiteApp.getName())) {
					displayApp = false;
				}

				if (displayApp) {
					SuiteApplicationForm form = new SuiteApplicationForm(
							suiteApp);
					_forms.add(form); // store form for validation and saving
										// later

					GridLayoutData gld = new GridLayoutData();
					gld.setInsets(new Insets(10, 0, 10, 20));
					gld.setAlignment(BaseAlignment.NORTHWEST);

					form.setLayoutData(gld);
					grid.add(form);

					// ECM system users can see the forms but cannot edit them.
					if (isEcmSystemUser)
						form.setEnabled(false);
				}
			}

			_save.setVisible(true);

			// Save is hidden for ECM system users. For other users it is enabled only when they
			// are active or have never been suspended.
			if (isEcmSystemUser) {
				_save.setEnabled(false);
				_save.setVisible(false);
			} else if (user.isActive() || user.hasNeverBeenSuspended()) {
				_save.setEnabled(true);
			} else {
				_save.setEnabled(false);
			}

			Supplier supplier = user.getSupplier();

			// Save is also hidden when the user's supplier is discontinued or deleted, whatever
			// the checks above decided.
			if (supplier != null
					&& (supplier.isDiscontinued() || supplier.isDeleted())) {
				_save.setVisible(false);
			}

			grid.setVerticalOrientation(2);

			displayed = grid;
		}

		return displayed;
	}

	/**
	 * Content is rebuilt only while the tab is selected.
	 */
	public void setObject(Persistent object) {
		if (isSelected()) {
			setContent(createRelatedContent(object));
		}
	}

	/**
	 * Re-applies the active or never-suspended rule to the save button for the form's current
	 * user.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		ApplicationUser user = (ApplicationUser) getForm().getObject();

		if (user.isActive() || user.hasNeverBeenSuspended()) {
			_save.setEnabled(true);
		} else {
			_save.setEnabled(false);
		}
	}
}
