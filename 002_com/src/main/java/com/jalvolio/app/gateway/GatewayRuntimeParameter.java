/*
 * Resolves named runtime parameters whose values come from the current application user: visible
 * program, organization and user ids, supplier and category ids, data source ids, group refs
 * allowed to run given actions, roles, enabled apps and steward email addresses. Each public
 * static field holds one instance of a private nested RuntimeParameter subclass. Its constructor
 * registers an "@..." token, a message and a SimpleType, and its resolve() computes the value when
 * called. Most resolvers read the user from Application.getInstance().getApplicationUser(), then
 * query the object model or run hierarchical SQL, and return a single -1 entry when nothing is
 * found. getAvailableOrgIds is the helper shared by the org-id and user-id parameters, which call
 * it in two modes.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.mdm.datasource.DataSourceRuntimeParamters;
import com.jalvolio.app.mdm.request.action.CloseRequestAction;
import com.jalvolio.app.pm.program.action.EditProgramAction;
import com.jalvolio.app.pm.saving.action.ApproveSavingAction;
import com.jalvolio.app.pm.task.action.CompleteTaskAction;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 所有与网关参数相关共同的对象集合，以流程参数代理的形式被使用
 */
public class GatewayRuntimeParameter
{
  /**
   * Each field is created once when the class initializes. The value is not stored here: every
   * resolve() call recomputes it from the user and data current at that moment.
   */
  public static RuntimeParameter ALLOWED_PROGRAM_IDS = new ProgramIdsRuntimeParameter();

  public static RuntimeParameter DATA_STEWARD_USERS_EMAIL_ADDRESSES = new DataStewardRoleUsersEmailAddressesRuntimeParameter();

  public static RuntimeParameter USER_SUPPLIER_ID = new UserSupplierIdRuntimeParameter();

  public static RuntimeParameter USER_SUPPLIER_IDS = new UserSupplierIdsRuntimeParameter();

  public static RuntimeParameter USER_INTERNAL_ORG_ID = new UserInternalOrgIdRuntimeParameter();

  public static RuntimeParameter USER_INTERNAL_ORG_IDS = new UserInternalOrgIdsRuntimeParameter();

  public static RuntimeParameter USER_ENABLED_APPS = new UserEnabledAppRuntimeParameter();

  public static RuntimeParameter ALLOWED_ORG_IDS = new AllowedOrgIdsRuntimeParameter();

  public static RuntimeParameter ALLOWED_USER_IDS = new AllowedUserIdsRuntimeParameter();

  public static RuntimeParameter INTERNAL_USER_IDS = new InternalUserIdsRuntimeParameter();

  public static RuntimeParameter GROUPS_CAN_APPROVE_SAVINGS = new GroupsCanApproveSavingsRuntimeParameter();

  public static RuntimeParameter GROUPS_CAN_COMPLETE_TASKS = new GroupsCanCompleteTasksRuntimeParameter();

  public static RuntimeParameter GROUPS_CAN_CLOSE_REQUESTS = new GroupsCanCloseRequestsRuntimeParameter();

  public static RuntimeParameter GROUPS_CAN_EDIT_PROGRAMS = new GroupsCanEditProgramsRuntimeParameter();

  /**
   * Resolves to the ids of data sources with subscription options on Supplier whose names match
   * suite applications the current user has enabled.
   */
  public static RuntimeParameter USER_ENLABLED_DATASOURCE_IDS = new UserEnabledInternalDataSourceIdsRuntimeParamter();

  /**
   * Resolves to the current user's assigned category ids plus all their descendants. The field
   * name and the class name differ from what the value holds.
   */
  public static RuntimeParameter PROJECTS_BY_USER_CATEGORY_ID = new ProjectsLinkedToCategoryIdsRuntimePatameter();

  /**
   * Resolves to the ids of users who share any of the current user's categories or their
   * descendants.
   */
  public static RuntimeParameter USER_ASSIGNED_CATEGORY_IDS = new UserIdsAssignedToCategoriesRuntimeParameter();

  public static RuntimeParameter CATEGORY_PUBLISHONLY_DATASOURCE_IDS = new PublishOnlyDataSourceIdsRuntimeParamter();
  
  public static RuntimeParameter SOURCING_ORG_ID = new SourcingOrgIdRuntimeParameter();

  public static RuntimeParameter SOURCING_ORG_IDS = new SourcingOrgIdsRuntimeParameter();

  public static RuntimeParameter ASSIGNED_SOURCING_ORG_IDS = new AssignedSourcingOrgIdsRuntimeParameter();

  public static RuntimeParameter ASSIGNED_SOURCING_ORG_USER_IDS = new AssignedSourcingOrgUserIdsRuntimeParameter();

  /**
   * Resolves to whatever getGrantedRoles() returns for the current user, unchanged.
   */
  public static RuntimeParameter USER_ROLES = new CurrentUserRolesRuntimeParameter();

  public static RuntimeParameter DATACREATOR_ID=new DataCreatorIDRuntimeParameter();
  
  public static RuntimeParameter MANUALLY_ENTERED_DATA_SOURCE = new DataSourceRuntimeParamters.ManuallyEnteredDataSourceRuntimeParameter();

