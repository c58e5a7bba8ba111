/*
 * Approves one or more selected requests after asking the user for a comment. The constructor
 * limits the action by a rule on the assigned user, the user's roles and the request status.
 * Clicking opens a comment prompt. Closing it with OK approves every selected request in turn,
 * then refreshes the table or closes the form.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.request.ContractRequestForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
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

/**
 * Request approve.
 */
public class ApproveRequestAction extends DataAction {

  /**
   * Creates an instance. 
   */
  public ApproveRequestAction() {
    super(Request.DEFINITION, Message.APPROVE, Message.APPROVE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "approve"), true, true);
    // Requests already in any of these statuses fail the base rule below.
    List<String> statuses = new ArrayList<String>();
    statuses.add("Incomplete");
    statuses.add("Closed");
    statuses.add("Fully Executed");
    statuses.add("Approved");
    Expression isRequestManager = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Request Manager");    
    // Chains three checks: the request is assigned to the current user, or the user's roles
    // contain Request Manager, and the status is outside the list above.
    setBaseRule(Request.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).or(isRequestManager).and(Request.STATUS.isNotContainedIn(statuses)));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void actionPerformed(ActionEvent e) {
    BaseForm form = getForm(); 
    // A contract request form clears its contract-created message before a new approval starts.
    if (form instanceof ContractRequestForm) { 
      ((ContractRequestForm) form).resetContractCreatedMsg();
    }
    // The entered comment becomes the text of the tracking record for each approved request.
    final PromptDialog prompt = new PromptDialog(
        MessageVSM.APPROVE_OBJECT.args(Request.DEFINITION.getName()), ControlType.TEXT_AREA, 
        Message.PLEASE_ENTER_COMMENTS, Buttons.OK_CANCEL);
    prompt.addListener(new DialogListener() {
      /**
       * {@inheritDoc}
       */
      @Override
      public void dialogClosed(BaseDialog dialog) {
        // Cancelling leaves every selected request unchanged.
        if (!dialog.isCanceled()) {
          approveRequest(((PromptDialog) dialog).getEnteredText());
        }
      }
    });
    // Approval runs later, in the listener, once the dialog closes.
    prompt.setVisible(true);
  }
  
  /**
   * Request steward approves the requests.
   * 
   * @param comments the comments to be used in the tracking record
   */
  @Transactional(propagation=Propagation.REQUIRED, readOnly=true)
  private void approveRequest(String comments) {
    try {
      // Any object that is not a Request fails the cast. A PersistenceException from any request
      // ends the loop and skips the refresh or close.
      for (Persistent object : getSelectedObjects()) {
        approveRequest((Request) object, comments);
      }
      // With a table, the table is refreshed. Without one, the form is closed.
      if (getTable() != null) {
        getTable().refresh();
      }else if (getForm() != null){
        getForm().close();
      }
    } catch (PersistenceException e) {
      new ErrorDialog(e).setVisible(true);
    }
  }

  
  
  /**
   * Request steward approves the requests.
   * 
   * @param request Request to be approved
   * @param comments String text to be put as comment
   * @throws PersistenceException if the request cannot be saved
   */
  @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Throwable.class)
  private void approveRequest(Request request, String comments) throws PersistenceException {
    // The old status is read before setApproved, so tracking logs the change from this value to
    // the approved status.
    String old = request.getStatus();
    request.setApproved();
    // The request is saved first, then tracked, then passed to workflows.
    request.saveOrUpdate();
    createDataActionTracking(request,
        Request.STATUS, old, request.getStatus(), new Message(comments));
    triggerDataActionWorkflows(request);
  }

}
