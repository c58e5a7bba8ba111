/*
 * Collects the security changes made inside a transaction and applies them at commit time through
 * two synchronization objects. Callers record in-memory groups whose changes must be committed and
 * metadata groups that need reloading. The before-commit hook commits each pending group. The
 * after-commit hook reloads the recorded groups, queries for new groups and roles when a ref is
 * not registered yet, and refreshes the profiles that reference reloaded groups. Neither hook
 * clears either set.
 */
package com.jalvolio.security;

import com.ibm.emptoris.tx.synchronization.AbstractTransactionSynchronization;
import com.jalvolio.log.Logger;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.system.SystemInitializer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupSecurityTransactionalCallback {
	private static final Logger s_log = Logger.getLogger(GroupSecurityTransactionalCallback.class.getName());


	/**
	 * Hash sets, so a group recorded twice is reloaded or committed once.
	 */
	private final Set<AdfGroup> _groupsToReload = new HashSet<AdfGroup>();
	private final Set<Group> _groupsWithPendingChanges = new HashSet<Group>();

	private final SecurityTransactionalCallbackBeforeCommit beforeCommit = new SecurityTransactionalCallbackBeforeCommit();
	private final SecurityTransactionalCallbackAfterCommit afterCommit = new SecurityTransactionalCallbackAfterCommit();

	public void addGroupToReload(AdfGroup group) {
		// groups that are being deleted are not reloaded
		if (group != null && !group.isDeleting()) {
			_groupsToReload.add(group);
		}
	}

	public void addGroupWithPendingChanges(Group group) {
		_groupsWithPendingChanges.add(group);
	}

	public void clearGroupWithPendingChanges(Group group) {
		_groupsWithPendingChanges.remove(group);
	}

	public void clearAllGroupsWithPendingChanges() {
		_groupsWithPendingChanges.clear();
	}

	public Set<Group> getGroupsWithPendingChanges() {
		// Returns the live set, so changes made by callers affect what beforeCommit commits.
		return _groupsWithPendingChanges;
	}

	public AbstractTransactionSynchronization getBeforeCommitCallback() {
		return beforeCommit;
	}

	public AbstractTransactionSynchronization getAfterCommitCallback() {
		return afterCommit;
	}

	private class SecurityTransactionalCallbackBeforeCommit extends AbstractTransactionSynchronization {

		public int getOrder() {
			// The before and after hooks use order values one step in from opposite ends of the
			// int range.
			return Integer.MAX_VALUE - 1;
		}

		@Override
		public void beforeCommit(boolean readOnly) {
			if (_groupsWithPendingChanges.size() > 0) {
				for (Group group : _groupsWithPendingChanges) {
					// Each pending group commits its changes before the transaction itself
					// commits.
					group.commit();
				}
			}
		}
	}

	private class SecurityTransactionalCallbackAfterCommit extends AbstractTransactionSynchronization {

		public int getOrder() {
			return Integer.MIN_VALUE + 1;
		}

		public void afterCommit() {
			// Before the system is initialized, the after-commit hook does nothing.
			if (SystemInitializer.isInitialized()) {
				// reload each group that changed
				if (_groupsToReload.size() > 0) {
					List<Group> groupsReloaded = null;
					boolean newGroupRoleCreated = false;
					for (AdfGroup addedGroup : _groupsToReload) {
						Group group = GroupManager.getInstance().getGroupOrRole(addedGroup.getRef());

						// if the group is new then we need to re-query for new groups
						// which will include this new group
						if (group == null) {
							// An unregistered ref marks a newly created group or role, which is
							// picked up by the query below instead of being reloaded.
							newGroupRoleCreated = true;
						} else {
							// One group's reload failure is logged and the loop goes on; that
							// group is left out of the profile refresh.
							try {
								group.reload(false);

								// keep track of the reloaded groups so we can notify open sessions
								if (groupsReloaded == null) {
									groupsReloaded = new ArrayList<Group>();
								}
								groupsReloaded.add(group);
							} catch (Throwable t) {
								s_log.error(t);
							}
						}
					}

					// pick up any new groups that were added
					if (newGroupRoleCreated) {
						// Queries only for new groups and roles, and uses the overload that
						// broadcasts RELOAD_ROLES_AND_GROUPS.
						GroupManager.getInstance().reload(false, false, false, false, true, true);
					}

					// notify currently open sessions of changes
					if (groupsReloaded != null) {
						// Only profiles that reference a reloaded group are refreshed, so open
						// sessions see the new group state.
						SecurityProfile.refreshProfilesReferencing(groupsReloaded);
					}
				}
			}
		}
	}
}