  public static RuntimeParameter MASTER_DATA_SOURCE = new DataSourceRuntimeParamters.MasterDataSourceRuntimeParameter();

  public static RuntimeParameter ASSIGNED_ASSOCIATED_ORG_IDS = new AssignedEcmAssociatedOrgIdsRuntimeParameter();

  public static RuntimeParameter ASSIGNED_ASSOCIATED_ORG_USER_IDS = new AssignedEcmAssociatedOrgUserIdsRuntimeParameter();


  /**
   * Boxed -1 that list parameters add as their only entry when no real value is found, so the list
   * is never empty. It is also the LONG result when the user has no supplier. Parameters whose
   * lists hold String ids add String.valueOf(MINUS_ONE), which is "-1", so the element type stays
   * consistent. AllowedUserIds and InternalUserIds test contains(MINUS_ONE) to recognise the
   * placeholder list coming back from getAvailableOrgIds.
   */
  private static final Long MINUS_ONE = -1L;

  /**
   * 允许用户访问的项目 ID 清单
   */
  private static final class ProgramIdsRuntimeParameter extends RuntimeParameter
  {
    private ProgramIdsRuntimeParameter()
    {
      // Arguments are the token by which expressions refer to this parameter, its display message,
      // and its value type. This one is a LIST of program ids.
      super("@programIds", MessagePGM.ALLOWED_PROGRAM_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      // Reuses the where clause of Program's row-level security, so the ids returned are the
      // programs that the same security filter admits.
      Expression rls = Program.DEFINITION.getRowLevelSecurity().getWhere();

      AttributeQuery query = Program.select(Program.ID);

      // With no row-level security where clause, the query runs unfiltered and returns every
      // program id.
      if (rls != null)
      {
        query.setWhere(rls);
      }

      // Returns the query result directly rather than copying it into an ArrayList. Unlike most
      // parameters here there is no -1 fallback, so an empty result stays empty.
      return query.execute();
    }
  }

  /**
   * 当前用户被分配的类别及其子类别的 ID 清单
   */
  private static final class ProjectsLinkedToCategoryIdsRuntimePatameter extends RuntimeParameter
  {
    private ProjectsLinkedToCategoryIdsRuntimePatameter()
    {
      super("@projectCategoryIds", MessagePGM.ALLOWED_PROJECT_IDS, SimpleType.LIST);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object resolve()
    {
      List<Long> categoryIdList = new ArrayList<Long>();
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      // Reads the user's category assignments with a query on UserCategory.
      // UserIdsAssignedToCategoriesRuntimeParameter instead uses user.getUserCategories().
      ObjectList<UserCategory> userCategories = UserCategory.select().where(UserCategory.USER.isEqualTo(user)).execute();

      // Example: a user assigned category 10, whose descendants are 11 and 12, yields [10, 11,
      // 12]. Ids are not de-duplicated, so overlapping assignments can repeat an id. A user with
      // no assignments yields [-1].
      if (userCategories.size() > 0)
      {
        for (UserCategory userCategory : userCategories)
        {
          Category category = userCategory.getCategory();
          categoryIdList.add(category.getId());

          for (Category descendant : category.getDescendants())
          {
            categoryIdList.add(descendant.getId());
          }
        }
      }
      else
      {
        categoryIdList.add(MINUS_ONE);
      }

      return categoryIdList;
    }
  }

  /**
   * 被分配到当前用户的类别（含子类别）的用户 ID 清单
   */
  private static final class UserIdsAssignedToCategoriesRuntimeParameter extends RuntimeParameter
  {
    private UserIdsAssignedToCategoriesRuntimeParameter()
    {
      super("@user.assignedcat.ids", MessagePGM.USER_IDS_ASSIGNED_TO_CATEGORIES, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      // First collects the categories to match on: each category the current user is assigned,
      // plus all of its descendants.
      List<Category> categoryList = new ArrayList<Category>();
      List<String> userIdList = new ArrayList<String>();

      Set<UserCategory> actorUserCategories = ((ApplicationUser) Application.getInstance().getApplicationUser()).getUserCategories();

      if (actorUserCategories.size() > 0)
      {
        for (UserCategory userCategory : actorUserCategories)
        {
          Category category = userCategory.getCategory();
          categoryList.add(category);

          for (Category descendant : category.getDescendants())
          {
            categoryList.add(descendant);
          }
        }
      }

      // Then finds every assignment whose category is in that set. The current user's own
      // assignments match too, so the user's own id appears in the result.
      ObjectList<UserCategory> commonUserCategories = UserCategory.select().where(UserCategory.CATEGORY.isContainedIn(categoryList)).execute();

      if (commonUserCategories.size() > 0)
      {
        for (UserCategory userCategory : commonUserCategories)
        {
          String id = userCategory.getUser().getId();

          // Users linked through several matching categories are added only once. List order
          // follows the query result. No -1 fallback is added, so the result can be empty.
          if (!userIdList.contains(id))
          {
            userIdList.add(id);
          }
        }
      }

      return userIdList;
    }
  }

  /**
   * 当前登录用户的供应商
   */
  private static final class UserSupplierIdRuntimeParameter extends RuntimeParameter
  {
    private UserSupplierIdRuntimeParameter()
    {
      // The supplier entity's name is passed as an argument to fill in the display message.
      super("@user.supplier.id", MessageVSM.USER_SUPPLIER_ID.args(Supplier.DEFINITION.getName()), SimpleType.LONG);
    }

