/*
 * Puts Request records on hold when the current user is their assigned user and their status is
 * Analysis, Planning or Submitted. actionPerformed runs closeRequest for each selected object,
 * then refreshes the table or, when there is no table, closes the form. closeRequest keeps the old
 * status, switches the request on hold and saves it. It then writes a status tracking entry from
 * the old status to ON_HOLD and triggers the data action workflows.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The <code>PutRequestOnHoldAction</code> class defines an action to put a
 * Request on hold.
 * 
 */
public class PutRequestOnHoldAction extends DataAction
{
	/**
	 * Constructor.
	 */
	public PutRequestOnHoldAction()
	{
		super(Request.DEFINITION, MessageVSM.PUT_ON_HOLD, MessageVSM.PUT_ON_HOLD, BaseImage.getImage(ResourcePath.IMAGE_BPM, "pause"), true, true);
		List<String> validStatuses = new ArrayList<String>();
		validStatuses.add("Analysis");
		validStatuses.add("Planning");
		validStatuses.add("Submitted");
		// The status list is fixed when the action is built; a request in any other status, for
		// example Closed, fails the rule.
		setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).and(Request.STATUS.isContainedIn(validStatuses)));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// A PersistenceException on one request stops the loop, and the error dialog is shown
			// instead of the table refresh or form close.
			for (Persistent object : getSelectedObjects())
			{
				closeRequest((Request) object);
			}
			if (getTable() != null)
			{
				getTable().refresh();
			}
			else if (getForm() != null)
			{
				getForm().close();
			}
		}
		catch (PersistenceException e2)
		{
			new ErrorDialog(e2).setVisible(true);
		}
	}

	/**
	 * Put request on hold and create the associated data action tracking.
	 * 
	 * @param request
	 * @throws PersistenceException
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private void closeRequest(Request request) throws PersistenceException
	{
		// The status has to be read before setOnHold so that the tracking entry records the real
		// transition, for example Planning to ON_HOLD.
		String oldStatus = request.getStatus();

		request.setOnHold();
		request.saveOrUpdate();

		createDataActionTracking(request, Request.STATUS, oldStatus, Message.ON_HOLD, Message.NONE);
		// Workflows run only after the save and the tracking have completed; an exception from
		// either one skips them.
		triggerDataActionWorkflows(request);
	}
}
