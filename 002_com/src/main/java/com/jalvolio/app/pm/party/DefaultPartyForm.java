/*
 * Edits a party record in a dynamic form whose controls are built once in the constructor. When a
 * subclass attribute is given, picking a value in its control writes that value's text into a
 * read-only name control through doPartyChanged. applyChanges fills a blank name with the
 * translated unassigned text before the object is saved. saveChanges then runs the base save,
 * copies the party's user onto each of its undeleted tasks, and commits those tasks in one batch.
 */
package com.jalvolio.app.pm.party;

import com.jalvolio.app.DynamicForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The default form for editing a {@link Party} object.
 */
public class DefaultPartyForm extends DynamicForm
{
	public DefaultPartyForm()
	{
		// With a null subclass attribute neither the picker nor the name control is added, so
		// doPartyChanged finds no name control and does nothing.
		this(null);
	}

	/*
	 * DESIGN NOTE: Use the subclassAttribute to allow subclasses in maintaining reference to parties.
	 */

	protected DefaultPartyForm(Attribute subclassAttribute)
	{
		super(Party.DEFINITION, Party.DEFINITION.getName(), Party.TYPE);

		// Both a new and an edited party close the form once saved.
		setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
		setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);

		addControl(Party.ROLE);
		if (subclassAttribute != null)
		{
			FormControl party = addControl(subclassAttribute);
			party.addActionListener(new BaseActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doPartyChanged(((FormControl)e.getSource()).getValue());
				}
			});
			// The name is read-only here because it only mirrors the party picked in the subclass
			// control.
			FormControl name = addControl(Party.NAME);
			name.setEditable(false);
			name.setNullText(Message.UNASSIGNED);
		}

		addControl(Party.NOTE);

		// 
		// This control is hidden.
		// 
		FormControl notificationsEnabled = addControl(Party.NOTIFICATIONS_ENABLED);
		notificationsEnabled.setVisible(false);
	}

	private void doPartyChanged(Object party)
	{
		FormControl name = getControl(Party.NAME);
		if (name != null)
		{
			if (party == null)
			{
				name.setValue(Message.UNASSIGNED.getTranslatedText());
			}
			else
			{
				// Concatenating with an empty string shows the picked object's toString text in
				// the name control.
				name.setValue("" + party);
			}
		}
	}

	public void setObject(Persistent object)
	{
		super.setObject(object);
	}

	public void applyChanges()
      throws ValidationException
	{
		// The base call runs first so that the name checked below already holds the control's
		// value.
		super.applyChanges();
		Party party = (Party)getObject();

		// A null name or one of only spaces, such as "  ", is replaced, so the party is never
		// stored with an empty name.
		if (party.getName() == null	|| party.getName().trim().length() == 0)
		{
			party.setName(Message.UNASSIGNED.getTranslatedText());
		}
	}

	public void saveChanges()
      throws ValidationException, PersistenceException, RMException
	{
		super.saveChanges();
		Party party = (Party)getObject();
		ApplicationUser user = party.getUser();

		Set<Task> tasks = party.getUndeletedTasks();

		// With no undeleted tasks no commit is issued.
		if (!tasks.isEmpty())
		{
			//
			// Propagate the party's user to each of its tasks.
			// 
			PersistenceService ps = PersistenceService.getInstance();
			for (Task task : tasks)
			{
				// The user is passed on as it is, including when it is null.
				task.setAssignedUser(user);
				ps.saveOrUpdate(task);
			}
			// A single commit covers every task saved in the loop.
			ps.commit();
		}
	}
}