    @Override
    public Object resolve()
    {
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();

      // Returns the id of the user's own supplier, for example 42, or MINUS_ONE when the user has
      // none. The declared type is LONG, so a boxed Long is returned in both cases.
      Supplier supplier = user.getSupplier();
      if (supplier != null)
      {
        return supplier.getId();
      }
      else
      {
        // 当前用户没有供应商时返回 -1
        return MINUS_ONE;
      }
    }
  }

  /**
   * 当前登录用户相关的应用程序提供商所关联的供应商编号
   */
  private static final class UserSupplierIdsRuntimeParameter extends RuntimeParameter
  {
    private UserSupplierIdsRuntimeParameter()
    {
      super("@user.applications.supplier.id", MessageVSM.USER_SUPPLIER_IDS.args(Supplier.DEFINITION.getName()), SimpleType.LIST);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object resolve()
    {
      // Order: the user's own supplier comes first, then the supplier of each suite application
      // the user has, skipping ids already collected.
      List<Long> supplierIds = new ArrayList<Long>();

      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      Supplier supplier = user.getSupplier();

      if (supplier != null)
      {
        supplierIds.add(supplier.getId());
      }

      for (SuiteApplication suiteApp : user.getApplications())
      {
        supplier = suiteApp.getSupplier();
        // Example: own supplier 7, and applications with suppliers 7, 9 and none, give [7, 9].
        // With no suppliers anywhere the result is [-1].
        if ((supplier != null) && (!supplierIds.contains(supplier.getId())))
        {
          supplierIds.add(supplier.getId());
        }
      }

      if (supplierIds.isEmpty())
      {
        supplierIds.add(MINUS_ONE);
      }
      return supplierIds;
    }
  }

  /**
   * 当前用户所属的内部组织
   */
  private static final class UserInternalOrgIdRuntimeParameter extends RuntimeParameter
  {
    private UserInternalOrgIdRuntimeParameter()
    {
      super("@user.internal.org.id", MessageVSM.USER_INTERNAL_ORG_ID, SimpleType.LONG);
    }

    @Override
    public Object resolve()
    {
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      Organization organization = user.getOrganization();
      // Returns null, not MINUS_ONE, when the user has no organization, unlike the supplier
      // parameter above.
      return organization == null ? null : organization.getId();
    }
  }

  /**
   * Builds the organization ids visible to the current user, in one of two modes. In both modes
   * the user's own organization subtree comes first. With forAdministration true and no own
   * organization, every internal organization is added from SQL, and application organizations are
   * ignored. With forAdministration false, there is no SQL fallback, but the subtree of each suite
   * application's organization is added. Example: own org 5 with descendants 6 and 7, and an app
   * in org 20 with child 21, gives [5, 6, 7] for true and [5, 6, 7, 20, 21] for false.
   */
  private static List<Long> getAvailableOrgIds(boolean forAdministration)
  {
    List<Long> availableOrgIds = new ArrayList<Long>();

    ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
    Organization organization = user.getOrganization();
    if (organization != null)
    {
      availableOrgIds.addAll(organization.getOrgAndDescendentOrgIds());
    }
    else if (forAdministration)
    {
      // Oracle-style hierarchical query. It starts at every root row (no parent) and walks down
      // through parent_hierarchy_id. The WHERE on hierarchy_type keeps only internal_org rows from
      // the walked tree.
      String sql = "SELECT hierarchy_id\n" + 
                   "FROM hierarchy\n" + 
                   "WHERE hierarchy_type = 'internal_org'\n" + 
                   "START WITH parent_hierarchy_id IS NULL\n" + 
                   "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";
      ResultSet rs = JDBCUtil.executeQuery(sql);
      // The ResultSet is indexed by row, and column 0 is the selected hierarchy_id.
      for (int i = 0; i < rs.getRowCount(); i++)
      {
        Row row = rs.getRow(i);
        Long orgId = row.getLong(0);
        availableOrgIds.add(orgId);
      }
    }

    if (!forAdministration)
    {
      for (SuiteApplication app : user.getApplications())
      {
        organization = app.getOrganization();
        if (organization != null)
        {
          // An application's subtree is added only when that application's organization id is not
          // already in the list, for example when it lies inside the user's own subtree.
          if (!availableOrgIds.contains(organization.getId()))
            availableOrgIds.addAll(organization.getOrgAndDescendentOrgIds());
        }
      }
    }
    // Reached with an empty list when, for example, forAdministration is false and neither the
    // user nor any application has an organization.
    if (availableOrgIds.isEmpty())
    {
      // 没有可访问的组织
      availableOrgIds.add(MINUS_ONE);
    }

    return availableOrgIds;
  }

  private static final class UserInternalOrgIdsRuntimeParameter extends RuntimeParameter
  {
    private UserInternalOrgIdsRuntimeParameter()
    {
      super("@user.organization.id", MessageVSM.USER_ORGANIZATION_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      // Administration mode: the user's own subtree, or all internal organizations when the user
      // has none.
      return getAvailableOrgIds(true);
    }
  }

