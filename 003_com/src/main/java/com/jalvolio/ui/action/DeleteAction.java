/*
 * Deletes business objects, either from a table or from a form, depending on which of the two the
 * action is attached to. performAction checks the table first and shows that table's delete
 * prompt; otherwise it uses the form. A form in a service request is deleted directly, while a
 * form elsewhere shows its delete prompt. resetState sets the description, the enabled flag or the
 * visibility from the form mode and from whether a business object definition was supplied, and
 * then defers to the superclass for the cases it does not settle.
 */
package com.jalvolio.ui.action;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class DeleteAction
extends DataAction
implements BaseTableListener, FormListener
{
	// constructors ///////////////////////////////////////////////////////////

	/**
	 * Constructs the action.
	 */
	public DeleteAction()
	{
		super(
			Message.DELETE,
			Message.DELETE,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"),
			true,
			true);

		setStandard(true);
	}

	/**
	 * Constructs the action for a specific business object type.
	 * @param bod the business object type
	 */
	public DeleteAction(BusinessObjectDefinition<? extends Persistent> bod)
	{
		super(
			bod,
			Message.DELETE,
			Message.DELETE,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"),
			true,
			true);

		setStandard(true);
	}

	/**
	 * The event handler declares no checked exceptions, so an RMException from performAction is
	 * rethrown wrapped in the unchecked RMRuntimeException.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			performAction();
		}
		catch (RMException e1)
		{
			throw new RMRuntimeException(e1);
		}
	}

	public void performAction() throws RMException
	{
		if (getTable() != null)
		{
			getTable().doPromptDelete();
		}
		else
		{
			// Within a service request there is no user to answer a prompt, so the form's object
			// is deleted straight away without confirmation.
			if (ServiceRequestContext.isServiceRequest())
			{
				getForm().doDelete();
			}
			else if (getForm() != null)
			{
				getForm().doPromptDelete();
			}
			else
			{
				throw new RMRuntimeException();
			}
		}
	}

	public void resetState()
	{
		BaseForm form = getForm();
		if (form != null)
		{
			// Without a definition, only the enabled flag is set: on in VIEW mode, and in other
			// modes only for a ConfigurableForm. The early return skips super.resetState.
			if (getBusinessObjectDefinition() == null)
			{
				switch (form.getMode())
				{
				case VIEW:
					setEnabled(true);
					break;
				default:
					if (form instanceof ConfigurableForm)
					{
						setEnabled(true);
					}
					else
					{
						setEnabled(false);
					}
					break;
				}
				return;
			}
			else
			{
				setDescription(MessageCommon.DELETE_THIS_OBJECT.args(getForm().getBusinessObjectName()));
				// Dependent forms in VIEW mode, EDIT mode and POPUP_LIST_CREATION mode hide the
				// action and return before super.resetState. Other modes fall through to it.
				switch (form.getMode())
				{
				case VIEW:
					if (form.isDependent())
					{
						setVisible(false);
						return;
					}
					break;
				case EDIT:
					setVisible(false);
					return;
				case POPUP_LIST_CREATION:
					setVisible(false);
					return;
				}
			}
		}
		else
		{
			// With no form, only the description changes, and only when the table has a
			// definition.
			if (getTable() != null && getTable().getBusinessObjectDefinition() != null)
			{
				setDescription(MessageCommon.DELETE_SELECTED_OBJECTS);
			}
		}
		super.resetState();
	}
}
