package com.jalvolio.app.registry;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.metadata.AdfApplication;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.AdfGroupHierarchy;
import com.jalvolio.model.metadata.AdfGroupSecurity;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Uses the GroupManager to populate the database with the groups, roles, and group security records.
 */
public class GroupRegistry {
	private static final Logger s_log = Logger.getLogger(GroupRegistry.class.getName());
	private static final GroupRegistry s_instance = new GroupRegistry();
	private List<AdfGroup> _addedGroups = new ArrayList<>();

	private GroupRegistry() {
	}

	public static GroupRegistry getInstance() {
		return s_instance;
	}

	/**
	 * Synchronizes all groups and roles from their static base representation in the GroupManager
	 * into the database tables, and also synchronizes ApplicationGroups for the groups.
	 *
	 * @throws PersistenceException if there is a problem with the database.
	 */
	public void synchronizeGroups() throws PersistenceException {
		Collection<Group> baseGroups = GroupManager.getInstance().getBaseGroups();
		Collection<Role> baseRoles = GroupManager.getInstance().getBaseRoles();

		if (s_log.isDebugEnabled()) {
			s_log.debug("Retrieving groups, roles, and hierarchies...");
		}

		// Close the current persistence service and commit on a fresh connection before writing
		// the following to the database.

		PersistenceService.closeInstance();
		// Closing the instance makes getInstance() return a fresh persistence service; committing
		// at once starts the writes below from a clean transaction.
		try{
			PersistenceService.getInstance().getConnection().commit();
		}catch(SQLException e){
			throw new PersistenceException(e);
		}

		AdfApplication adfApp = AdfApplication.getInstance();
		AdfGroupHierarchy roleHierarchy = null;
		AdfGroupHierarchy groupHierarchy = null;
		List<AdfGroup> groups = new ArrayList<>();
		List<AdfGroup> roles = new ArrayList<>();

		// An application may hold at most one role hierarchy and one group hierarchy; a second of
		// either kind aborts with an RMRuntimeException. Only direct, not logically deleted
		// children of each root are collected as existing groups or roles.
		for (AdfGroupHierarchy adfGroupHierarchy : adfApp.getGroupHierarchies()) {
			if (adfGroupHierarchy.isRoleHierarchy()) {
				if (roleHierarchy != null) {
					throw new RMRuntimeException("Found more than one role hierarchy in " + adfApp.getName() + "!");
				} else {
					roleHierarchy = adfGroupHierarchy;
					AdfGroup roleRoot = adfGroupHierarchy.getRootGroup();
					for (AdfGroup role : roleRoot.getChildren()) {
						if (!role.isLogicallyDeleted()) {
							if (s_log.isDebugEnabled()) {
								s_log.debug("Role: " + role);
							}
							roles.add(role);
						}
					}
				}
			} else {
				if (groupHierarchy != null) {
					throw new RMRuntimeException("Found more than one group hierarchy in " + adfApp.getName() + "!");
				} else {
					groupHierarchy = adfGroupHierarchy;
					AdfGroup groupRoot = adfGroupHierarchy.getRootGroup();

					for (AdfGroup group : groupRoot.getChildren()) {
						if (!group.isLogicallyDeleted()) {
							if (s_log.isDebugEnabled()) {
								s_log.debug("Group: " + group);
							}
							groups.add(group);
						}
					}
				}
			}
		}

		// The System and Default.Root.Default groups sit outside the collected hierarchy children,
		// so they are added explicitly; otherwise synchronization would not find them and would
		// create duplicates. Only the first match of each ref is used.
		ObjectList<AdfGroup> systemGroups = AdfGroup.select().where(AdfGroup.REF.isEqualTo("System")).execute();
		if (!systemGroups.isEmpty()) {
			groups.add(systemGroups.get(0));
		}
		ObjectList<AdfGroup> defaultGroup = AdfGroup.select().where(AdfGroup.REF.isEqualTo("Default.Root.Default")).execute();
		if (!defaultGroup.isEmpty()) {
			groups.add(defaultGroup.get(0));
		}

		PersistenceService ps = PersistenceService.getInstance();

		if (groupHierarchy == null) {
			// No group hierarchy existed. Create one...
			ObjectList<AdfGroup> root = AdfGroup.select().where(
					AdfGroup.REF.isEqualTo("Default.Root").and(
							AdfGroup.NAME.isEqualTo("Root"))).execute();
			AdfGroup groupRoot = null;
			if (root.isEmpty()) {
				groupRoot = AdfGroup.DEFINITION.newInstance();
				groupRoot.setName("Root");
				groupRoot.setRef("Default.Root");
				groupRoot.setRowLevelSecurityInferred(false);
				ps.saveOrUpdate(groupRoot);
				ps.flush();
			} else {
				groupRoot = root.get(0);
			}

			groupHierarchy = AdfGroupHierarchy.DEFINITION.newInstance();
			groupHierarchy.setName("Default");
			groupHierarchy.setMultiMembershipAllowed(true);
			groupHierarchy.setRef("Default");
			groupHierarchy.setRootGroup(groupRoot);
			groupHierarchy.setApplication(adfApp);

			adfApp.addGroupHierarchy(groupHierarchy);
			ps.saveOrUpdate(groupHierarchy);
			ps.flush();
		}
		if (roleHierarchy == null) {
			// No role hierarchy existed. Create one...
			AdfGroup roleRoot = AdfGroup.DEFINITION.newInstance();
			roleRoot.setName("Root");
			roleRoot.setRef("Roles.Root");
			roleRoot.setRowLevelSecurityInferred(false);
			ps.saveOrUpdate(roleRoot);
			ps.flush();

			roleHierarchy = AdfGroupHierarchy.DEFINITION.newInstance();
			roleHierarchy.setName("Roles");
			roleHierarchy.setMultiMembershipAllowed(true);
			roleHierarchy.setRef("Roles");
			roleHierarchy.setRootGroup(roleRoot);
			roleHierarchy.setApplication(adfApp);

			adfApp.addGroupHierarchy(roleHierarchy);
			ps.saveOrUpdate(roleHierarchy);
			ps.flush();
		}

		// Go through and synchronize groups and roles.
		synchronizeGroups(baseGroups, groupHierarchy, groups);
		synchronizeGroups(baseRoles, roleHierarchy, roles);

		// Groups and roles are committed before security is written, because
		// getOrCreateGroupSecurity reads their ids and AdfGroup rows.
		ps.commit();

		// Update group security records based on the viewers, editors, and granters of groups and roles in GroupManager
		updateGroupSecurity(baseGroups, baseRoles);
	}