  /**
   * 用户可以访问的组织 ID 清单
   */
  private static final class AllowedOrgIdsRuntimeParameter extends RuntimeParameter
  {
    private AllowedOrgIdsRuntimeParameter()
    {
      super("@allowed.org.ids", MessagePGM.ALLOWED_ORG_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      // Access mode: the user's own subtree plus the subtrees of the user's applications.
      return getAvailableOrgIds(false);
    }
  }

  /**
   * 允许当前用户可以访问的用户 ID 清单
   */
  @SuppressWarnings("unchecked")
  private static final class AllowedUserIdsRuntimeParameter extends RuntimeParameter
  {
    private AllowedUserIdsRuntimeParameter()
    {
      super("@allowed.user.ids", MessagePGM.ALLOWED_USER_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      List<String> availableUserIds = new ArrayList<String>();

      // Uses access-mode organizations, so users are matched through both the current user's own
      // and application organizations.
      List<Long> availableOrgIds = GatewayRuntimeParameter.getAvailableOrgIds(false);
      // If the list holds the placeholder, no organizations are visible and the user query is
      // skipped entirely.
      if (!availableOrgIds.contains(MINUS_ONE))
      {
        // A user qualifies if their own organization, or an organization reached through their
        // applications, has an id in the visible set.
        Expression peersAndSubordinates = ApplicationUser.organization().id().isContainedIn(availableOrgIds).or(ApplicationUser.applications().organization().id().isContainedIn(availableOrgIds));
        AttributeList<String> idList = ApplicationUser.select(ApplicationUser.ID).where(peersAndSubordinates).execute();
        for (String id : idList)
        {
          availableUserIds.add(id);
        }
      }
      // The fallback is the String "-1", because this list holds String user ids.
      if (availableUserIds.isEmpty())
      {
        availableUserIds.add(String.valueOf(MINUS_ONE));
      }

      return availableUserIds;
    }
  }

  /**
   * 内部用户 ID 清单
   */
  @SuppressWarnings("unchecked")
  private static final class InternalUserIdsRuntimeParameter extends RuntimeParameter
  {
    private InternalUserIdsRuntimeParameter()
    {
      super("@internal.user.ids", MessageVSM.INTERNAL_USER_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      List<String> availableUserIds = new ArrayList<String>();

      AttributeList<String> idList = null;
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      Organization organization = user.getOrganization();
      // A user with no organization receives every user id, with no filter at all.
      if (organization == null)
      {
        // 不属于任何组织时返回所有用户
        idList = ApplicationUser.select(ApplicationUser.ID).execute();
      }
      else
      {
        // The organization is known to be non-null here, so administration mode returns just the
        // user's own organization subtree and the SQL branch of getAvailableOrgIds is not reached.
        List<Long> availableOrgIds = GatewayRuntimeParameter.getAvailableOrgIds(true);
        if (!availableOrgIds.contains(MINUS_ONE))
        {
          Expression peersAndSubordinates = ApplicationUser.organization().id().isContainedIn(availableOrgIds).or(ApplicationUser.applications().organization().id().isContainedIn(availableOrgIds));
          idList = ApplicationUser.select(ApplicationUser.ID).where(peersAndSubordinates).execute();
        }
      }
      // idList stays null only when the placeholder check skips the query. The list then falls
      // through to the "-1" fallback below.
      if (idList != null)
      {
        for (String id : idList)
        {
          availableUserIds.add(id);
        }
      }
      if (availableUserIds.isEmpty())
      {
        availableUserIds.add(String.valueOf(MINUS_ONE));
      }

      return availableUserIds;
    }
  }

  /**
   * 可以批准节约的群组引用列表
   */
  private static final class GroupsCanApproveSavingsRuntimeParameter extends RuntimeParameter
  {
    private GroupsCanApproveSavingsRuntimeParameter()
    {
      super("@groups.can.approve.savings", MessagePGM.GROUPS_CAN_APPROVE_SAVINGS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      // A fresh action instance is only the key for reading each group's ALLOWED flag for that
      // action.
      ApproveSavingAction approveSavingAction = new ApproveSavingAction();
      List<String> groupsThatCanApproveSavings = new ArrayList<String>();
      List<Group> allGroups = GroupManager.getInstance().getGroupsAndRoles();
      for (Group group : allGroups)
      {
        // Boolean.TRUE.equals treats a null or FALSE setting as not allowed. Only groups or roles
        // with an explicit TRUE contribute their ref.
        if (Boolean.TRUE.equals(group.getValue(approveSavingAction, DataAction.ALLOWED)))
        {
          groupsThatCanApproveSavings.add(group.getRef());
        }
      }
      // When no group is allowed, the list holds only "-1", as a String to match the group refs.
      if (groupsThatCanApproveSavings.isEmpty())
      {
        // nobody access
        groupsThatCanApproveSavings.add(String.valueOf(MINUS_ONE));
      }
      return groupsThatCanApproveSavings;
    }
  }

