/*
 * Narrows the inherited group chooser to the groups that matter here and converts its value.
 * getChooseFromObjects keeps the allowed groups of the control's type that are grantable and pass
 * belongsToApplication. setControlValue accepts Group objects by mapping each one to its AdfGroup
 * row. getControlValue maps the rows back to Groups through GroupManager, but only when an
 * application is set. The application therefore decides both the choices and the value type, so
 * set it before the value is read.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.user.AssociatedGroupsTab;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Add/remove control of the groups or roles of a user in the gateway.
 * <p>
 * Without an application (the user's groups tab) the choices are the grantable groups that belong
 * to no suite application; the value is a list of {@link AdfGroup}s, as in the base control.
 * With an application ({@link #setApplication}, the suite application form) the choices are the
 * grantable groups of that application, and the value is given and returned as a list of
 * {@link Group}s.
 */
public class GatewayAssociatedGroupsControl extends AssociatedGroupsTab.AssociatedGroupsControl
{
  /**
   * Kept alongside the copy given to super because getChooseFromObjects looks up the allowed
   * groups by it.
   */
  private final Group.GroupType _groupType;
  private SuiteApplication _app;

  public GatewayAssociatedGroupsControl(Group.GroupType groupType, ApplicationUser user)
  {
    super(groupType, user);
    _groupType = groupType;
  }

  /**
   * Limits the control to the groups of one suite application.
   */
  public void setApplication(SuiteApplication app)
  {
    _app = app;
  }

  public SuiteApplication getApplication()
  {
    return _app;
  }

  @Override
  protected List getChooseFromObjects()
  {
    List<AdfGroup> groups = new ArrayList<AdfGroup>();
    // The choices are AdfGroup rows, the same row type setControlValue produces.
    for (Group group : GroupManager.getInstance().getAllowedGroups(_groupType))
    {
      if (group.isGrantable() && belongsToApplication(group))
      {
        groups.add(group.getAdfGroup());
      }
    }
    return groups;
  }

  /**
   * A group belongs to the control's application when its comma separated application list
   * names it; without an application, to groups with no application list.
   */
  private boolean belongsToApplication(Group group)
  {
    String applications = group.getApplications();
    if (_app == null)
    {
      // A blank or whitespace-only list counts as none, so such groups belong only to the
      // no-application case.
      return applications == null || applications.trim().length() == 0;
    }
    if (applications == null)
    {
      return false;
    }
    // Names are trimmed and compared case-sensitively: for an application named ESP, the list
    // "ECM, ESP" matches but "esp" does not.
    for (String name : applications.split(","))
    {
      if (name.trim().equals(_app.getName()))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setControlValue(Object values)
  {
    if (values instanceof Collection)
    {
      ArrayList<Object> rows = new ArrayList<Object>();
      for (Object value : (Collection<?>) values)
      {
        if (value instanceof Group)
        {
          AdfGroup adfGroup = ((Group) value).getAdfGroup();
          // A Group with no AdfGroup is dropped, as is a null entry; other values, such as
          // AdfGroups, pass through unchanged.
          if (adfGroup != null)
            rows.add(adfGroup);
        }
        else if (value != null)
        {
          rows.add(value);
        }
      }
      values = rows;
    }
    // Values that are not collections reach the base control unchanged.
    super.setControlValue(values);
  }

  @Override
  protected Object getControlValue()
  {
    // Expects the base value to be a list of AdfGroup rows; refs GroupManager does not resolve are
    // dropped, so the result can be shorter than the rows.
    List<?> rows = (List<?>) super.getControlValue();
    if (_app == null)
    {
      return rows;
    }
    List<Group> groups = new ArrayList<Group>();
    for (Object row : rows)
    {
      Group group = GroupManager.getInstance().getGroupOrRole(((AdfGroup) row).getRef());
      if (group != null)
        groups.add(group);
    }
    return groups;
  }
}