	/**
	 * Security defaults are applied only to groups and roles with no security row yet as the
	 * allowed group; once any row exists, later changes to declared viewers, editors or granters
	 * are not applied.
	 */
	private static void updateGroupSecurity(Collection<Group> baseGroups, Collection<Role> baseRoles) throws PersistenceException {
		List<Group> groupsAndRoles = new ArrayList<>();
		groupsAndRoles.addAll(baseGroups);
		groupsAndRoles.addAll(baseRoles);

		// Index groups and roles by class name so that declared viewers, editors, and granters can be
		// resolved to their instances.
		Map<String, Group> groupsByClassName = new HashMap<>();
		for (Group group : groupsAndRoles) {
			// Keyed by runtime class name, so two instances of one class collapse to the last one
			// added. Roles are added after groups and therefore win such a clash.
			groupsByClassName.put(group.getClass().getName(), group);
		}

		// Retrieve all of the groups that already have security records.
		AttributeQuery query = AdfGroupSecurity.select(AdfGroupSecurity.allowedGroup().id());
		query.setDistinct(true);
		AttributeList groupIdsWithExistingSecurity = query.execute();

		for (Group allowedGroup : groupsAndRoles) {
			if (groupIdsWithExistingSecurity.contains(allowedGroup.getId())) {
				// A group that already has security records applied. Leave it alone.
			} else {
				// A group or role which has not yet been given any security credentials at all. Add the
				// default declared security.
				for (Class<? extends Group> viewer : allowedGroup.getViewers()) {
					Group group = groupsByClassName.get(viewer.getName());
					// A declared viewer, editor or granter whose class is not among the base
					// groups or roles is skipped without any record.
					if (group != null) {
						AdfGroupSecurity groupSecurity = getOrCreateGroupSecurity(allowedGroup, group);
						// Mark the allowed group as viewable in the context of 'group'
						groupSecurity.setViewable(true);
						groupSecurity.commit();
					}
				}
				for (Class<? extends Group> editor : allowedGroup.getEditors()) {
					Group group = groupsByClassName.get(editor.getName());
					if (group != null) {
						AdfGroupSecurity groupSecurity = getOrCreateGroupSecurity(allowedGroup, group);
						// Mark the allowed group as editable in the context of 'group'
						groupSecurity.setEditable(true);
						groupSecurity.commit();
					}
				}
				for (Class<? extends Group> granter : allowedGroup.getGranters()) {
					Group group = groupsByClassName.get(granter.getName());
					if (group != null) {
						AdfGroupSecurity groupSecurity = getOrCreateGroupSecurity(allowedGroup, group);
						// Mark the allowed group as grantable in the context of 'group'
						groupSecurity.setGrantable(true);
						groupSecurity.commit();
					}
				}
			}
		}
	}