  /**
   * 可以完成任务的群组引用清单
   */
  private static final class GroupsCanCompleteTasksRuntimeParameter extends RuntimeParameter
  {
    private GroupsCanCompleteTasksRuntimeParameter()
    {
      super("@groups.can.complete.tasks", MessagePGM.GROUPS_CAN_COMPLETE_TASKS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      // Same scan as the savings parameter, but it checks the ALLOWED flag of CompleteTaskAction
      // on each group and role.
      CompleteTaskAction completeTaskAction = new CompleteTaskAction();
      List<String> groupsThatCanCompleteTasks = new ArrayList<String>();
      List<Group> allGroups = GroupManager.getInstance().getGroupsAndRoles();
      for (Group group : allGroups)
      {
        if (Boolean.TRUE.equals(group.getValue(completeTaskAction, DataAction.ALLOWED)))
        {
          groupsThatCanCompleteTasks.add(group.getRef());
        }
      }
      if (groupsThatCanCompleteTasks.isEmpty())
      {
        // nobody access
        groupsThatCanCompleteTasks.add(String.valueOf(MINUS_ONE));
      }
      return groupsThatCanCompleteTasks;
    }
  }

  /**
   * 可以关闭请求的群组引用清单
   */
  private static final class GroupsCanCloseRequestsRuntimeParameter extends RuntimeParameter
  {
    private GroupsCanCloseRequestsRuntimeParameter()
    {
      super("@groups.can.close.requests", MessagePGM.GROUPS_CAN_CLOSE_REQUESTS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      // Same scan again, keyed on CloseRequestAction. The result is the refs of all groups and
      // roles allowed to close requests, or "-1".
      CloseRequestAction closeRequestAction = new CloseRequestAction();
      List<String> groupsThatCanCloseRequests = new ArrayList<String>();
      List<Group> allGroups = GroupManager.getInstance().getGroupsAndRoles();
      for (Group group : allGroups)
      {
        if (Boolean.TRUE.equals(group.getValue(closeRequestAction, DataAction.ALLOWED)))
        {
          groupsThatCanCloseRequests.add(group.getRef());
        }
      }
      if (groupsThatCanCloseRequests.isEmpty())
      {
        // nobody access
        groupsThatCanCloseRequests.add(String.valueOf(MINUS_ONE));
      }
      return groupsThatCanCloseRequests;
    }
  }

  /**
   * 可以编辑项目的组名
   */
  private static final class GroupsCanEditProgramsRuntimeParameter extends RuntimeParameter
  {
    private GroupsCanEditProgramsRuntimeParameter()
    {
      super("@groups.can.edit.programs", MessagePGM.GROUPS_CAN_EDIT_PROGRAMS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      // Same scan keyed on EditProgramAction. Despite the class comment, the result holds group
      // refs from getRef(), not display names.
      EditProgramAction editProgramAction = new EditProgramAction();

      List<String> groupsThatCanEditPrograms = new ArrayList<String>();

      List<Group> allGroups = GroupManager.getInstance().getGroupsAndRoles();

      for (Group group : allGroups)
      {
        if (Boolean.TRUE.equals(group.getValue(editProgramAction, DataAction.ALLOWED)))
        {
          groupsThatCanEditPrograms.add(group.getRef());
        }
      }

      if (groupsThatCanEditPrograms.isEmpty())
      {
        groupsThatCanEditPrograms.add(String.valueOf(MINUS_ONE));
      }

      return groupsThatCanEditPrograms;
    }
  }

  /**
   * 该用户启用的数据源ID
   */
  private static final class UserEnabledInternalDataSourceIdsRuntimeParamter extends RuntimeParameter
  {
    private UserEnabledInternalDataSourceIdsRuntimeParamter()
    {
      super("@user.datasource.id", MessageVSM.USER_DATASOURCE_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      List<Long> dataSourceIds = new ArrayList<Long>();

      // False is passed as the includeAllSources argument when fetching Supplier data sources with
      // subscription options.
      boolean includeAllSources = false;
      List<DataSource> allowedDataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, includeAllSources);

      for (DataSource ds : allowedDataSources)
      {
        ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();

        // A data source is kept only when the user has a suite application enabled whose name
        // equals the data source's name.
        if (user.isSuiteAppEnabled(ds.getName()))
        {
          dataSourceIds.add(ds.getId());
        }
      }

      if (dataSourceIds.isEmpty())
      {
        dataSourceIds.add(MINUS_ONE);
      }

      return dataSourceIds;
    }
  }

  /**
   * 只指定发布类别的数据源ID
   */
  private static final class PublishOnlyDataSourceIdsRuntimeParamter extends RuntimeParameter
  {
    private PublishOnlyDataSourceIdsRuntimeParamter()
    {
      super("@category.datasource.id", MessageVSM.CATEGORY_PUBLISH_ONLY_DATASOURCE_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      List<Long> dataSourceIds = new ArrayList<Long>();

      // Does not depend on the current user. It returns the ids of Category data sources that have
      // the publish option, or [-1] when there are none.
      List<DataSource> publishOnlyDataSources = DataSource.getDataSourcesWithPublishOption(Category.DEFINITION);

      for (DataSource ds : publishOnlyDataSources)
      {
        dataSourceIds.add(ds.getId());
      }

      if (dataSourceIds.isEmpty())
      {
        dataSourceIds.add(MINUS_ONE);
      }

      return dataSourceIds;
    }
  }

