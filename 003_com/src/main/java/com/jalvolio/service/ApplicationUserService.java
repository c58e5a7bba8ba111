package com.jalvolio.service;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.Group.GroupType;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Service that edits an ApplicationUser's group and role assignments and records the changes in
 * tracking. Every method works on the user held in _user, so that user must be set before any
 * call.
 */
public class ApplicationUserService {
	/**
	 * Parameterized constructor. Accepts the ApplicationUser business objects
	 * with which this Service class is associated.   
	 *
	 * @param user the ApplicationUser business objects.
	 *
	 */	
	public ApplicationUserService(ApplicationUser user) {
		_user = user;
	}
	
	/**
	 * Accept the ApplicationUser business object with which this Service
	 * should be associated.
	 *
	 * @param user the ApplicationUser business object.
	 */	
	public void setApplicationUser(ApplicationUser user) {
		_user = user;
	}
	

	
	/**
	 * This method is responsible for processing changes to the ApplicationUser object's
	 * group assignments and the primary group.
	 *
	 * @param groups the groups to assign to the user
	 * @param type the type of the group. This method handles both ROLES and GROUPS
	 * 
	 */		
	public <T extends AdfGroup> void updateGroups(List<T> groups, GroupType type) throws ValidationException, PersistenceException {
		// The primary group has to resolve to a Group before anything is written. If it doesn't,
		// the method throws and both the primary group and the assignments stay unchanged.
		ApplicationGroup defAppGroup = _user.getPrimaryApplicationGroup();
		Group _primaryGroup = new GroupService(null).getGroup(defAppGroup);
		if (_primaryGroup == null) throw new ValidationException(Message.NO_PRIMARY_GROUP_CHOSEN);		

		// The primary group is saved on its own, before and outside the assignment update, so it
		// stays saved even if the later update fails.
		updatePrimaryGroup(_primaryGroup.getId());
		updateGroupsFromRefs(new GroupService(type).getGroupRefs(groups), type);		
	}	
	
	public void updatePrimaryGroup(Long defAdfGroupId) throws PersistenceException {
		try {
			// An unknown id surfaces as a PersistenceException, so callers deal with one checked
			// exception type.
			ApplicationGroup primaryApplicationGroup = AdfGroup.findByKey(defAdfGroupId).getApplicationGroup();
			_user.setPrimaryApplicationGroup(primaryApplicationGroup);
			_user.saveOrUpdate();
		} catch (NoSuchObjectException e) {
			throw new PersistenceException(e);
		}
	}
	
