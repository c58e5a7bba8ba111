/*
 * A popup form control that edits the groups or roles a user holds in one suite application.
 * doPopup opens a modal dialog built around the associated-groups control from ComponentFactory,
 * seeded with the current list. On OK, the chosen groups go back through notifyPopupClosed. When
 * text translation is enabled, the list is shown in the text field as translated names.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.security.Group;
import com.jalvolio.security.Group.GroupType;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.PopupControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Form control used to edit {@link SuiteApplicationForm} group and role names that are specific to a suite application.
 */
class SuiteApplicationGroupsControl extends PopupControl
{
  /**
   * The application whose groups are edited; it is passed on to the dialog's inner control.
   */
  private SuiteApplication _app;
  /**
   * Decides whether the control edits groups or roles, and sets its label.
   */
  private GroupType _groupType;
  
  /**
   * Constructor: create a new SuiteApplicationGroupsControl instance.
   * 
   * @param app the suite application.
   * @param groupType the group type.
   */
  SuiteApplicationGroupsControl(SuiteApplication app, GroupType groupType)
  {
    super(ControlType.POPUP_FORM, getLabel(groupType), false);
    
    _app = app;
    _groupType = groupType;
  }
  
  /**
   * Only GROUP and ROLE are supported; any other type throws, which also makes the constructor
   * fail.
   */
  private static Message getLabel(GroupType groupType)
  {
    switch (groupType)
    {
      case GROUP: return Message.ASSIGNED_GROUPS;
      case ROLE: return Message.ASSIGNED_ROLES;
      default: throw new RMRuntimeException();
    }
  }
  
  @Override
  public void doPopup()
  {
    // show group popup dialog
    
    DefaultObjectList<Group> currentValue = null;
    
    // A null value opens the dialog with no preselection; otherwise the list is wrapped in a
    // DefaultObjectList for the inner control.
    if (getValue() != null)
      currentValue = new DefaultObjectList<Group>((List<Group>)getValue());
    
    AssociatedGroupsDialog dialog =
      new AssociatedGroupsDialog(_app, getLabel(), _groupType, currentValue);
    
    dialog.addListener(new DialogListener()
    {
      public void dialogClosed(BaseDialog d)
      {
        // The result is only reported on OK, so cancelling keeps the previous value.
        if (!d.isCanceled())
        {
          List<Group> groups = ((AssociatedGroupsDialog)d).getSelectedGroups();
          
          notifyPopupClosed(groups);
        }
      }
    });
    
    dialog.setVisible(true);
  }
  
  
  /**
   * The {@link GatewayAssociatedGroupsControl} dialog.
   */
  private static final class AssociatedGroupsDialog extends BaseDialog
  {
    private GatewayAssociatedGroupsControl _groups;
    
    private AssociatedGroupsDialog(SuiteApplication app, Message title, GroupType groupType, List<Group> value)
    {
      super(title, 900, 500, true, Buttons.OK_CANCEL);
      
      _groups =
        (GatewayAssociatedGroupsControl)ComponentFactory.getInstance().
          createAssociatedGroupsControl(groupType, app.getUser());
      
      _groups.setApplication(app);
      _groups.setValue(value);
      _groups.setMode(FormMode.EDIT);
      
      setContent(_groups);
    }
    
    /**
     * Returns whatever the inner control currently holds, read once the dialog has closed.
     */
    private List<Group> getSelectedGroups()
    {
      return (List<Group>)_groups.getValue();
    }
  }
  
  /**
   * Trims and translates each list element, then joins them with the list's standard format. For
   * example, two groups give "[Admins, Viewers]" with each name translated.
   */
  @Override
  public Message getDisplayValue(Object value)
  {
    if (value instanceof List && isTranslateTextEnabled())
    {
      ArrayList<String> translation = new ArrayList<String>();
      
      for (Object obj : (List<?>)value)
      {
        translation.add(new Message(obj.toString().trim()).getTranslatedText());
      }
      
      return new Message(translation.toString());
    }
    
    return super.getDisplayValue(value);
  }
  
  @Override
  protected void setTextfieldValue(Object value)
  {
    // Lists are turned into their translated display text before they reach the text field; other
    // values pass through unchanged.
    if (value instanceof List && isTranslateTextEnabled())
    {
      value = getDisplayValue(value);
    }
    
    super.setTextfieldValue(value);
  }
}
