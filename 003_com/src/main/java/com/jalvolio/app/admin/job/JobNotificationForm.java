/*
 * Builds the editing form for a job notification, whose subscriber is either one user or one
 * group. The constructor lays out a type control plus two radio-button rows, each pairing a button
 * with its picker. The button listeners, setObject and applyChanges keep one picker shown and the
 * other hidden. setObject loads the stored user or group, validateControls requires a value in the
 * chosen picker, and applyChanges writes that value back while clearing the other field.
 */
package com.jalvolio.app.admin.job;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.JobNotification;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A form for editing Job Notifications.
 */
public class JobNotificationForm extends BaseForm
{
	/** The user radio button. */
	private RadioButton _userRb;

	/** The _ user control. */
	private FormControl _userControl;

	/** The group radio button. */
	private RadioButton _groupRb;

	/** The _ group control. */
	private SelectControl _groupControl;

	/**
	 * Instantiates a new job notification form.
	 */
	public JobNotificationForm()
	{
		super(JobNotification.DEFINITION);

		addGroup(Message.GENERAL);
		addControl(JobNotification.TYPE);

		addGroup(Message.SUBSCRIBERS, 1);
		Row userRow = new Row();
		// One shared button group ties the user and group radio buttons into a single choice.
		BaseButtonGroup subscriberRbGroup = new BaseButtonGroup();
		_userRb = new BaseRadioButton(subscriberRbGroup, Message.USER);
		userRow.add(_userRb);

		addControl(userRow);
		// The user picker lists ApplicationUser records, limited by the row-level security from
		// the ApplicationUser definition.
		_userControl = new PopupListControl(Message.USER, false, ApplicationUser.DEFINITION);
		((PopupListControl) _userControl).setRowLevelSecurity(ApplicationUser.DEFINITION.getRowLevelSecurity());
		_userControl.setViewModeComponent(new DrillTarget());
		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 0, 0));
		_userControl.setLayoutData(rld);
		userRow.add(_userControl);

		Row groupRow = new Row();
		_groupRb = new BaseRadioButton(subscriberRbGroup, Message.GROUP);
		groupRow.add(_groupRb);

		_groupControl = new SelectControl(Message.GROUP, false);
		rld = new RowLayoutData();
		rld.setInsets(new Insets(10, 0, 0, 0));
		_groupControl.setLayoutData(rld);

		// Get all of the user's roles and groups
		List<Group> groups = null;
		// With multiple customers enabled, the options are the allowed roles followed by the
		// allowed groups; otherwise they are all groups and roles.
		if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
		{
			groups = GroupManager.getInstance().getAllowedGroups(Group.GroupType.ROLE);
			groups.addAll(GroupManager.getInstance().getAllowedGroups(Group.GroupType.GROUP));
		}
		else
		{
			groups = GroupManager.getInstance().getGroupsAndRoles();
		}

		// Sorting uses Group's natural ordering, whichever branch supplied the list.
		Collections.sort(groups);

		for (Group group: groups)
		{
			// If it's a personal group, or a system group then skip it.
			if (group instanceof PersonalGroup || group instanceof SystemGroup)
			{
				// Personal and system groups are never offered as subscribers.
				continue;
			}

			_groupControl.addOption(group);
		}

		groupRow.add(_groupControl);

		addControl(groupRow);

		// Each listener sets both buttons and both pickers explicitly, so only the picker for the
		// chosen subscriber kind is shown.
		_userRb.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
            {
				_userRb.setSelected(true);
				_userControl.setVisible(true);

				_groupRb.setSelected(false);
				_groupControl.setVisible(false);
            }
		});

		_groupRb.addActionListener(new BaseActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
            {
				_userRb.setSelected(false);
				_userControl.setVisible(false);

				_groupRb.setSelected(true);
				_groupControl.setVisible(true);
            }
		});
	}

	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#setObject(com.jalvolio.or.Persistent)
	 */
	@Override
	public void setObject(Persistent object)
	{
		// The object must be a JobNotification; any other Persistent fails this cast.
		JobNotification notification = (JobNotification) object;

		// Ok, now set the rest of the controls
		super.setObject(object);

		// A stored group takes precedence: its reference is resolved through GroupManager to the
		// matching group or role; otherwise the user picker is filled, even with a null user, and
		// the user row is shown.
		if (notification.getGroup() != null)
		{
			_groupControl.setValue(GroupManager.getInstance().getGroupOrRole(notification.getGroup().getRef()));
			_userRb.setSelected(false);
			_userControl.setVisible(false);

			_groupRb.setSelected(true);
			_groupControl.setVisible(true);
		}
		else
		{
			_userControl.setValue(notification.getUser());

			_userRb.setSelected(true);
			_userControl.setVisible(true);

			_groupRb.setSelected(false);
			_groupControl.setVisible(false);
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#applyChanges()
	 */
	@Override
	public void applyChanges()
			throws ValidationException
	{
		// Base controls are applied first, then the subscriber fields are set so that only one of
		// user and group is non-null.
		JobNotification notification = (JobNotification) getObject();

		// Get the rest of the controls
		super.applyChanges();

		if (_userRb.isSelected())
		{
			notification.setUser((ApplicationUser) _userControl.getValue());
			notification.setGroup(null);
		}
		else
		{
			notification.setUser(null);
			// The selected Group is stored through getAdfGroup rather than as the Group itself;
			// validateControls is what rejects an empty group selection.
			notification.setGroup(((Group) _groupControl.getValue()).getAdfGroup());
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvolio.ui.form.BaseForm#validateControls()
	 */
	@Override
	public void validateControls()
			throws ValidationException
	{
		// Verify all of the other controls
		super.validateControls();

		// Only the picker for the selected radio button is checked; the hidden picker may hold a
		// leftover value without failing validation.
		if (_userRb.isSelected())
		{
			// Verify that the user is present
			if (_userControl.getValue() == null)
			{
				throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.USER));
			}
		}
		else
		{
			// Verify that the group is present
			if (_groupControl.getValue() == null)
			{
				throw new ValidationException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.GROUP));
			}
		}
	}
}
