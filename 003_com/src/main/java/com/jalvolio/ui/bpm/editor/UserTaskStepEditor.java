/*
 * Edits a user task step by extending the notify-user editor. It adds check boxes for explicit
 * acknowledgement and for suppressing email notifications, and offers only a task notification
 * type. It swaps in task-specific header notes. On apply it stores the check box values after the
 * inherited fields.
 */
package com.jalvolio.ui.bpm.editor;

import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.NotifyUserStep;
import com.jalvolio.bpm.step.UserTaskStep;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;

public class UserTaskStepEditor extends NotifyUserStepEditor
{
	private CheckBoxControl _requiresExplicitAcknowledgement;
	private CheckBoxControl _suppressEmailNotifications;
	
	UserTaskStepEditor(NextStep nextStep)
	{
		this(nextStep, Message.USER_TASK);
	}
	
	protected UserTaskStepEditor(NextStep nextStep, Message title)
	{
		super(nextStep, title);
		
		UserTaskStep step = (UserTaskStep)nextStep.getStep();
		
		_requiresExplicitAcknowledgement = new CheckBoxControl(Message.REQUIRES_EXPLICIT_ACKNOWLEDGEMENT);
		_requiresExplicitAcknowledgement.setValue(step.requiresExplicitAcknowledgement());
		// Both check boxes go into the first control group rather than a group of their own.
		getControlGroups().get(0).addControl(_requiresExplicitAcknowledgement);
		
		_suppressEmailNotifications = new CheckBoxControl(MessageAdministration.SUPPRESS_EMAIL_NOTIFICATIONS);
		_suppressEmailNotifications.setValue(step.shouldSuppressEmailNotifications());
		getControlGroups().get(0).addControl(_suppressEmailNotifications);
	}

	@Override
	protected SelectControl createNotificationTypeControl()
	{
		// The only option offered is "task".
		SelectControl notificationType = new SelectControl(Message.NOTIFICATION_TYPE, true);
		notificationType.addOption("task", Message.TASK);
		return notificationType;
	}
	
	@Override
	protected BaseLabel createAssignedUserHeaderLabel()
	{
		return new NoteLabel(Message.YOU_CAN_ASSIGN_THIS_TASK_TO_A_USER_STORED_IN_ONE_OF_THE_BUSINESS_PROCESS);
	}

	@Override
	protected BaseLabel createRelevantDataHeaderLabel(NotifyUserStep step)
	{
		// A workflow-definition process gets a note naming the business object that will be linked
		// to the task automatically. Any other process gets a note asking the user to link
		// relevant data.
		if (step.getBusinessProcess().isWorkflowDefinition())
			return new NoteLabel(Message.THE_SOURCE_OBJECT_WILL_AUTOMATICALLY_BE_LINKED_TO_THIS_TASK.args(step.getBusinessProcess().getActualBusinessObjectName()));
		else
			return new NoteLabel(Message.LINK_ANY_RELEVANT_DATA_THE_USER_MAY_NEED_TO_COMPLETE_THIS_TASK);
	}
	
	@Override
	protected void applyEditorChanges()
	{
		// The inherited fields are applied first, then the two flags are read from the check boxes
		// and set on the step.
		super.applyEditorChanges();
		boolean requiresExplicitAcknowledgement = (Boolean)_requiresExplicitAcknowledgement.getValue();
		((UserTaskStep)getStep()).setRequiresExplicitAcknowledgement(requiresExplicitAcknowledgement);
		
		boolean suppressEmailNotifications = (Boolean)_suppressEmailNotifications.getValue();
		((UserTaskStep)getStep()).setShouldSuppressEmailNotifications(suppressEmailNotifications);
	}
}