	/**
	 * Returns the single row for the pair (allowedGroup, group), creating it committed with every
	 * flag false, so each flag set by the caller starts from false and only ever turns on.
	 */
	private static AdfGroupSecurity getOrCreateGroupSecurity(Group allowedGroup, Group group) throws PersistenceException {
		ObjectList<AdfGroupSecurity> list = AdfGroupSecurity.select().where(
				AdfGroupSecurity.allowedGroup().id().isEqualTo(allowedGroup.getId()).and(
						AdfGroupSecurity.group().id().isEqualTo(group.getId()))
		).execute();
		AdfGroupSecurity groupSecurity = null;
		if (list.isEmpty()) {
			groupSecurity = AdfGroupSecurity.DEFINITION.newInstance();
			groupSecurity.setAllowedGroup(allowedGroup.getAdfGroup());
			groupSecurity.setGroup(group.getAdfGroup());
			groupSecurity.setViewable(false);
			groupSecurity.setEditable(false);
			groupSecurity.setGrantable(false);
			groupSecurity.commit();
		} else {
			groupSecurity = list.get(0);
		}
		return groupSecurity;
	}

	public Iterator<AdfGroup> getAddedGroupsIterator() {
		return _addedGroups.iterator();
	}

	public void clearAddedGroups() {
		_addedGroups.clear();
	}