	@Transactional(rollbackFor={Throwable.class})
	public void updateGroupsFromRefs(List<String> groupRefs, GroupType type) throws PersistenceException {
		String auId = _user.getId();
		// All of the user's rows are loaded, both groups and roles. The overload below narrows
		// them to the requested type, so rows of the other type are never deleted.
		List allUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.user().id().isEqualTo(auId)).execute();
		updateGroupsFromRefs(allUserGroups, groupRefs, type);
	}	

	protected void updateGroupsFromRefs(List<ApplicationUserGroup> allUserGroups, List<String> groupRefs, GroupType type) throws PersistenceException {
		List<ApplicationUserGroup> appUserGroups = getListOfAssignedGroups(allUserGroups, type);		

		// Tracking compares the old rows with the new refs, so it must run before the loop below
		// deletes the old rows.
		createTrackingForUserGroups(appUserGroups, groupRefs, type);		
		
		_user.updateModificationDate();
		_user.updateModifiedBy();
		
		// This copy ends up holding only the refs that are new. Matching existing refs are removed
		// in the loop, which keeps them from being inserted twice. A ref given twice in groupRefs
		// is still left once in the copy and gets two rows.
		ArrayList<String> groupRefsToAdd = new ArrayList<String>(groupRefs); 
		for (ApplicationUserGroup appUserGroup : appUserGroups) {
			if (!groupRefs.contains(appUserGroup.getGroupRef()))
				appUserGroup.delete();
			groupRefsToAdd.remove(appUserGroup.getGroupRef());
		}
				
		for (String groupRefToAdd : groupRefsToAdd) {
			// These two default refs are never stored as rows, even when they are requested.
			if (groupRefToAdd.equals("Roles.Root.Default") || groupRefToAdd.equals("Default.Root.Default")) continue;
			ApplicationUserGroup appUserGroup = ApplicationUserGroup.DEFINITION.newInstance();
			appUserGroup.setUser(_user);
			appUserGroup.setGroupRef(groupRefToAdd);
			appUserGroup.saveOrUpdate();			
		}		
		
	}
	
	/**
	 * Returns a new list with the rows of one type. A ref starting with "Roles." is a role and
	 * anything else is a group. Outside design mode the two Design Console administrator roles are
	 * left out, which also keeps updateGroupsFromRefs from deleting or re-adding them there.
	 */
	public List<ApplicationUserGroup> getListOfAssignedGroups(List<ApplicationUserGroup> allUserGroups, GroupType type) {
		List appUserGroups = new ArrayList();		
		for (ApplicationUserGroup appUserGroup : allUserGroups) {
			switch(type) {
			case GROUP:
				if (!appUserGroup.getGroupRef().startsWith("Roles.")) appUserGroups.add(appUserGroup);
				break;
			case ROLE:
				if (appUserGroup.getGroupRef().startsWith("Roles.") && (Mode.isDesign() || ! (appUserGroup.getGroupRef().equals("Roles.Root.Design Console System Administrator") || 
					appUserGroup.getGroupRef().equals("Roles.Root.Design Console SQL Administrator"))))
						appUserGroups.add(appUserGroup);
				break;
			default:
				// Any type other than GROUP or ROLE is rejected.
				throw new RMRuntimeException();
			}
		}
		return appUserGroups;		
	}
	
	/**
	 * This helper method is responsible for the creation of a record in the <code>Tracking</code> table
	 * that shows which Groups or Roles were added or removed from the user in a given action
	 *
	 * @param appUserGroups the groups or roles originally assigned to the user
	 * @param groupRefs a List of group references that are being changed
	 * @param type the type of group
	 */		
	protected void createTrackingForUserGroups(List<ApplicationUserGroup> appUserGroups, List<String> groupRefs, GroupType type) throws PersistenceException {
		Message attributeLabel = null;
		if (type.equals(GroupType.GROUP))
			attributeLabel = new Message(ApplicationUser.GROUPS.toString());
		else
			attributeLabel = new Message(ApplicationUser.ROLES.toString());			
		
		// filter out roles or groups that are assigned to an application
		List genericGroupRefs = AdfGroup.select(AdfGroup.REF).where(AdfGroup.APPLICATIONS.isEqualTo(null)).execute();
		
		ArrayList currentlyAssignedRolesOrGroups = new ArrayList();			
		for (String eachEntry: groupRefs)
			if (genericGroupRefs.contains(eachEntry)) currentlyAssignedRolesOrGroups.add(getGroupName(type, eachEntry));
		
		ArrayList originallyAssignedRolesOrGroups = new ArrayList();
		for (ApplicationUserGroup appUserGroup : appUserGroups)
			if (genericGroupRefs.contains(appUserGroup.getGroupRef())) originallyAssignedRolesOrGroups.add(getGroupName(type, appUserGroup.getGroupRef()));

		// The default entry's display name is dropped from the new list only, so tracking never
		// shows the default as newly assigned.
		currentlyAssignedRolesOrGroups.remove(Message.DEFAULT_WITHOUT_BRACKETS.toString());
				
		_user.createTrackingForUser(attributeLabel, originallyAssignedRolesOrGroups, currentlyAssignedRolesOrGroups, true);		
	}

	public String getGroupName(GroupType type, String ref) {
		AdfGroup group = null;
		switch (type) {
		case GROUP: group = GroupManager.getInstance().getGroup(ref); break;
		case ROLE: group = GroupManager.getInstance().getRole(ref); break;
		default: throw new RMRuntimeException();
		}
		// An unknown ref gives a null group and makes this throw a NullPointerException.
		return group.getName();
	}	
	
	// This method may be overriden by subclasses!
	@SuppressWarnings("unchecked")
	public ObjectList<? extends Persistent> getRelatedGroups(GroupType type) {		
		ObjectList groups = new DefaultObjectList();
		GroupManager gm = GroupManager.getInstance();

		switch (type) {
		case GROUP:
			// The primary application group's ref, if there is one, is added to this collection.
			// Only the first matching ref is taken.
			Collection groupRefs = _user.getGroupRefs(true);

		    // check AdfGroup for current App and add it, if it exists
		    ApplicationGroup primaryAppGroup = _user.getPrimaryApplicationGroup();
		    if(primaryAppGroup != null){
			    AttributeQuery groupQuery = AdfGroup.select(AdfGroup.REF).where(AdfGroup.applicationGroup().id().isEqualTo(primaryAppGroup.getId()));		    
			    AttributeList refList = groupQuery.execute();
			    if(!refList.isEmpty()){
			    	groupRefs.add((String)refList.get(0));
			    }
		    }
		    
			for(Group group : gm.getGroups()) {
				// Default groups are always included, whether the user has them or not.
				if(group.isDefault() || groupRefs.contains(group.getRef())){
					groups.add(group);
				}
			}
			break;
		
		case ROLE:
			Collection roleRefs = _user.getRoleRefs(true);
			for(Role role : gm.getRoles()) {
				if(role.isDefault() || roleRefs.contains(role.getRef())){
					groups.add(role);
				}
			}
			break;
		
		default:
			throw new RMRuntimeException();
		}
		
		// The result is sorted, so it comes back in natural order whatever order the manager
		// returns.
		Collections.sort(groups);

		return groups;
	}
	
	// This method may be overriden by subclasses!
	@SuppressWarnings("unchecked")
	public <T extends Group, R extends Persistent> List<T> getAllowedGroups(GroupType type, R app) {
		// get allowed groups and then filter out which of the allowed groups are
		// valid for an application, a company, or any other persistent that passed in...
		
		List allowed = new ArrayList();
		// A group must be both valid for the given persistent and grantable. Subclasses narrow
		// validity by overriding isValidGroup.
		for(Group group : GroupManager.getInstance().getAllowedGroups(type)) 
			if(isValidGroup(group, app) && group.isGrantable())
				allowed.add(group);
		
		return allowed;
	}
	
	// This method may be overriden by subclasses!
	protected <T extends Persistent> boolean isValidGroup(Group group, T app) {		
		// By default every group is valid.
		return true;	
	}

	
	private ApplicationUser _user;
}