  /**
   * 数据管理员角色的用户电子邮件地址
   */
  private static final class DataStewardRoleUsersEmailAddressesRuntimeParameter extends RuntimeParameter
  {
    private DataStewardRoleUsersEmailAddressesRuntimeParameter()
    {
      super("@dataStewardUserEmailAddresses", MessageVSM.DATA_STEWARD_USERS_EMAIL_ADDRESSES, SimpleType.STRING);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object resolve()
    {
      // Selects the contact email of each user whose group assignment has a GROUP_REF matching
      // "Data Steward" through the contains condition.
      AttributeQuery query = ApplicationUserGroup.select(ApplicationUserGroup.user().contact().email()).where(ApplicationUserGroup.GROUP_REF.contains("Data Steward"));
      AttributeList emailAddressList = query.execute();
      StringBuffer emailAddresses = new StringBuffer("");
      for (Object email : emailAddressList)
      {
        // The separator is written before an entry only once something is already in the buffer,
        // so two addresses give "a;b". No matches give an empty string.
        if (emailAddresses.length() > 0)
        {
          emailAddresses.append(";");
        }
        if (email != null)
        {
          emailAddresses.append(email.toString());
        }
      }

      return emailAddresses.toString();
    }
  }
  
  //获得数据创建人的ID
  private static final class DataCreatorIDRuntimeParameter extends RuntimeParameter
  {

    private DataCreatorIDRuntimeParameter()
    {
      super("@dataCreator.id", MessageVSM.DATA_CREATOR_ID, SimpleType.STRING);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object resolve()
    {
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      // Returns the user's id only when the granted roles include "Data Requestor". Otherwise,
      // including when the roles are null, it returns an empty string, matching the STRING type.
      List groupRefs = user.getGrantedRoles();
      if (groupRefs == null || !groupRefs.contains("Data Requestor")){
      	return "";
      }
      return  user.getId();
    }
    
  }

  /**
   * 当前用户寻源应用所属组织的 ID
   */
  private static final class SourcingOrgIdRuntimeParameter extends RuntimeParameter
  {
  	private SourcingOrgIdRuntimeParameter()
    {
      super("@sourcing.org.id", MessageVSM.SOURCING_ORGANIZATION_ID, SimpleType.LONG);
    }

    @Override
    public Object resolve()
    {
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      // Looks up the user's "ESP" suite application. When it is missing or disabled, the result is
      // -1.
      SuiteApplication sourcingApp = user.getSuiteApplication("ESP");

      if ((sourcingApp != null) && (sourcingApp.isEnabled()))
      {
      	Organization sourcingOrg = sourcingApp.getOrganization();
      	
        // The literal -1l equals MINUS_ONE. An enabled application without an organization also
        // yields -1.
        return sourcingOrg == null ? -1l : sourcingOrg.getId();
      }
      else
      {	
      	return -1l;
      }
    }
  }
	
  /**
   * 可用于寻源应用的内部组织 ID 清单
   */
  private static final class SourcingOrgIdsRuntimeParameter extends RuntimeParameter
  {
    private SourcingOrgIdsRuntimeParameter()
    {
      super("@sourcing.org.ids", MessageVSM.SOURCING_ORGANIZATION_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
    	List<Long> sourcingOrgIds = new ArrayList<Long>();
    	
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      SuiteApplication sourcingApp = user.getSuiteApplication("ESP");

      if ((sourcingApp != null) && (sourcingApp.isEnabled()))
      {
      	// Starts from top-level organizations (top_level_org_id equals hierarchy_id) whose detail
      	// row is 'Public', or is 'Restricted' with "ESP" found in org_applications by LIKE. It
      	// then walks down to all their descendants and keeps rows of type internal_org. The result
      	// is not filtered by the user, apart from the enabled-application check above.
      	String sql = "SELECT h.hierarchy_id AS eid " + 
      	             "FROM hierarchy h, organization_detail o " + 
      	             "WHERE h.hierarchy_type = 'internal_org' " + 
      	             "AND o.organization_detail_id = h.organization_detail_id " + 
      	             "START WITH h.hierarchy_id IN ( " + 
      	             " SELECT h.hierarchy_id " + 
      	             "  FROM hierarchy h, organization_detail o " + 
      	             "  WHERE h.top_level_org_id = h.hierarchy_id " + 
      	             "  AND o.organization_detail_id = h.organization_detail_id " + 
      	             "  AND (o.org_app_type = 'Public' " + 
      	             "    OR (o.org_app_type = 'Restricted' " + 
      	             "      AND o.org_applications LIKE '%ESP%' " + 
      	             "    ) " + 
      	             "  ) " + 
      	             ") " + 
      	             "CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id";
        ResultSet rs = JDBCUtil.executeQuery(sql);
        for (int i = 0; i < rs.getRowCount(); i++)
        {
        	Row row = rs.getRow(i);
        	Long orgId = row.getLong(0);
        	sourcingOrgIds.add(orgId);
        }
        // Even with the application enabled, an empty query result is replaced by [-1], so both
        // branches return a non-empty list.
        if (sourcingOrgIds.isEmpty())
        {
          sourcingOrgIds.add(MINUS_ONE);
        }
    	  return sourcingOrgIds;
      }
      else
      {
      	sourcingOrgIds.add(MINUS_ONE);
      	return sourcingOrgIds;
      }
    }
  }