	/**
	 * Ensures that there is a Group row in the database for every Group or Role in the given base
	 * collection, and synchronizes the configured properties of groups that already exist.
	 *
	 * @param baseGroups     The base groups or roles that must exist in the database.
	 * @param groupHierarchy The hierarchy whose root group receives newly created groups.
	 * @param groups         The groups already present in the database.
	 * @throws PersistenceException if there is a problem with the database.
	 */
	private void synchronizeGroups(Collection<? extends Group> baseGroups, AdfGroupHierarchy groupHierarchy, List<AdfGroup> groups) throws PersistenceException {
		PersistenceService ps = PersistenceService.getInstance();
		for (Group baseGroup : baseGroups) {
			// The system group is looked up and created by ref only; it gets no parent, no
			// configured-property sync and no ApplicationGroup, and it is not recorded in
			// _addedGroups.
			if (baseGroup instanceof SystemGroup) {
				// The system group has special handling. It is not placed in the hierarchy and gets no
				// Application_Group record.
				AdfGroup existingGroup = getGroup(groups, baseGroup.getRef());
				if (existingGroup == null) {
					// Can't find system group in the database, so create a Group for it.
					AdfGroup newGroup = createGroup(baseGroup);
					ps.saveOrUpdate(newGroup);
					ps.flush();
				}
			} else {
				AdfGroup existingGroup = getGroup(groups, baseGroup.getRef());
				if (existingGroup == null) {
					// Can't find base group in the database, so create a Group for it.
					AdfGroup newGroup = createGroup(baseGroup);
					AdfGroup roleRoot = groupHierarchy.getRootGroup();
					newGroup.setParent(roleRoot);
					roleRoot.addChildren(newGroup);

					// Roles never get an ApplicationGroup; only non-role groups are linked, both
					// when created and when already present.
					if (!baseGroup.isRole()) {
						attachApplicationGroup(newGroup);
					}
					ps.saveOrUpdate(newGroup);
					ps.flush();
					// Only newly created non-system groups and roles are recorded here, and the
					// list grows across calls until clearAddedGroups is called.
					_addedGroups.add(newGroup);
				} else {
					// The existing group is already in the database. However, its entries in ADF_CONFIGURED_PROPERTY
					// may differ from the base group, so synchronize them.
					if (!baseGroup.isRole()) {
						attachApplicationGroup(existingGroup);
					}

					if (s_log.isDebugEnabled()) {
						s_log.debug("synchronizing group "+baseGroup.getName() + " with the database...");
					}

					// Potentially look for new group_configured_property's that weren't in the database but were present
					// in the base group.
					boolean anyChanges = false;

					// Deletions are collected and applied after the loop, because removing from
					// the group's configured properties while iterating over them could break the
					// iteration.
					ArrayList<AdfConfiguredProperty> propsToDelete = new ArrayList<>();
					for (AdfConfiguredProperty existingConfigured : existingGroup.getConfiguredProperties()) {
						AdfConfiguredProperty baseConfigured = baseGroup.getProperty(existingConfigured.getRef(), existingConfigured.getName());
						// Outside dev mode, database properties missing from the base are never
						// deleted and current values are never overwritten; only base values are
						// brought in line with the base group.
						if (Mode.isDev() && baseConfigured == null) {
								// A property missing from the base survives when it is an
								// attribute row, or an ALLOWED query row whose ref contains no
								// '.', meaning it targets a top-level ref.
								if (existingConfigured.getComponentType().equals("attribute")
												|| (existingConfigured.getComponentType().equals("query") && existingConfigured.getName().equals(
																																														 ObjectQuery.ALLOWED.getName())
													&& existingConfigured.getRef().indexOf(".") == -1)) {
									// Attribute rows and ALLOWED query rows on top-level refs are kept.
									continue;
								}
								// this property does not represent a property from the base so delete it during 
								// this save:

								if (s_log.isDebugEnabled()) {
									s_log.debug("deleting database property not found in base: "+existingConfigured);
								}
								propsToDelete.add(existingConfigured);
								anyChanges = true;
						} else if (baseConfigured != null) {
						  // update value from base if it differs:
						  if (Mode.isDev() && !ObjectUtil.equals(existingConfigured.getValue(), baseConfigured.getValue())) {
									if (s_log.isDebugEnabled()) {
										s_log.debug("updating current value of changed database property: "+existingConfigured);
									}
								existingConfigured.setValue(baseConfigured.getValue());
								ps.saveOrUpdate(existingConfigured);
								anyChanges = true;
							}

							// also update baseValue from base if it differs:
							if (!ObjectUtil.equals(existingConfigured.getBaseValue(), baseConfigured.getBaseValue())) {
								if (s_log.isDebugEnabled()) {
									s_log.debug("updating base value of changed database property: "+existingConfigured);
								}
								// Only a differing base value triggers this write, and it stores
								// the base group's base value, so afterwards both base values
								// are equal.
								existingConfigured.setBaseValue(baseConfigured.getBaseValue());
								ps.saveOrUpdate(existingConfigured);
								anyChanges = true;
							}
						}
					}

					if (Mode.isDev()) {
						for (AdfConfiguredProperty propToDelete : propsToDelete) {
							propToDelete.getGroup().removeConfiguredProperty(propToDelete);
							propToDelete.delete();
						}
					}

					for (AdfConfiguredProperty baseConfigured : baseGroup.getConfiguredProperties()) {
						if (existingGroup.getProperty(baseConfigured.getRef(), baseConfigured.getName()) == null) {
							if (s_log.isDebugEnabled()) {
								s_log.debug("adding missing base property: "+baseConfigured);
							}
							AdfConfiguredProperty newProp = createProperty(baseConfigured);
							existingGroup.addConfiguredProperty(newProp);
							ps.saveOrUpdate(newProp);
							anyChanges = true;
						}
					}
					if (anyChanges) {
						ps.saveOrUpdate(existingGroup);
					}
				}

			}
		}

		if (Mode.isDev()) {
			// In dev mode, tracking rows for ADF_CONFIGURED_PROPERTY are cleared after every base
			// group has been processed, including runs where nothing changed.
			JDBCUtil.executeUpdate("DELETE FROM CONFIGURATION_TRACKING WHERE TABLE_NAME = 'ADF_CONFIGURED_PROPERTY'");
		}
	}

