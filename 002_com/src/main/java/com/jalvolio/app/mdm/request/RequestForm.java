/*
 * Workflow-enabled form for a request. The constructor adds the detail controls and then, unless a
 * subclass defers, the tracking group and the task and supplier tabs. A subclass that defers adds
 * its own groups and calls createAdditionalGroups itself. Submitting saves the submitted status
 * together with a field tracking entry, commits, and only then runs the update workflows. On
 * success it shows the configured message and closes; on error it shows the error and stays open.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.WorkflowEnabledForm;
import com.jalvolio.app.pm.supplier.RelatedSupplierTab;
import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Form of a request: its details, then (unless a subclass adds groups of its own first, see
 * {@link #deferCreatingAdditionalGroups()}) its tracking group and its related tasks and
 * suppliers. A request saved in its incomplete (draft) state can be submitted from the form.
 */
public class RequestForm extends WorkflowEnabledForm {

	/**
	 * Set in the constructor from the installed suite applications; nothing here reads them, so
	 * they serve subclasses.
	 */
	protected boolean _sourcingAppInstalled = false;
	protected boolean _contractAppInstalled = false;

	protected RequestForm() {
		// The no-argument constructor uses the type Default.
		this("Default");
	}

	/**
	 * @param type the request type the form is for; the form's type control switches between the
	 *        forms of the types
	 */
	public RequestForm(String type) {
		super(Request.DEFINITION, MessagePGM.REQUEST_DETAILS, Request.TYPE);

		_sourcingAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled("ESP");
		_contractAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled("ECM");

		setPreferredWidth(950);
		setPreferredHeight(500);

		addControl(Request.STATUS);
		addControl(Request.NAME);
		addControl(Request.ASSIGNED_USER);
		addControl(Request.CATEGORY);
		addControl(Request.SUPPLIER);
		addControl(Request.CURRENCY);
		addControl(Request.REQUESTED_DUE_DATE);
		addControl(Request.START_DATE);
		addControl(Request.PROJECTED_COMPLETION_DATE);
		addControl(Request.ACTUAL_COMPLETION_DATE);

		// Starts a new row, so description, project and task appear below the controls above.
		startNewRow(true);

		addControl(Request.DESCRIPTION);
		addControl(Request.PROJECT);
		addControl(Request.TASK);

		// This call runs while the superclass constructor is still going, before any subclass
		// field initializer. An override must therefore return a constant or read nothing of its
		// own instance state.
		if (!deferCreatingAdditionalGroups()) {
			createAdditionalGroups();
		}
	}

	/**
	 * Whether a subclass adds its own groups first and then calls
	 * {@link #createAdditionalGroups()} itself.
	 */
	protected boolean deferCreatingAdditionalGroups() {
		return false;
	}

	/**
	 * Adds the tracking group and the related tabs, after the groups of the request details.
	 */
	protected void createAdditionalGroups() {
		addGroup(MessagePGM.REQUEST_TRACKING);
		addControl(Request.CREATED_BY);
		addControl(Request.CREATION_DATE);
		addControl(Request.MODIFICATION_DATE);

		addRelatedTab(Request.TASKS);
		// The supplier tab is made non-stateful and is added after the tasks tab.
		RelatedSupplierTab suppliersTab = new RelatedSupplierTab(this);
		suppliersTab.setStateful(false);
		addRelatedTab(suppliersTab);
	}

	@Override
	protected boolean isIncomplete(Persistent object) {
		// Assumes the object is a Request; any other type throws ClassCastException.
		return ((Request) object).isIncomplete();
	}

	/**
	 * Submits the request and shows the submitted message (the configured one, else the default
	 * text).
	 */
	@Override
	protected void doSubmit() {
		Request request = (Request) getObject();
		try {
			submit(request);
		} catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
			return;
		}
		String text = GatewayProperties.getRequestSubmittedMessage();
		// A configured text that is null, empty or only spaces falls back to the default message.
		Message message = (text == null || text.trim().length() == 0) ? MessagePGM.REQUEST_SUBMITTED_MESSAGE_TEXT : new Message(text);
		new MessageDialog(MessagePGM.REQUEST_SUBMITTED_MESSAGE, message, Buttons.OK).setVisible(true);
		// The form closes only after a successful submit.
		close();
	}

	/**
	 * Moves the request to submitted, tracks the change, commits, and runs the workflows for the
	 * updated request.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private void submit(Request request) throws RMException {
		// Read before setSubmitted, so the tracking entry records the status the request had.
		String oldStatus = request.getStatus();
		request.setSubmitted();
		request.saveOrUpdate();
		// The tracking entry is saved before the commit, so it is committed together with the new
		// status.
		FieldTracking.createTrackingForUpdate(request, Request.STATUS, oldStatus, Request.STATUS_SUBMITTED).saveOrUpdate();
		PersistenceService.getInstance().commit();
		// Workflows run only after the commit, so they start from the saved, submitted request.
		BusinessProcessEngine.getInstance().executeWorkflowsForUpdated(request);
	}
}
