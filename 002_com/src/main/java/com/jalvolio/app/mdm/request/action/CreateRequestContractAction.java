package com.jalvolio.app.mdm.request.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The <code>CreateRequestContractAction</code> class defines an action which
 * creates a contract in ECM from the contract of the request and links the
 * request to the created contract. The data action workflows are triggered
 * after commit.
 * 
 */
public class CreateRequestContractAction extends DataAction implements AfterCommitSynchronizationTask
{
	/**
	 * Set only after a contract is created and the request committed; actionPerformed reads it
	 * once to show the success message and then clears it, so a failed attempt shows no message.
	 */
	private boolean _contractCreated = false;
	private static final Logger s_log = Logger.getLogger(CreateRequestContractAction.class);

	/**
	 * Constructor.
	 */
	public CreateRequestContractAction()
	{
		super(Request.DEFINITION, MessageVSM.CREATE_CONTRACT, MessagePGM.CREATE_CONTRACT_DESCRIPTION.args(BrandingUtility.getProperty(Branding.PRODUCT_NAME_ECM.getName())), BaseImage
				.getImage(ResourcePath.IMAGE_ICON, "contract"), false, true);

		//The ECM app has to be enabled for the user, who must be the assigned user or the creator.
		//The request must not be closed or complete.
		setBaseRule(new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM").and((Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).or(Request.CREATED_BY.isEqualTo(RuntimeParameter.USER)))).and(
				Request.STATUS.isNotEqualTo("Closed")).and(Request.STATUS.isNotEqualTo("Complete")));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabledFor(final Persistent object)
	{
		boolean allowed = super.isEnabledFor(object);
		if (allowed)
		{
			ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
			if (!user.isSuiteAppEnabled("ECM"))
			{
				allowed = false;
			}
			// Has to be an RM:Request
			else if (!(object instanceof Request))
			{
				allowed = false;
			}
			else
			{
				Request request = (Request) object;
				Contract contract = request.getContract();
				// Every one of these fields must be present and no ECM id may exist yet, so the
				// action stays disabled for a request already linked to an ECM contract or missing
				// data createContract needs.
				allowed = contract != null && contract.getEcmId() == null && contract.getEcmTemplateId() != null && contract.getName() != null
						&& contract.getContractCategory() != null && contract.getOrigin() != null;
			}
		}
		return allowed;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// performAction runs first so the refresh and message below see the committed request and
		// the flag it set.
		performAction();
		if (getForm() != null)
		{
			getForm().doRefresh();
			if (_contractCreated)
			{
				// The cast assumes this action sits only on a ContractRequestForm; any other form
				// raises ClassCastException here.
				ContractRequestForm form = (ContractRequestForm)getForm();
				Request request = (Request) form.getObject();
				form.setContractCreatedMsg(MessagePGM.REQUEST_CONTRACT_CREATED_MESSAGE.args(request.getContract().getName(), BrandingUtility.getProperty(Branding.PRODUCT_NAME_ECM.getName())));
				// Cleared so a later refresh or click does not show the message again.
				_contractCreated = false;
			}
			
		}
	}

