/*
 * Data action that moves each selected request to planning, records the change as data action
 * tracking, and triggers the data action workflows. It then refreshes and shows one confirmation.
 * Its base rule offers it only on requests assigned to the current user whose status is one of the
 * three listed.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.exception.RMException;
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
 * This action moves requests to planning status. It is only available for people who are
 * assigned to the request, where the request is in analysis, on hold or submitted.
 */
public class BeginRequestPlanningAction extends DataAction {

	@SuppressWarnings("unchecked")
	public BeginRequestPlanningAction() {
		// The budget icon and the begin-planning message are used for both texts.
		super(Request.DEFINITION, MessageVSM.BEGIN_PLANNING, MessageVSM.BEGIN_PLANNING, BaseImage.getImage(ResourcePath.IMAGE_ICON, "budget"), false, true);

		// The statuses are matched literally against the stored status strings, so a status stored
		// in other wording will not match.
		List validStatuses = new ArrayList();
		validStatuses.add("Analysis");
		validStatuses.add("On Hold");
		validStatuses.add("Submitted");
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
				beginPlanning((Request)object);
			}

			// Refreshes before the confirmation so the list already shows the new statuses.
			refresh();
			new MessageDialog(MessageVSM.STATUS_UPDATED, MessageVSM.OBJECT_STATUS_UPDATED_TO_STATUS.args(Request.DEFINITION.getName(), MessageVSM.PLANNING), Buttons.OK).setVisible(true);
		} catch (RMException ex) {
			new ErrorDialog(ex).setVisible(true);
		}
	}

	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void beginPlanning(Request request) throws RMException {
		// The status is read before it changes so the tracking entry holds the previous value.
		String oldStatus = request.getStatus();
		request.setPlanning();
		request.saveOrUpdate();

		// Tracking is written before the workflows start, and both happen after the request is
		// saved.
		createDataActionTracking(request, Request.STATUS, oldStatus, Request.STATUS_PLANNING, MessageVSM.BEGIN_PLANNING);
		triggerDataActionWorkflows(request);
	}
}
