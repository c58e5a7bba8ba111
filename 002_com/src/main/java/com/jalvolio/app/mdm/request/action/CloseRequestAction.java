/*
 * Data action that closes each selected request, records the status change as data action
 * tracking, and triggers the data action workflows. It then refreshes and shows one confirmation.
 * Its base rule offers it only on requests assigned to the current user whose status is one of the
 * nine listed. The label shows the request definition's name.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This action closes requests. It is only available for people who are assigned to the request,
 * where the request is not incomplete or closed yet; the groups granted it are also the ones that
 * may be assigned requests to close (GatewayRuntimeParameter.GROUPS_CAN_CLOSE_REQUESTS).
 */
public class CloseRequestAction extends DataAction {

	@SuppressWarnings("unchecked")
	public CloseRequestAction() {
		// The close-object message with the request definition's name serves as both texts, with
		// the folder icon.
		super(Request.DEFINITION, MessagePGM.CLOSE_OBJECT.args(Request.DEFINITION.getName()), MessagePGM.CLOSE_OBJECT.args(Request.DEFINITION.getName()), BaseImage.getImage(ResourcePath.IMAGE_ICON, "folder"), true, true);

		// A request whose status is not in this list, such as one already closed, does not get the
		// action. The strings are matched literally against the stored status.
		List validStatuses = new ArrayList();
		validStatuses.add("Approved");
		validStatuses.add("Rejected");
		validStatuses.add("Analysis");
		validStatuses.add("Planning");
		validStatuses.add("On Hold");
		validStatuses.add("Submitted");
		validStatuses.add("Sourcing");
		validStatuses.add("Negotiation");
		validStatuses.add("Fully Executed");
		setBaseRule(
			Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).
			and(Request.STATUS.isContainedIn(validStatuses))
		);
	}

	@Transactional(propagation=Propagation.REQUIRED, readOnly = true)
	public void actionPerformed(ActionEvent event) {
		try {
			// The first request that fails ends the loop; the refresh and the confirmation are
			// then skipped and the error is shown.
			for (Persistent object : getSelectedObjects()) {
				close((Request)object);
			}

			// Refreshes before the confirmation so closed requests already show their new status.
			refresh();
			new MessageDialog(MessageVSM.STATUS_UPDATED, MessageVSM.OBJECT_STATUS_UPDATED_TO_STATUS.args(Request.DEFINITION.getName(), Message.CLOSED), Buttons.OK).setVisible(true);
		} catch (RMException ex) {
			new ErrorDialog(ex).setVisible(true);
		}
	}

	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void close(Request request) throws RMException {
		// The status is read before it changes so the tracking entry holds the previous value.
		String oldStatus = request.getStatus();
		request.setClosed();
		request.saveOrUpdate();

		// The tracking entry carries the same close message as the label, and the workflows are
		// triggered only after the request is saved.
		createDataActionTracking(request, Request.STATUS, oldStatus, Request.STATUS_CLOSED, MessagePGM.CLOSE_OBJECT.args(Request.DEFINITION.getName()));
		triggerDataActionWorkflows(request);
	}
}