	/**
   * 分配给当前用户寻源应用的内部组织 ID 清单
   */
  private static final class AssignedSourcingOrgIdsRuntimeParameter extends RuntimeParameter
  {
    private AssignedSourcingOrgIdsRuntimeParameter()
    {
      super("@sourcing.assigned.org.ids", MessageVSM.ASSIGNED_SOURCING_ORGANIZATION_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
    	List<Long> sourcingOrgIds = new ArrayList<Long>();
    	
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();

      // Users who are not internal get [-1] at once, without any application lookup.
      if (!user.isInternalUser())
      {
      	sourcingOrgIds.add(MINUS_ONE);
      	return sourcingOrgIds;
      }

      SuiteApplication sourcingApp = user.getSuiteApplication("ESP");

      if ((sourcingApp != null) && (sourcingApp.isEnabled()))
      {
      	boolean isSourcingRoleSystem = false;
      	// Only the first group in the user's "ESP" application group list is examined. The user
      	// counts as a system role only if that group is a BaseApplicationGroup flagged
      	// isSystemGroup.
      	List<AdfGroup> userSourcingRoleList = user.getUserApplicationGroups("ESP");
      	if ((userSourcingRoleList != null) && (!userSourcingRoleList.isEmpty()))
      	{
      		AdfGroup userSourcingRole = userSourcingRoleList.get(0);
      		if ((userSourcingRole instanceof BaseApplicationGroup) && (((BaseApplicationGroup) userSourcingRole).isSystemGroup()))
      		{
      			isSourcingRoleSystem = true;
      		}
      	}
      	
      	// Non-system roles get the subtree of the ESP application's organization, which is empty
      	// if it has none. System roles get the same application-wide set as
      	// SourcingOrgIdsRuntimeParameter. Example: app org 30 with child 31 gives [30, 31] for a
      	// non-system role.
      	if (!isSourcingRoleSystem)
      	{
      		Organization sourcingOrg = sourcingApp.getOrganization();
      		if (sourcingOrg != null)
      		{
      			sourcingOrgIds.addAll(sourcingOrg.getOrgAndDescendentOrgIds());
      		}
      	}
      	else
      	{      	
	      	String sql = "SELECT h.hierarchy_id AS eid " + 
	      	             "FROM hierarchy h, organization_detail o " + 
	      	             "WHERE h.hierarchy_type = 'internal_org' " + 
	      	             "AND o.organization_detail_id = h.organization_detail_id " + 
	      	             "START WITH h.hierarchy_id IN ( " + 
	      	             "  SELECT h.hierarchy_id " + 
	      	             "  FROM hierarchy h, organization_detail o " + 
	      	             "  WHERE h.top_level_org_id = h.hierarchy_id " + 
	      	             "  AND o.organization_detail_id = h.organization_detail_id " + 
	      	             "  AND (o.org_app_type = 'Public' " + 
	      	             "    OR (o.org_app_type = 'Restricted' " + 
	      	             "      AND o.org_applications LIKE '%ESP%' " + 
	      	             "    ) " + 
	      	             "  ) " + 
	      	             ") " + 
	      	             "CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id";
		        ResultSet rs = JDBCUtil.executeQuery(sql);
		        for (int i = 0; i < rs.getRowCount(); i++)
		        {
		        	Row row = rs.getRow(i);
		        	Long orgId = row.getLong(0);
		        	sourcingOrgIds.add(orgId);
		        }
      	}
      	
        if (sourcingOrgIds.isEmpty())
        {
          sourcingOrgIds.add(MINUS_ONE);
        }
    	  return sourcingOrgIds;
      }
      else
      {
      	sourcingOrgIds.add(MINUS_ONE);
      	return sourcingOrgIds;
      }
    }
  }  

  /**
   * 与当前用户寻源应用属于同一组织的用户 ID 清单
   */
  @SuppressWarnings("unchecked")
  private static final class AssignedSourcingOrgUserIdsRuntimeParameter extends RuntimeParameter
  {
    private AssignedSourcingOrgUserIdsRuntimeParameter()
    {
      super("@sourcing.assignedorg.user.ids", MessageVSM.USER_IDS_IN_ASSIGNED_SOURCING_ORGANIZATION_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      List<String> userIds = new ArrayList<String>();
    	
      ApplicationUser currentUser = (ApplicationUser) Application.getInstance().getApplicationUser();
             
      // External users resolve to ["-1"] without querying.
      if (!currentUser.isInternalUser())
      {
        userIds.add(String.valueOf(MINUS_ONE));
        return userIds;
      }
      
      SuiteApplication sourcingApp = currentUser.getSuiteApplication("ESP");
      if ((sourcingApp != null) && (sourcingApp.isEnabled()))
      {
        Organization sourcingOrg = sourcingApp.getOrganization();
        if (sourcingOrg != null)
        {
        	// Matches users whose applications link to the same organization as the current user's
        	// ESP application, so the current user is included. Ids are added in query order
        	// without de-duplication.
        	AttributeList<String> users = ApplicationUser.select(ApplicationUser.ID).where(ApplicationUser.applications().organization().isEqualTo(sourcingOrg)).execute();
          for (String userId : users)
          {
          	userIds.add(userId);
          }
        }
        
    	  if (userIds.isEmpty())
        {
          userIds.add(String.valueOf(MINUS_ONE));
        }
      }
      else
      {
      	userIds.add(String.valueOf(MINUS_ONE));
      }
    
      return userIds;
    }
  }

