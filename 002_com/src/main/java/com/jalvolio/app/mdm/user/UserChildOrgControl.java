/*
 * Shows, in a popup list control, the organizations a user is linked to for one suite application,
 * and lets an editable form change those links. doPopup builds an organization table limited to
 * those links and adds the add and remove actions when editable. It then opens the table in a
 * dialog; on close it rereads the links from the user and hands them to notifyPopupClosed, or null
 * when there are none. getDisplayValue and setTextfieldValue render such a list as comma-separated
 * names. The organization is passed to the actions only when the popup opens, so set it before
 * then.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.table.BaseTable;

import java.util.List;

/**
 * Form control of the organizations an application user is linked to for one suite application:
 * the sourcing business units ("ESP") or the associated organizations of contract management
 * ("ECM"). The popup lists the linked organizations, with the actions to add and remove links;
 * the links are saved by those actions at once, and on close the control shows the current list.
 */
public class UserChildOrgControl extends PopupControl
{
  private final ApplicationUser _user;
  private final SuiteApplication _app;
  private Organization _organization;

  /**
   * @param user the user whose linked organizations are shown
   * @param organization the user's organization in the application (the top of the business units)
   * @param app the suite application the links belong to
   */
  public UserChildOrgControl(ApplicationUser user, Organization organization, SuiteApplication app)
  {
    // The label, and so the title, is the associated-organizations message for the application
    // named ECM and the business-units message for any other.
    super(ControlType.POPUP_LIST,
          "ECM".equals(app.getName()) ? MessageVSM.ASSOCIATED_ORGANIZATIONS : MessageVSM.BUSINESS_UNITS,
          false);
    _user = user;
    _organization = organization;
    _app = app;
    setTitle(getLabel());
  }

  /**
   * Sets the organization the linked ones are chosen under (null when none is chosen yet).
   */
  public void setOrganization(Organization organization)
  {
    _organization = organization;
  }

  public Organization getOrganization()
  {
    return _organization;
  }

  @Override
  public void doPopup()
  {
    // Without a user there are no links to list, so the popup does not open.
    if (_user == null)
      return;

    BaseTable table = Organization.DEFINITION.createDefaultTable();
    table.removeInsertAction();
    table.removeDeleteAction();
    // The rows are the organizations with a child-org link to this user for this application name,
    // within the normal row-level security, sorted by name.
    table.setRowLevelSecurity(Organization.DEFINITION.getRowLevelSecurity().and(
        Organization.childOrgUsers().user().isEqualTo(_user).and(
            Organization.childOrgUsers().associatedApplication().isEqualTo(_app.getName())))
        .orderBy(Organization.NAME));

    if (isEditable())
    {
      // The add action gets the user, application and current organization; for any application
      // other than ECM it is offered only when _organization is set.
      AddChildOrgsToUserAction add =
          Organization.DEFINITION.createDataAction(AddChildOrgsToUserAction.class);
      add.setUser(_user);
      add.setApplication(_app);
      add.setOrganization(_organization);
      // Business units can only be chosen under an organization.
      if ("ECM".equals(_app.getName()) || _organization != null)
        table.addDataAction(add);

      RemoveChildOrgsFromUserAction remove =
          Organization.DEFINITION.createDataAction(RemoveChildOrgsFromUserAction.class);
      remove.setUser(_user);
      remove.setApplicationName(_app);
      // The remove action's setOrganization can throw a checked PersistenceException, which is
      // rethrown unchecked because doPopup declares none.
      try
      {
        remove.setOrganization(_organization);
      }
      catch (PersistenceException e)
      {
        throw new RMRuntimeException(e);
      }
      table.addDataAction(remove);
    }
    table.executeDefaultQuery();

    BaseDialog dialog = new BaseDialog(getLabel(), 800, 450, true, Buttons.CLOSE);
    dialog.setContent(table);
    dialog.addListener(new DialogListener()
    {
      public void dialogClosed(BaseDialog d)
      {
        // The list is reread from the user rather than taken from the table, so it shows what the
        // actions saved; an empty list is passed on as null.
        List<Organization> orgs = _user.getUserChildOrgsAsList(_app.getName());
        notifyPopupClosed(orgs == null || orgs.isEmpty() ? null : orgs);
      }
    });
    dialog.setVisible(true);
  }

  @Override
  public Message getDisplayValue(Object value)
  {
    if (value instanceof List)
    {
      StringBuilder text = new StringBuilder();
      for (Object o : (List<?>) value)
      {
        // Null entries are skipped; e.g. [North, null, South] shows as "North, South", and
        // anything that is not an Organization uses toString.
        if (o == null)
          continue;
        if (text.length() > 0)
          text.append(", ");
        text.append(o instanceof Organization ? ((Organization) o).getName() : o.toString());
      }
      return new Message(text.toString());
    }
    return super.getDisplayValue(value);
  }

  @Override
  protected void setTextfieldValue(Object value)
  {
    // A list goes into the text field as its joined display message; other values pass through
    // unchanged.
    super.setTextfieldValue(value instanceof List ? getDisplayValue(value) : value);
  }
}
