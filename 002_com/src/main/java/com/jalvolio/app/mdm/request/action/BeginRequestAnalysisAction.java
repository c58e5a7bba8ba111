/*
 * Moves selected requests into the Analysis status and records each change. The constructor's base
 * rule limits the action to requests assigned to the current user whose status is in a fixed list.
 * actionPerformed calls beginAnalysis for every selected object, then refreshes and shows one
 * confirmation. If any step throws, an error dialog is shown instead.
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
 * This action allows you to move the status to analysis.  It is only
 * available for people who are assigned to the request, where the request
 * is currently in a status before analysis.
 */
public class BeginRequestAnalysisAction extends DataAction {
	@SuppressWarnings("unchecked")
	public BeginRequestAnalysisAction() {
		super(Request.DEFINITION, MessageVSM.BEGIN_ANALYSIS, MessageVSM.BEGIN_ANALYSIS, BaseImage.getImage(ResourcePath.IMAGE_ICON, "budget"), false, true);
		
		// The status values are compared as raw strings. A request already in "Analysis" is not in
		// this list, so it fails the rule.
		List validStatuses = new ArrayList();
		validStatuses.add("On Hold");
		validStatuses.add("Planning");
		validStatuses.add("Submitted");

		setBaseRule(
			Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).
			and(Request.STATUS.isContainedIn(validStatuses))
		);
	}
	

	@Transactional(propagation=Propagation.REQUIRED)
	public void actionPerformed(ActionEvent event) {
		try {
			for (Persistent object : getSelectedObjects()) {
				// The cast is unchecked, so a selected object that is not a Request would throw a
				// ClassCastException, which is not caught here.
				beginAnalysis((Request)object);
			}

			// The refresh and the confirmation run only after every request has been processed. An
			// exception skips both.
			refresh();
			new MessageDialog(MessageVSM.STATUS_UPDATED, MessageVSM.OBJECT_STATUS_UPDATED_TO_STATUS.args(Request.DEFINITION.getName(), MessageVSM.ANALYSIS), Buttons.OK).setVisible(true);
		} catch (RMException ex) {
			new ErrorDialog(ex).setVisible(true);
		}
		
	}
	
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void beginAnalysis(Request request) throws RMException {
		// The old status is read before setAnalysis so the tracking entry records the change to
		// the literal "Analysis".
		String oldStatus = request.getStatus();
		request.setAnalysis();
		request.saveOrUpdate();

		createDataActionTracking(request, Request.STATUS, oldStatus, "Analysis", MessageVSM.BEGIN_ANALYSIS);
		triggerDataActionWorkflows(request);
	}
}
