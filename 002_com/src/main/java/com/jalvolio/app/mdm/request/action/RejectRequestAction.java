/*
 * Lets a user reject the selected requests after entering comments. The constructor's base rule
 * decides who may use the action and for which request statuses. Clicking it opens a text-area
 * prompt, and only OK passes the entered text on to the rejection. Each selected Request is then
 * marked rejected and saved, its status change is recorded with the comments, and its workflows
 * are triggered. Afterwards the table is refreshed or the form is closed, and a persistence
 * failure is shown in an error dialog.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RejectRequestAction extends DataAction {
	
	public RejectRequestAction() {
		super(Request.DEFINITION, Message.REJECT, Message.REJECT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "reject"), true, true);

		// Statuses in which rejecting is not offered.
		List statuses = new ArrayList();
		statuses.add("Incomplete");
		statuses.add("Closed");
		statuses.add("Fully Executed");
		statuses.add("Rejected");

		Expression isRequestManager = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Manager");

		// The and is called on the result of the or, so the status check applies both to the
		// assigned user and to a Request Manager.
		this.setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).or(isRequestManager).and(Request.STATUS.isNotContainedIn(statuses)));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseForm form = this.getForm();
		// Only a contract request form has a created-contract message to clear.
		if (form instanceof ContractRequestForm) {
			((ContractRequestForm)form).resetContractCreatedMsg();
		}
		
		PromptDialog prompt = new PromptDialog(MessagePGM.REJECT_OBJECT.args(Request.DEFINITION.getName()), ControlType.TEXT_AREA, Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);
		prompt.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				// Cancelling leaves every request unchanged.
				if (!d.isCanceled()) {
					rejectRequest(((PromptDialog)d).getEnteredText());
				}				
			}			
		});
		prompt.setVisible(true);
	}
	
	@Transactional(propagation=Propagation.REQUIRED, readOnly = true)
	private void rejectRequest(String comments) {
		try {
			// The first PersistenceException ends the loop, so later requests are skipped and no
			// refresh or close happens.
			for (Persistent object : getSelectedObjects()) {
				rejectRequest((Request) object, comments);
			}
			
			if (getTable() != null) {
				getTable().refresh();
			} else if (getForm() != null) {
				getForm().close();
			}
		} catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}
	
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void rejectRequest(Request request, String comments) throws PersistenceException {		
		// Read before setRejected so the tracking entry records the transition from the previous
		// status to the new one.
		String oldStatus = request.getStatus();

		request.setRejected();			
		request.saveOrUpdate();
		
		createDataActionTracking(request, Request.STATUS, oldStatus, request.getStatus(), new Message(comments));
		
		triggerDataActionWorkflows(request);		
	}
}
