/*
 * Removes a user's organization associations for one suite application and records a tracking
 * entry for the change. A user chooses rows in the table and confirms in a dialog, and the
 * selected organizations are then deleted. The ESP application also trims associations without
 * user input whenever an organization is assigned. setApplicationName must run before
 * setOrganization or actionPerformed, because both read _app. Deletion, tracking and the user sync
 * all happen in removeChildOrgs, which the two paths share.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Action to remove Organization associations from an ApplicationUser.
 */
public class RemoveChildOrgsFromUserAction
extends DataAction
{
  /**
   * The user whose associations are changed; it must be set before any removal runs.
   */
  private ApplicationUser _user;
  private Organization _org;
  private SuiteApplication _app; 
  
  void setUser(ApplicationUser user)
  {
    _user = user;
  }
  
  /**
   * For ESP, assigning an organization at once drops every associated organization outside that
   * organization's top-level tree.
   */
  void setOrganization(Organization org) throws PersistenceException
  {
    _org = org;
    
    if(_app.getName().equals("ESP"))
    {
      updateChildOrgs();
    }
  }
  
  /**
   * Also switches the action's description to the ECM wording when the application is ECM.
   */
  void setApplicationName(SuiteApplication app)
  {
    _app = app;
    
    if ("ECM".equals(app.getName()))
    {
      setDescription(MessageVSM.REMOVE_ASSOCIATED_ORGANIZATIONS);
    }
  }
  
  /**
   * Constructor: create a new RemoveChildOrgsFromUserAction instance.
   */
  public RemoveChildOrgsFromUserAction()
  {
    super(
        Organization.DEFINITION,
        Message.REMOVE,
        MessageVSM.DISSOCIATE_BUSINESS_UNITS_FROM_THIS_USER,
        BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"),
        false,
        false);
  }

  /**
   * Shows an OK/Cancel confirmation and starts the removal only when it is not cancelled; ECM gets
   * its own title and message.
   */
  public void actionPerformed(ActionEvent e)
  {
    MessageDialog dialog = new MessageDialog(MessageVSM.REMOVE_BUSINESS_UNITS,
                                             MessageVSM.ARE_YOU_SURE_YOU_WANT_TO_DISSOCIATE_SELECTED_BUSINESS_UNITS_FROM_THIS_USER,
                                             Buttons.OK_CANCEL);
    if ("ECM".equals(_app.getName()))
    {
      dialog.setTitle(MessageVSM.REMOVE_ASSOCIATED_ORGANIZATIONS);
      dialog.setMessage(MessageVSM.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_ORGANIZATIONS_FROM_THIS_USER.toString());
    }
    dialog.addListener(new DialogListener()
        {
          public void dialogClosed(BaseDialog d)
          {
            if (!d.isCanceled()) doRemoveUserChildOrgs();
          }
        });
    
    dialog.setVisible(true);
  }
  
  /*
   * Remove the selected organizations from the user.
   */
  private void doRemoveUserChildOrgs()
  {
    BaseTable table = getTable();
    ArrayList childOrgsToRemove = new ArrayList();
    // Each selected row is cast to Organization, so the table must list only organizations.
    List selected = getSelectedObjects();
    for(Persistent object : (List<Persistent>)selected)
    {
      childOrgsToRemove.add((Organization)object);
    }
    
    // The table is refreshed only after a successful removal; on a persistence error the table is
    // left as it was and the error is shown in a dialog.
    try
    {
      removeChildOrgs(childOrgsToRemove);
      table.refresh();
    }
    catch(PersistenceException e)
    {
      new ErrorDialog(e).setVisible(true);
    }     
  }
  
  @Transactional(rollbackFor = Throwable.class)
  private void removeChildOrgs(ArrayList<Organization> childOrgsToRemove) throws PersistenceException
  {

    // An empty list does nothing: no delete, no tracking and no sync.
    if (!childOrgsToRemove.isEmpty())
    {
      List childOrgIds = new ArrayList();
      // The association list is read twice: one copy is trimmed to the state after removal, and
      // the other keeps the state before removal for the tracking comparison.
      List oldChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
      List newChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
      for (Organization childOrg : childOrgsToRemove)
      {
        childOrgIds.add(childOrg.getId());
        newChildOrgs.remove(childOrg);
      }
      
      // Deletes only rows for this user and this application whose organization id was chosen. For
      // example, ids 7 and 9 under ESP leave the user's ECM rows for 7 and 9 untouched.
      List userChildOrgs = 
         UserChildOrg.select().where(UserChildOrg.USER.isEqualTo(_user)
                            .and(UserChildOrg.childOrg().id().isContainedIn(childOrgIds))
                            .and(UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo(_app.getName())) ).execute();
      for (UserChildOrg userChildOrg : (List<UserChildOrg>)userChildOrgs)
      {
        userChildOrg.delete();
      }
     
      createTrackingForChildOrgRemoval(oldChildOrgs, newChildOrgs);
      
      _user.sync();
    }
  }

  /**
   * Collects each associated organization that is not a descendant of the current organization's
   * top-level organization. For example, if the top-level tree holds orgs A and B and the user has
   * A and C, only C is removed.
   */
  public void updateChildOrgs() throws PersistenceException
  {
    List userChildOrgs = _user.getUserChildOrgsAsList(_app.getName());
    ArrayList invalidChildOrgs = new ArrayList();
    for(Organization org : (List<Organization>)userChildOrgs)
    {
      if (!_org.getTopLevelOrg().getDescendants().contains(org))
      {
        invalidChildOrgs.add(org);
      }
    }
    removeChildOrgs(invalidChildOrgs);
  }
  
  private void createTrackingForChildOrgRemoval(List<Organization> oldOrgList, List<Organization> newOrgList) 
                   throws PersistenceException
  {
      // Both lists are sorted in place so that equals compares content regardless of order.
      Collections.sort(oldOrgList);
      Collections.sort(newOrgList);
      
      // No tracking is written when nothing actually changed, and none is written for applications
      // other than ESP and ECM.
      if (!oldOrgList.equals(newOrgList))
      {
        if (_app.getName().equals("ESP"))
        {
          _user.createTrackingForChildOrgModification(_app.getName(), oldOrgList, newOrgList, MessageVSM.REMOVE_BUSINESS_UNITS);
        }
        else if (_app.getName().equals("ECM"))
        {
          _user.createTrackingForChildOrgModification(_app.getName(), oldOrgList, newOrgList, MessageVSM.REMOVE_ASSOCIATED_ORGANIZATIONS);
        } 
      }

  }

}
