/*
 * Keeps one shared registry of security groups and roles, keyed by ref and filled from the
 * application's group hierarchies in the ADF metadata, with sorted views cached on demand. Every
 * addition goes through registerGroup and every removal through removeGroup. Both null the cached
 * sorted lists and the group id list, so those are rebuilt on the next read. reload refreshes
 * registered entries and, when asked, registers hierarchy children not yet known, then refreshes
 * security profiles. Group ids used in SQL are read straight from the database and cached
 * separately from the in-memory registry.
 */
package com.jalvolio.security;

import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.metadata.AdfApplication;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.AdfGroupHierarchy;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.SessionManager;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupManager {
	/**
	 * Shared instance, created lazily by getInstance; setInstance can swap in another instance,
	 * such as a subclass built through the protected constructor.
	 */
	private static GroupManager s_instance;

	/**
	 * Application id, filled on first use by getApplicationId and never reset afterwards.
	 */
	private Long _appId = null;
	/**
	 * Cached result of getGroupIdList; null means stale, and every registration, removal and
	 * reload sets it back to null.
	 */
	private List<Long> _groupIdList = null;
	private HashMap<String, Group> _groupsByRef = new HashMap<String, Group>();
	protected HashMap<String, Role> _rolesByRef = new HashMap<String, Role>();
	/**
	 * Sorted views built by getRoles and getGroups; null means the matching map changed and the
	 * view must be rebuilt.
	 */
	private List<Role> _sortedRoles = null;
	private List<Group> _sortedGroups = null;

	protected GroupManager() {
	}

	public static synchronized GroupManager getInstance() {
		if (s_instance == null) {
			s_instance = new GroupManager();
		}
		return s_instance;
	}

	public static synchronized void setInstance(GroupManager instance) {
		s_instance = instance;
	}

	public synchronized Group getGroup(String ref) {
		Group group = _groupsByRef.get(ref);
		// The System group is registered on its first lookup, so it is found in the map from then
		// on.
		if (group == null && ref.equals("System")) {
			group = SystemGroup.getInstance();
			registerGroup(group);
		}
		return group;
	}

	public synchronized Role getRole(String ref) {
		return _rolesByRef.get(ref);
	}

	public synchronized void reload(boolean reloadGroups, boolean reloadRoles,
			boolean reloadSystemGroup, boolean reloadCurrentUsersPersonalGroup,
			boolean queryForNewGroups, boolean queryForNewRoles) {
		reload(reloadGroups, reloadRoles, reloadSystemGroup,
				reloadCurrentUsersPersonalGroup, queryForNewGroups,
				queryForNewRoles, true);
	}

	/**
	 * Steps run in a fixed order: the default role, then registered groups, then new groups, then
	 * registered roles, then new roles, then the System group and the personal group. Security
	 * profiles are refreshed last, so they see every reloaded entry. Entries added by the
	 * new-group and new-role queries are built fresh and are not reloaded again.
	 */
	public synchronized void reload(boolean reloadGroups, boolean reloadRoles,
			boolean reloadSystemGroup, boolean reloadCurrentUsersPersonalGroup,
			boolean queryForNewGroups, boolean queryForNewRoles, boolean notify) {
		// Cleared even when every flag is false, so the next getGroupIdList call queries again.
		_groupIdList = null;
		DefaultRole defaultRole = DefaultRole.getInstance();
		SystemGroup systemGroup = SystemGroup.getInstance();
		if (reloadRoles) {
			defaultRole.reload(false);
		}

		if (reloadGroups) {
			for (Group group : _groupsByRef.values()) {
				// The System group is reloaded only under reloadSystemGroup, and the default role
				// only under reloadRoles, so each is reloaded at most once.
				if (group != systemGroup) {
					group.reload(false);
				}
			}
		}

		if (queryForNewGroups) {
			queryForNewGroups();
		}

		if (reloadRoles) {
			for (Role role : _rolesByRef.values()) {
				if (role != defaultRole) {
					role.reload(false);
				}
			}
		}

		if (queryForNewRoles) {
			queryForNewRoles();
		}

		if (reloadSystemGroup) {
			systemGroup.reload(false);
		}

		if (reloadCurrentUsersPersonalGroup) {
			PersonalGroup.getInstance().reload(false);
		}
		// Runs whatever the flags are, so profiles always pick up the current registry state.
		SecurityProfile.refreshAll();
		if (notify) {
			EventType.RELOAD_ROLES_AND_GROUPS.broadcast();
		}
	}

	/**
	 * A ref not yet registered triggers a query for new entries of the same kind, role or group; a
	 * known ref is reloaded in place with true.
	 */
	public void reload(AdfGroup adfGroup) {
		Group group = getGroupOrRole(adfGroup.getRef());
		if (group == null) {
			if (adfGroup.isRole()) {
				queryForNewRoles();
			} else {
				queryForNewGroups();
			}
		} else {
			group.reload(true);
		}
	}

	/**
	 * Visits only the direct children of each non-role hierarchy root. Logically deleted entries
	 * are skipped, and refs already registered are left as they are.
	 */
	private void queryForNewGroups() {
		AdfApplication adfApp = AdfApplication.getInstance();
		for (AdfGroupHierarchy groupHierarchy : adfApp.getGroupHierarchies()) {
			if (!groupHierarchy.isRoleHierarchy()) {
				AdfGroup rootGroup = groupHierarchy.getRootGroup();
				for (AdfGroup adfGroup : rootGroup.getChildren()) {
					if (!adfGroup.isLogicallyDeleted()) {
						// getGroup also registers the System group if this child's ref is
						// "System".
						Group group = getGroup(adfGroup.getRef());
						if (group == null) {
							registerGroup(new Group(adfGroup));
						}
					}
				}
			}
		}
	}

	private void queryForNewRoles() {
		AdfApplication adfApp = AdfApplication.getInstance();
		for (AdfGroupHierarchy groupHierarchy : adfApp.getGroupHierarchies()) {
			if (groupHierarchy.isRoleHierarchy()) {
				AdfGroup rootGroup = groupHierarchy.getRootGroup();
				for (AdfGroup adfRole : rootGroup.getChildren()) {
					if (!adfRole.isLogicallyDeleted()) {
						// we don't want the users to see the Design Console
						// roles
						// unless we are in design mode
						if (Mode.isDesign() || !isDesignConsoleRole(adfRole)) {
							Role role = getRole(adfRole.getRef());
							if (role == null) {
								registerGroup(new Role(adfRole));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Matches exactly these two refs; any other ref, including other Design Console names, returns
	 * false.
	 */
	private boolean isDesignConsoleRole(AdfGroup group) {
		if (group.getRef().equals("Roles.Root.Design Console System Administrator")
				|| group.getRef().equals("Roles.Root.Design Console SQL Administrator")) {
			return true;
		}
		return false;
	}

	/**
	 * Registers the specified Group instance.
	 */
	public synchronized void registerGroup(Group group) {
		// ensure that row level security is defined for each group, default to
		// rls with all records if none is defined
		if (!(group instanceof SystemGroup)) {
			// Any row level security already defined for a business object is kept; only the
			// missing ones get an unnamed select-all query labelled with the object's plural.
			MetadataManager metadataMgr = MetadataManager.getInstance();
			for (Type type : metadataMgr.getTypes()) {
				if (type instanceof BusinessObjectDefinition) {
					BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
					if (!group.isRowLevelSecurityDefinedFor(bod)) {
						ObjectQuery<? extends Persistent> selectAll = bod
								.select();
						selectAll.setName(Message.ALL_OBJECTS.args(bod
								.getPlural()));
						group.setRowLevelSecurity(selectAll, false);
					}
				}
			}
		}

		// add the group to the role or group list
		if (group instanceof Role) {
			// A Role goes only into the role map, and a ref already present replaces the earlier
			// entry.
			_rolesByRef.put(group.getRef(), (Role) group);
			_sortedRoles = null;
		} else {
			_groupsByRef.put(group.getRef(), group);
			_sortedGroups = null;
		}
		_groupIdList = null;
	}

	public synchronized List<Group> getGroups() {
		if (_sortedGroups == null) {
			// The System group is added even if it was never registered, so the sorted list always
			// contains it. The cached list is returned as is, so every caller shares the same
			// instance.
			List<Group> groups = new ArrayList<Group>(_groupsByRef.values());
			if (groups.contains(SystemGroup.getInstance()) == false) {
				groups.add(SystemGroup.getInstance());
			}
			Collections.sort(groups);
			_sortedGroups = groups;
		}
		return _sortedGroups;
	}

	public synchronized List<Role> getRoles() {
		if (_sortedRoles == null) {
			List<Role> roles = new ArrayList<Role>(_rolesByRef.values());
			Collections.sort(roles);
			_sortedRoles = roles;
		}
		return _sortedRoles;
	}

	@SuppressWarnings("incomplete-switch")
	public List<Group> getAllowedGroups(Group.GroupType groupType) {
		switch (groupType) {
		case GROUP:
			return getAllowedGroups(true, false, true, false, false);
		case ROLE:
			return getAllowedGroups(false, true, false, true, false);
		}
		throw new RMRuntimeException();
	}

	public List<Group> getAllowedGroups(boolean includeGroups,
			boolean includeRoles, boolean includeDefaultGroup,
			boolean includeDefaultRole, boolean includeSystemGroup) {
		// A new list is built on every call. It is sorted at the end, so the default and System
		// entries do not stay where they were added.
		List<Group> allowedGroups = new ArrayList<Group>();
		if (includeDefaultGroup) {
			allowedGroups.add(DefaultGroup.getInstance());
		}
		if (includeGroups) {
			for (Group group : getGroups()) {
				// we don't want to display users the unit-test group,
				// the default group or the system group
				if (!(group instanceof DefaultGroup)
						&& !(group instanceof SystemGroup)
						&& !group.getName().equalsIgnoreCase("unit-test")) {
					// we don't want the users to see the Design Console groups
					// unless we are in design mode
					if (Mode.isDesign() || !group.getRef().startsWith("Roles.Root.Design")) {
						if (group.isViewable() == true) {
							allowedGroups.add(group);
						}
					}
				}
			}
		}
		if (includeSystemGroup) {
			allowedGroups.add(SystemGroup.getInstance());
		}
		if (includeDefaultRole) {
			allowedGroups.add(DefaultRole.getInstance());
		}
		if (includeRoles) {
			for (Role role : getRoles()) {
				// we don't want to display users the unit-test role
				// and the default role
				if (!(role instanceof DefaultRole)
						&& !role.getName().equalsIgnoreCase("unit-test")) {
					// we don't want the users to see the Design Console roles
					// unless we are in design mode
					if (Mode.isDesign() || !role.getRef().startsWith("Roles.Root.Design")) {
						if (role.isViewable() == true) {
							allowedGroups.add(role);
						}
					}
				}
			}
		}

		Collections.sort(allowedGroups);
		return allowedGroups;
	}

	public synchronized void removeGroup(AdfGroup adfGroup) {
		removeGroup(adfGroup.getRef(), true);
	}

	/**
	 * Roles are checked first, so a ref present in both maps removes only the role. An unknown ref
	 * returns at once, with no profile cleanup and no broadcast.
	 */
	public synchronized void removeGroup(String groupRef, boolean notify) {
		_groupIdList = null;
		Group group = null;
		if (_rolesByRef.containsKey(groupRef)) {
			group = _rolesByRef.remove(groupRef);
			_sortedRoles = null;
		} else if (_groupsByRef.containsKey(groupRef)) {
			group = _groupsByRef.remove(groupRef);
			_sortedGroups = null;
		} else {
			return;
		}
		// The removed group is purged from all security profiles and from the security manager of
		// each open application instance.
		if (group != null) {
			SecurityProfile.removeGroupFromProfiles(group);
			for (Application app : SessionManager.getInstance()
					.getApplicationInstances()) {
				if (app.getSecurityManager() != null) {
					app.getSecurityManager().removeGroup(group);
				}
			}
		}
		if (notify) {
			EventType.REMOVE_GROUP.broadcast(groupRef);
		}
	}

	/**
	 * Builds an unsorted list of base groups and appends the System group if it was not registered
	 * as a base group.
	 */
	public synchronized Collection<Group> getBaseGroups() {
		ArrayList<Group> baseGroups = new ArrayList<Group>();
		for (Group group : _groupsByRef.values()) {
			if (group.isBase()) {
				baseGroups.add(group);
			}
		}
		if (!baseGroups.contains(SystemGroup.getInstance())) {
			baseGroups.add(SystemGroup.getInstance());
		}
		return baseGroups;
	}

	public synchronized Collection<Role> getBaseRoles() {
		ArrayList<Role> baseRoles = new ArrayList<Role>();
		for (Role role : _rolesByRef.values()) {
			if (role.isBase()) {
				baseRoles.add(role);
			}
		}
		return baseRoles;
	}

	/**
	 * Returns the root of the first non-role hierarchy found, and throws when the application has
	 * none.
	 */
	public AdfGroup getGroupRoot() {
		AdfApplication adfApp = AdfApplication.getInstance();
		for (AdfGroupHierarchy groupHierarchy : adfApp.getGroupHierarchies()) {
			if (!groupHierarchy.isRoleHierarchy()) {
				return groupHierarchy.getRootGroup();
			}
		}
		throw new RMRuntimeException("Unable to locate group parent!");
	}

	public AdfGroup getRoleRoot() {
		AdfApplication adfApp = AdfApplication.getInstance();
		for (AdfGroupHierarchy groupHierarchy : adfApp.getGroupHierarchies()) {
			if (groupHierarchy.isRoleHierarchy()) {
				return groupHierarchy.getRootGroup();
			}
		}
		throw new RMRuntimeException("Unable to locate role parent!");
	}

	/**
	 * Retrieves the IDs of the active child groups of every group hierarchy
	 * root of the current application, plus the ID of the System group. The
	 * list is cached, so _groupIdList must be nulled out whenever groups and
	 * roles change.
	 * 
	 * @return groupIdList
	 */
	public synchronized List<Long> getGroupIdList() {
		// Only the direct active children of each root are listed (RECORD_STATE = 0), not deeper
		// descendants. For example, roots with 3 and 2 active children plus a System row yield 5 +
		// 1 = 6 ids.
		if (_groupIdList == null) {
			_groupIdList = new ArrayList<Long>();
			long appId = getApplicationId();
			ResultSet rootGroupIds = JDBCUtil
					.executeQuery("SELECT ROOT_GROUP_ID FROM ADF_GROUP_HIERARCHY WHERE APPLICATION_ID = "
							+ appId);
			int numRootGroupIds = rootGroupIds.getRowCount();
			for (int i = 0; i < numRootGroupIds; i++) {
				_groupIdList.addAll(getGroupIdList(rootGroupIds.getRow(i)
						.getLong(0)));
			}
			ResultSet rs = JDBCUtil
					.executeQuery("select group_id from adf_group where ref = 'System'");
			if (rs.getRowCount() > 0) {
				_groupIdList.add(rs.getRow(0).getLong(0));
			}
		}
		return _groupIdList;
	}

	/**
	 * Joins the singleton's ids with ", ", for example 12, 15 and 40 give "12, 15, 40". An empty
	 * list gives an empty string.
	 */
	public String getGroupIdString() {
		StringBuffer sb = new StringBuffer();
		for (Long groupId : GroupManager.getInstance().getGroupIdList()) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(groupId);
		}
		return sb.toString();
	}

	private static List<Long> getGroupIdList(long parentGroupId) {
		List<Long> groupIdList = new ArrayList<Long>();
		ResultSet childGroups = JDBCUtil
				.executeQuery("SELECT GROUP_ID FROM ADF_GROUP WHERE PARENT_GROUP_ID = "
						+ parentGroupId + " AND RECORD_STATE = 0");
		int numChildren = childGroups.getRowCount();
		for (int i = 0; i < numChildren; i++) {
			groupIdList.add(Long.valueOf(childGroups.getRow(i).getLong(0)));
		}
		return groupIdList;
	}

	private long getApplicationId() {
		// If no application row has Application.NAME, one is created, and its id is cached
		// instead.
		if (_appId == null) {
			ResultSet adfAppResult = JDBCUtil
					.executeQuery("SELECT APPLICATION_ID FROM ADF_APPLICATION WHERE NAME = '"
							+ Application.NAME + "'");
			if (adfAppResult.getRowCount() == 0) {
				_appId = AdfApplication.createAdfApplication(Application.NAME);
			} else {
				_appId = adfAppResult.getRow(0).getLong(0);
			}
		}
		return _appId;
	}

	/**
	 * Finds the root of the 'Roles' hierarchy, then its child named 'Default'; returns 0 when the
	 * application has no 'Roles' hierarchy.
	 */
	public int getDefaultRoleId() {
		long appId = getApplicationId();
		ResultSet rootGroupIds = JDBCUtil
				.executeQuery("SELECT ROOT_GROUP_ID FROM ADF_GROUP_HIERARCHY WHERE APPLICATION_ID = "
						+ appId + " AND NAME = 'Roles'");
		if (rootGroupIds.getRowCount() != 0) {
			int rootRoleId = rootGroupIds.getRow(0).getInt(0);
			return JDBCUtil
					.executeQuery(
							"SELECT GROUP_ID FROM ADF_GROUP WHERE PARENT_GROUP_ID = "
									+ rootRoleId + " AND NAME = 'Default'")
					.getRow(0).getInt(0);
		}
		return 0;
	}

	/**
	 * Returns a fresh, unsorted copy of the refs of the registered roles.
	 */
	public Collection<String> getRoleRefs() {
		Collection<String> roleRef = new ArrayList<String>();
		for (Role appRole : _rolesByRef.values()) {
			roleRef.add(appRole.getRef());
		}
		return roleRef;
	}

	/**
	 * Groups, including the System group, come first and roles after, each part in its own sorted
	 * order.
	 */
	public List<Group> getGroupsAndRoles() {
		List<Group> groupsAndRoles = new ArrayList<Group>();
		groupsAndRoles.addAll(getGroups());
		groupsAndRoles.addAll(getRoles());
		return groupsAndRoles;
	}

	/**
	 * Linear search over groups and roles; throws when no entry has this id.
	 */
	public Persistent getGroupById(long groupId) {
		for (Group group : getGroupsAndRoles()) {
			if (group.getId().longValue() == groupId) {
				return group;
			}
		}
		throw new RMRuntimeException();
	}

	/**
	 * A group wins over a role with the same ref.
	 */
	public Group getGroupOrRole(String ref) {
		Group group = getGroup(ref);
		if (group == null) {
			group = getRole(ref);
		}
		return group;
	}

	/**
	 * Exports every group and role except the System group, each through export(false), under one
	 * "groups" element.
	 */
	public Element export() {
		Element root = new Element("groups");
		for (Group group : getInstance().getGroupsAndRoles()) {
			// we don't want to export the SystemGroup
			if (group instanceof SystemGroup) {
				continue;
			}
			root.addChild(group.export(false));
		}
		return root;
	}
}