	/**
	 * Copies the base group's properties into a new Group that we're about to put in the database.
	 *
	 * @param group The base group whose properties need to be copied into the new Group
	 * @return A new Group with name, ref, row-level security, custom values, applications and
	 *         configured properties copied from the base group
	 */
	private static AdfGroup createGroup(Group group) {
		AdfGroup newGroup = AdfGroup.DEFINITION.newInstance();
		newGroup.setName(group.getName());
		newGroup.setRef(group.getRef());
		newGroup.setRowLevelSecurityInferred(group.isRowLevelSecurityInferred());

		Map<String, Object> customValues = group.getCustomValues();
		Set<Map.Entry<String, Object>> entries = customValues.entrySet();
		for (Map.Entry<String, Object> entry : entries) {
			newGroup.setCustomValue(entry.getKey(), entry.getValue());
		}
		newGroup.setApplications(group.getApplications());

		// The base group may report null for row-level security inference; null is stored as
		// false.
		if (newGroup.isRowLevelSecurityInferred() == null) {
			newGroup.setRowLevelSecurityInferred(false);
		}

		for(AdfConfiguredProperty configured : group.getConfiguredProperties()){
			newGroup.addConfiguredProperty(createProperty(configured));
		}
		return newGroup;
	}
	
	private static void attachApplicationGroup(AdfGroup group) throws PersistenceException {
		// An existing link is kept as is. Otherwise an ApplicationGroup is matched by name alone,
		// so two groups with the same name share one row.
		if(group.getApplicationGroup() != null){
			return; // already set
		}
		// Want to make sure that there is an ApplicationGroup row for every group, in addition to the Group row.
		String name = group.getName();

		ApplicationGroup appGroup = null;
		ObjectList<ApplicationGroup> appGroups = ApplicationGroup.select().where(ApplicationGroup.GROUP_NAME.isEqualTo(name)).execute();
		if (appGroups.isEmpty()) {
			appGroup = ApplicationGroup.DEFINITION.newInstance();
			appGroup.setGroupName(name);
			appGroup.setApplicationAccount(getFirstApplicationAccount());
			appGroup.setCreationDate(new Date());
			appGroup.setModificationDate(new Date());
			appGroup.setRecordState(0.0d);

			PersistenceService.getInstance().saveOrUpdate(appGroup);
		}else{
			appGroup = appGroups.get(0);
		}
		group.setApplicationGroup(appGroup);
		PersistenceService.getInstance().saveOrUpdate(group);
	}

	private static ApplicationAccount getFirstApplicationAccount() {
		ApplicationAccount appAccount = ApplicationAccount.getInstance();
		// Falls back to the lowest-id account with ORDER_CLASS 1.0; get(0) fails when no such
		// account exists.
		if (appAccount == null) {
			appAccount = ApplicationAccount.select().where(ApplicationAccount.ORDER_CLASS.isEqualTo(1.0)).orderBy(ApplicationAccount.ID).execute().get(
					0);
		}
		return appAccount;
	}

	/**
	 * Copies every field except the owning group and id, so the copy can be attached to a
	 * different group as a new row.
	 */
	private static AdfConfiguredProperty createProperty(AdfConfiguredProperty property) {
		AdfConfiguredProperty newProperty = AdfConfiguredProperty.DEFINITION.newInstance();
		newProperty.setAction(property.getAction());
		newProperty.setComponentType(property.getComponentType());
		newProperty.setName(property.getName());
		newProperty.setBaseValue(property.getBaseValue());
		newProperty.setValue(property.getValue());
		newProperty.setRef(property.getRef());
		return newProperty;
	}

	private static AdfGroup getGroup(Collection<? extends AdfGroup> groups, String ref) {
		for (AdfGroup group : groups) {
			// Comparison is exact and case sensitive; the first matching ref wins, and a group
			// with a null ref makes this throw.
			if (group.getRef().equals(ref)) {
				return group;
			}
		}
		return null;
	}
}
