/*
 * Lets a screen attach organizations to an application user for one suite application, chosen by
 * the application's name. actionPerformed opens one of two popups. For "ESP" it is a single-select
 * list of non-root orgs under the set organization's top-level org. For "ECM" it is a multi-select
 * list of public orgs, or restricted orgs whose top-level org lists the application. When a popup
 * closes without cancel, each picked org not yet linked is saved as a UserChildOrg, a change
 * record is written, the user is synced and the action's table is refreshed. setUser,
 * setOrganization and setApplication must run before the action fires.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

import org.springframework.transaction.annotation.Transactional;

public class AddChildOrgsToUserAction extends DataAction
{
	private ApplicationUser _user;
	private Organization _org;
	private SuiteApplication _app;

	public AddChildOrgsToUserAction()
	{
		super(Organization.DEFINITION, Message.ADD.append("..."),
				MessageVSM.ASSOCIATE_BUSINESS_UNITS_WITH_USER,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), false, false);

	}

	void setUser(ApplicationUser user) {
		_user = user;
	}

	void setOrganization(Organization org) {
		_org = org;
	}

	/**
	 * Only "ECM" swaps the description, and getDescription() later becomes the popup title. A null
	 * app throws here on getName().
	 */
	void setApplication(SuiteApplication app) {
		_app = app;
		if("ECM".equals(app.getName())) {
			this.setDescription(MessageVSM.ASSOCIATE_ORGANIZATIONS_WITH_USER);
		}
	}

	public void actionPerformed(ActionEvent e)
	{

		// Stops with an error dialog before any query runs. _app is still dereferenced below
		// without a check, so it must already be set.
		if (_user == null) {
			(new ErrorDialog(new RMRuntimeException(MessageVSM.USER_IS_NULL.getTranslatedText())))
					.setVisible(true);
			return;
		}

		// The two checks are independent, so any name other than "ESP" or "ECM" does nothing.
		if (_app.getName().equals("ESP")) {
			generateTableForBusinessUnits();
		}
		
		if (_app.getName().equals("ECM")) {
			generateTableForAssociatedOrgs();
		}

	}

	@Transactional(rollbackFor = {Throwable.class})
	private void generateTableForBusinessUnits() {
		Set<UserChildOrg> existing = _user.getUserChildOrgs(_app.getName());

		// Holds the id of each linked org plus all its descendants, so a whole linked subtree is
		// hidden. For example, a link to org 5 with descendants 6 and 7 excludes 5, 6 and 7.
		List<Long> childOrgWithDescendantsIds = new ArrayList<Long>(existing.size());

		for (UserChildOrg userChildOrg : existing) {
			childOrgWithDescendantsIds.add(userChildOrg.getChildOrg().getId());
			for(Organization childOrgDescendant : userChildOrg.getChildOrg().getDescendants()) {
				childOrgWithDescendantsIds.add(childOrgDescendant.getId());
			}
		}

		List<Long> childOrgIds = new ArrayList<Long>(existing.size());

		for (UserChildOrg userChildOrg : existing)
		{
			childOrgIds.add(userChildOrg.getChildOrg().getId());
		}

		BaseTable table = Organization.DEFINITION.createDefaultTable();

		table.removeInsertAction();

		Organization userSourcingOrg = _org;

		// Only offer non-root orgs under the user's org, leaving out that org itself
		// and the orgs (with their descendants) the user is already attached to.
		ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity().and(
				Organization.topLevelOrg().id().isEqualTo(userSourcingOrg.getId())).and(
				QueryUtil.createNotInClause(Organization.ID, childOrgWithDescendantsIds)).and(
				Organization.ID.isNotEqualTo(userSourcingOrg.getId())).and(
				Organization.PARENT.isNotNull());

		// The filter must be set before executeDefaultQuery so the first load already uses it.
		table.setRowLevelSecurity(rls);

		table.executeDefaultQuery();

		PopupListDialog dialog = new PopupListDialog(getDescription(), table);

		dialog.setCloseOnClear(false);
		// Single-select mode makes getValueSelected return one object, which doAddChildOrg casts
		// directly.
		dialog.setMultiSelectMode(false);

		dialog.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog d)
			{
				if (!d.isCanceled())
				{
					doAddChildOrg(d);
				}
			}
		});
		dialog.setVisible(true);

	}

	@Transactional(rollbackFor = {Throwable.class})
	private void generateTableForAssociatedOrgs() {

		BaseTable table = createContractManagementOrganizationTableWithComment();

		// Reads the child-org column of the user's existing links for this application. The list
		// is then extended with _org's id as text, so the primary org, which the note label
		// mentions, is never offered.
		List alreadyPresentIds = UserChildOrg.select(UserChildOrg.CHILD_ORG).where(
				UserChildOrg.user().isEqualTo(_user).and(
						UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo(_app.getName()))).execute();

		if(_org != null) {
			alreadyPresentIds.add(_org.getId().toString());
		}

		// Keeps orgs not yet present that are either Public, or Restricted with the application's
		// name in their top-level org's orgApps. The or sits inside the last and, so the exclusion
		// applies to both branches.
		ObjectQuery rls = Organization.DEFINITION.getRowLevelSecurity().and(
				Organization.ID.isNotContainedIn(alreadyPresentIds)).and(

				Organization.organizationDetail().scope().isEqualTo(AppScope.Public.name()).or(
						Organization.organizationDetail().scope()
								.isEqualTo(AppScope.Restricted.name()).and(
										Organization.topLevelOrg().organizationDetail().orgApps()
												.contains(_app.getName()))));

		table.setRowLevelSecurity(rls);

		table.executeDefaultQuery();

		PopupListDialog dialog = new PopupListDialog(getDescription(), table);

		dialog.setCloseOnClear(false);
		// Multi-select mode makes getValueSelected return a list, which doAddMultipleChildOrgs
		// handles.
		dialog.setMultiSelectMode(true);

		dialog.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog d)
			{
				if (!d.isCanceled())
				{
					doAddMultipleChildOrgs(d);
				}
			}
		});
		dialog.setVisible(true);

	}

	/**
	 * Builds the default org table without its insert action and places a styled note row at child
	 * index 2.
	 */
	private BaseTable createContractManagementOrganizationTableWithComment() {

		BaseTable table = Organization.DEFINITION.createDefaultTable();

		table.removeInsertAction();

		Row orgVisibilityRow = new Row();
		NoteLabel orgVisibility = new NoteLabel(MessageVSM.PRIMARY_ECM_ORG_CANNOT_BE_ADDED_AS_ASSOCIATED_ORG);
		orgVisibility.setForeground(BaseColor.DEFAULT_BLUE);
		orgVisibility.setFont(BaseFont.DEFAULT_ITALIC);

		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 10, 0));
		orgVisibility.setLayoutData(rld);

		orgVisibilityRow.add(orgVisibility);
		table.add(orgVisibilityRow, 2);

		return table;

	}

	private void doAddMultipleChildOrgs(BaseDialog d) {

		// Snapshot taken before any save, used as the "before" side of the change record.
		List<Organization> oldChildOrgs = _user.getUserChildOrgsAsList(_app.getName());

		List<Organization> selectedObjects = (List<Organization>) ((PopupListDialog) d).getValueSelected();

		List<Organization> newChildOrgs = new ArrayList<Organization>();
		// Starts as a copy of the old links and gains each newly saved org, giving the "after"
		// side.
		newChildOrgs.addAll(oldChildOrgs);

		if (selectedObjects != null) {

			try
			{
				for (Object object : selectedObjects) {
					if (object != null)
					{
						Organization childOrg = (Organization) object;

						if (!_user.isLinkedToChildOrg(childOrg, _app.getName()))
						{
							associateChildOrg(childOrg);
							newChildOrgs.add(childOrg);
						}
					}
				}

				// Runs even when nothing was added; the equality check inside then writes no
				// record. A PersistenceException from any save skips tracking, sync and refresh
				// and shows an error dialog.
				createTrackingForChildOrgAddition(oldChildOrgs, newChildOrgs);
				_user.sync();
				getTable().refresh();

			} catch (PersistenceException e) {
				(new ErrorDialog(e)).setVisible(true);
			}

		}
	}

	private void doAddChildOrg(BaseDialog d)
	{

		List<Organization> oldChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
		List<Organization> newChildOrgs = new ArrayList<Organization>();
		newChildOrgs.addAll(oldChildOrgs);
		Object object = ((PopupListDialog) d).getValueSelected();
		if (object != null)
		{
			try
			{
				Organization childOrg = (Organization) object;

				// Unlike the multi-select path, tracking, sync and refresh happen only when a new
				// link was actually made.
				if (!_user.isLinkedToChildOrg(childOrg, _app.getName()))
				{
					associateChildOrg(childOrg);
					newChildOrgs.add(childOrg);
					createTrackingForChildOrgAddition(oldChildOrgs, newChildOrgs);
					_user.sync();
					getTable().refresh();
				}

			}
			catch (PersistenceException e)
			{
				(new ErrorDialog(e)).setVisible(true);

			}
		}

	}

	protected void associateChildOrg(Organization childOrg) throws PersistenceException
	{
		// Each link records the user, the org, the fixed type "internal_org" and the application
		// name, and saveOrUpdate persists it.
		UserChildOrg userChildOrg = UserChildOrg.DEFINITION.newInstance();
		userChildOrg.setUser(_user);
		userChildOrg.setChildOrg(childOrg);
		userChildOrg.setType("internal_org");
		userChildOrg.setAssociatedApplication(_app.getName());

		PersistenceService ps = PersistenceService.getInstance();
		ps.saveOrUpdate(userChildOrg);
	}


	private void createTrackingForChildOrgAddition(List<Organization> oldOrgList,
			List<Organization> newOrgList) throws PersistenceException {
		// Both lists are sorted in place, so equals compares membership regardless of order. For
		// example, old [B, A] and new [C, A, B] become [A, B] and [A, B, C], which differ and are
		// tracked.
		Collections.sort(oldOrgList);
		Collections.sort(newOrgList);

		// Names other than "ESP" and "ECM" write no record even when the lists differ.
		if(!oldOrgList.equals(newOrgList)) {
			if(_app.getName().equals("ESP")) {
				_user.createTrackingForChildOrgModification(_app.getName(), oldOrgList, newOrgList,
						MessageVSM.ASSOCIATE_BUSINESS_UNITS_WITH_USER);

			}else if(_app.getName().equals("ECM")) {
				_user.createTrackingForChildOrgModification(_app.getName(), oldOrgList, newOrgList,
						MessageVSM.ASSOCIATE_ORGANIZATIONS_WITH_USER);
			}

		}


	}

	@Override
	public void resetState()
	{
		// Re-enables the action whenever its state is reset.
		setEnabled(true);
	}
}
