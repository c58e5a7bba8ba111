/*
 * Lets a request manager delete any Request, and a request originator delete only requests they
 * created, using the inherited DeleteAction behaviour; it then writes a tracking entry on each
 * linked ECM contract. actionPerformed first clears any contract-created message on a
 * ContractRequestForm and then hands over to the superclass. performAction calls the superclass
 * step first. It then passes either the form's single request or each selected table row to
 * trackOnContract. Tracking is only written when the request's contract carries an ECM id.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.form.BaseForm;

import java.util.Collection;

import nextapp.echo2.app.event.ActionEvent;

public class DeleteRequestAction extends DeleteAction
{
	/**
	 * Constructor for the <code>DeleteRequestAction</code> class.
	 */
	public DeleteRequestAction()
	{
		super(Request.DEFINITION);
		Expression isRequestManager = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Manager");
		Expression isRequestOriginator = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Originator");
		// The originator branch is built as one nested expression, so the creator check only
		// narrows originators; a manager passes whoever created the request.
		setBaseRule(isRequestManager.or(isRequestOriginator.and(Request.CREATED_BY.isEqualTo(RuntimeParameter.USER))));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		//Clear contract created message if it existed on form
		BaseForm form = getForm();
		// The instanceof test also covers a null form (the table case) and forms of other types,
		// for which there is no message to reset.
		if (form instanceof ContractRequestForm)
		{
			((ContractRequestForm)form).resetContractCreatedMsg();
		}
		super.actionPerformed(e);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performAction() throws RMException
	{
		// Tracking is written only after the superclass step returns, so an RMException thrown
		// there leaves every contract without a new tracking entry.
		super.performAction();
		// The form takes precedence: when both a form and a table are present, only the form's
		// object is tracked.
		if (getForm() != null)
		{
			Request request = (Request) getForm().getObject();
			trackOnContract(request);
		}
		else if (getTable() != null)
		{
			Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
			for (Persistent pRequest : selectedObjects)
			{
				Request request = (Request) pRequest;
				trackOnContract(request);
			}
		}
	}

	/**
	 * Method to write tracking on contract about the deleted request
	 * 
	 * @param request
	 */
	private void trackOnContract(Request request)
	{
		// Get any contract associated to request
		Contract contract = request.getContract();

		// Only do this if the contract exists and the request is linked to an
		// ECM contract
		if (contract != null && contract.getEcmId() != null)
		{
			// Create/persist data action tracking
			FieldTracking trackingOnContract = FieldTracking.createTrackingForDataAction(contract, getText().getUnTranslatedText(), Request.ID.getFormLabel(), request.getId(),
					Message.NONE, MessagePGM.CONTRACT_UNLINKED_FROM_TASK_DELETION);

			// A persistence failure is rethrown unchecked as RMRuntimeException, which keeps
			// performAction's throws clause unchanged. In the table case it also stops the loop,
			// so later selected requests get no tracking.
			try
			{
				PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
			}
			catch (PersistenceException e)
			{
				throw new RMRuntimeException(e);
			}
		}

	}
}