	/**
	 * The action which, when triggered, will create a Contract in ECM from the
	 * contract of the request, link the request to it and record the data
	 * action tracking.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction()
	{
		ContractRequestForm form = (ContractRequestForm) getForm();
		if (form != null)
		{
			Request request = (Request) form.getObject();
			if (request != null)
			{
				try
				{
					// Form edits are pushed into the request first, so the contract sent to ECM
					// carries values the user has not saved yet.
					form.applyChanges();
					
					// Grab the contract info from the request
					Contract localContract = request.getContract();

					// Make sure an ECM contract hasn't already been created
					if (localContract != null && localContract.getEcmId() == null)
					{
						// Checked again here although isEnabledFor already requires no ECM id,
						// which guards against a second click creating a duplicate remote
						// contract.
						Contract remoteContract = ContractHelper.getInstance().createContract(localContract, getContractCustomAttributes(form));

						remoteContract.setOriginatingRequest(request);

						// The request now points at the remote contract; the tracking and commit
						// below work on that object, not the local one.
						request.setContract(remoteContract);

						// Create/persist data action tracking
						FieldTracking trackingOnRequestContractNumber = FieldTracking.createTrackingForDataAction(request, MessageVSM.CREATE_CONTRACT.getTranslatedText(),
								Contract.CONTRACT_NUMBER.getFormLabel(), Message.NONE, remoteContract.getContractNumber(), MessagePGM.CONTRACT_CREATED);

						FieldTracking trackingOnRequestECMID = FieldTracking.createTrackingForDataAction(request, MessageVSM.CREATE_CONTRACT.getTranslatedText(), Contract.ECM_ID
								.getFormLabel(), Message.NONE, remoteContract.getEcmId(), MessagePGM.CONTRACT_CREATED);

						FieldTracking trackingOnContract = FieldTracking.createTrackingForDataAction(remoteContract, MessageVSM.CREATE_CONTRACT.getTranslatedText(), Request.ID
								.getFormLabel(), Message.NONE, request.getId(), MessagePGM.CONTRACT_CREATED_FROM_REQUEST);

						// All three tracking rows go through the same transaction as the request
						// commit, and rollbackFor Throwable undoes them together if any step
						// fails.
						PersistenceService.getInstance().saveOrUpdate(trackingOnRequestContractNumber);
						PersistenceService.getInstance().saveOrUpdate(trackingOnRequestECMID);
						PersistenceService.getInstance().saveOrUpdate(trackingOnContract);

						// Save changes for the request
						form.setObject(request);
						form.commitChanges();

						// Now let's refresh and load the instance attributes
						remoteContract.refresh();
						// Refresh and sync come after the commit so the remote contract's instance
						// attributes are loaded from the stored state.
						remoteContract.sync();

						// Cache created contract as previous contract
						request.setPreviousContract(remoteContract);
						_contractCreated = true;
					}

				}
				catch (Exception e)
				{
					// The exception is shown rather than rethrown; the transaction is marked
					// rollback-only so the tracking rows are undone, and _contractCreated stays false.
					new ErrorDialog(e).setVisible(true);
					PersistenceService.getInstance().setRollbackOnly();
				}
			}
		}

	}

	/**
	 * This method will return the names of the visible custom contract
	 * attributes on the form.
	 * 
	 * @param form
	 * @return List - of the attributes which should be imported
	 * 
	 */
	private List<String> getContractCustomAttributes(BaseForm form)
	{
		List<String> attributeList = new ArrayList<String>();

		// get the form controls
		for (FormControl ctrl : form.getControls())
		{

			// Only controls the user can see and is allowed to use count, so hidden custom fields
			// are never sent to ECM.
			if (ctrl.isAllowed() && ctrl.isVisible())
			{
				// get attribute
				Attribute attribute = ctrl.getAttribute();

				// check if this is a custom attribute
				if (attribute.isCustom() && attribute instanceof AttributePath)
				{
					// get the attribute path
					List<Attribute> subAttributes = ((AttributePath) attribute).getAttributes();

					// has to be a contract type attribute
					if (!subAttributes.isEmpty() && ObjectUtil.equals(subAttributes.get(0).getType(), Contract.DEFINITION))
					{
						attributeList.add(attribute.getName());
					}

				}
			}
		}

		return attributeList;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Trigger data action workflows post commit of request
	 */
	@Override
	public void afterCommit()
	{
		if (getForm() != null)
		{
			try
			{
				// Workflows run only after the commit, so they see the stored request and contract
				// link; a failure is logged and does not undo the committed data.
				triggerDataActionWorkflows(getForm().getObject());
			}
			catch (PersistenceException pe)
			{
				s_log.error(pe);
			}
		}
	}
}