  /**
   * 返回当前用户所有的角色
   */
  private static final class CurrentUserRolesRuntimeParameter extends RuntimeParameter
  {

    private CurrentUserRolesRuntimeParameter()
    {
      super("@user.roles", MessageVSM.CURRENT_USER_ROLES, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      return user.getGrantedRoles();
    }

  }

  /**
   * 当前用户启用的应用列表
   */
  private static final class UserEnabledAppRuntimeParameter extends RuntimeParameter
  {
    private UserEnabledAppRuntimeParameter()
    {
      super("@user.enabled.apps", MessageVSM.CURRENT_USER_ENABLED_APPS, SimpleType.STRING);
    }

    @Override
    public Object resolve()
    {
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      // Joins the names of enabled applications, each followed by a comma. For example, enabled A,
      // disabled B and enabled C give "A,C,". No enabled applications give an empty string.
      StringBuilder sb = new StringBuilder();
      if (!user.getApplications().isEmpty())
      {
        for (SuiteApplication app : user.getApplications())
        {
          if (app.isEnabled())
          {
            sb.append(app.getName());
            sb.append(",");
          }
        }
      }
      return sb.toString();
    }
  }
  
  
  /**
   * 当前用户在 ECM 应用中关联的组织 ID 清单
   */
  private static final class AssignedEcmAssociatedOrgIdsRuntimeParameter extends RuntimeParameter
  {
    private AssignedEcmAssociatedOrgIdsRuntimeParameter()
    {
      super("@cm.associated.org.ids", MessageVSM.ASSIGNED_ASSOCIATED_ORGANIZATION_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve()
    {
    	List<Long> associatedOrgIds = new ArrayList<Long>();
    	
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();

      // This check uses isInternal(), where the sourcing parameters use isInternalUser().
      // Non-internal users get [-1].
      if (!user.isInternal())
      {
        associatedOrgIds.add(MINUS_ONE);
        return associatedOrgIds;
      }

      SuiteApplication ecmApp = user.getSuiteApplication("ECM");

      if ((ecmApp != null) && (ecmApp.isEnabled()))
      {

        // Takes the organizations linked to the user for "ECM" as they are, with no descendant
        // expansion, unlike the sourcing subtree logic.
        List<Organization> associatedOrgsList = user.getUserChildOrgsAsList("ECM");

        for (Organization org : associatedOrgsList)
        {
          associatedOrgIds.add(org.getId());
        }

        if (associatedOrgIds.isEmpty())
        {
          associatedOrgIds.add(MINUS_ONE);
        }

        return associatedOrgIds;
      }
      else
      {
      	associatedOrgIds.add(MINUS_ONE);
      	return associatedOrgIds;
      }
    }
  }

  /**
   * 与当前用户在 ECM 应用中关联相同组织的用户 ID 清单
   */
  @SuppressWarnings("unchecked")
  private static final class AssignedEcmAssociatedOrgUserIdsRuntimeParameter extends RuntimeParameter
  {
    private AssignedEcmAssociatedOrgUserIdsRuntimeParameter()
    {
      super("@cm.associatedorg.user.ids", MessageVSM.ASSIGNED_ASSOCIATED_ORGANIZATION_USER_IDS, SimpleType.LIST);
    }

    @Override
    public Object resolve() throws RMException
    {
      List<String> userIds = new ArrayList<String>();

      ApplicationUser currentUser = (ApplicationUser) Application.getInstance().getApplicationUser();
      if (!currentUser.isInternal())
      {
        userIds.add(String.valueOf(MINUS_ONE));
        return userIds;
      }
      SuiteApplication ecmApp = currentUser.getSuiteApplication("ECM");

      if ((ecmApp != null) && (ecmApp.isEnabled()))
      {

        // Selects the USER of every UserChildOrg row for "ECM" whose child organization is one of
        // the current user's own ECM organizations. The current user therefore matches their own
        // rows.
        List<ApplicationUser> associatedOrgUsers = UserChildOrg.select(UserChildOrg.USER).where(UserChildOrg.ASSOCIATED_APPLICATION.isEqualTo("ECM").and(UserChildOrg.CHILD_ORG.isContainedIn(currentUser.getUserChildOrgsAsList("ECM")))).execute();


        for (ApplicationUser user : associatedOrgUsers)
        {
          // A user linked through several shared organizations appears once. The list is the only
          // de-duplication structure, so each check scans it linearly.
          if (!userIds.contains(user.getId()))
          {
            userIds.add(user.getId());
          }
        }


        // No shared-organization users, for example when the user has no ECM organizations, gives
        // ["-1"].
        if (userIds.isEmpty())
        {
          userIds.add(String.valueOf(MINUS_ONE));
        }

        return userIds;

      }
      else
      {
        userIds.add(String.valueOf(MINUS_ONE));
        return userIds;
      }

    }
  }

}
