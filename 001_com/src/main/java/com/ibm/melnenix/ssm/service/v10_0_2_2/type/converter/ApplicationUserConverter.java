/*
 * Converts an mdm ApplicationUser into its web-service pojo, with the pojo class chosen by
 * ServiceUtility. Each protected set method here is a hook matched by name and by the two-type
 * signature below, so it replaces the default copy of that field. Several hooks act only when the
 * pojo is a User or an InternalUser. Groups, roles and categories are read through one shared
 * ApplicationUserService. Nested applications, groups and categories are converted into linked
 * pojos through ConverterFactory.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.InternalUser;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.User;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ApplicationUserConverter extends Converter {

	/**
	 * Every hook shares this field, which is bound to no user here; each hook binds it to the user
	 * being converted before querying it.
	 */
	private ApplicationUserService _userService = new ApplicationUserService(null);
	
	@SuppressWarnings("rawtypes")
	protected Class<?>[] getConverterSignature() {
		return new Class[] { ApplicationUser.class, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser.class };
	}
	
	protected void setApplications( ApplicationUser user, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser ) throws RMException {
		ServiceUtility.s_log.debug( "creating the user applications attribute");
		Set<SuiteApplication> suiteApplications = user.getApplications();
		// A null or empty application set leaves the pojo's applications unset. A non-empty set in
		// which every application fails the user-type check gives an empty list instead.
		if( suiteApplications != null && !suiteApplications.isEmpty() ){
			List<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication> applications = new ArrayList<com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication>();
			wsUser.setApplications( applications );
			for( SuiteApplication suiteApplication : suiteApplications ){
				if(SuiteApplication.isApplicableForUserType(suiteApplication.getName(), user)){
					applications.add( ConverterFactory.getInstance().convert( suiteApplication, true, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication.class ));
				}
			}
		}
	}
	
	protected void setUserStatus( ApplicationUser user, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser) {
		String status = user.getUserStatus();
		// Null and "None" both count as ACTIVE, but resolveStatus can still replace the result.
		// For example, a null status yields ACTIVE unless recordState matches the value for 1, in
		// which case "deleted" is sent.
		if( status == null ){
			status = ApplicationUser.ACTIVE;
		}else if( ObjectUtil.equals( "None", status )){
			status = ApplicationUser.ACTIVE;
		}
		wsUser.setUserStatus( resolveStatus(user, status) );
	}
	
	protected void setTimeZone( ApplicationUser user, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser){
		if( wsUser instanceof User ){
			((User)wsUser).setTimeZone( user.getTimeZone() == null ? null : user.getTimeZone().toDisplay() );
		}
	}
	
	protected void setGroups(ApplicationUser user, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser ) throws RMException {
		if( wsUser instanceof User ){
			ServiceUtility.s_log.debug( "creating the user groups attribute");
			// Binding has to come before getRelatedGroups; otherwise the service still refers to
			// whichever user an earlier call bound.
			_userService.setApplicationUser(user);
			((User)wsUser).setGroups(convertGroups( _userService.getRelatedGroups(Group.GroupType.GROUP), Group.GroupType.GROUP )); 
		}
	}
	
	protected void setRoles(ApplicationUser user, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser ) throws RMException {
		if( wsUser instanceof User ){
			ServiceUtility.s_log.debug( "creating the user roles attribute");
			_userService.setApplicationUser(user);
			((User)wsUser).setRoles(convertGroups( _userService.getRelatedGroups(Group.GroupType.ROLE), Group.GroupType.ROLE ));
		}
	}
	
	protected void setLinkedCategories(ApplicationUser user, com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser wsUser ) throws RMException {
		if( wsUser instanceof InternalUser ){
			ServiceUtility.s_log.debug( "creating the user categories attribute");
			_userService.setApplicationUser(user);

			Set<UserCategory> userCategories = _userService.getCategories();

			// Without categories the linked-category list is never set on the pojo.
			if( userCategories != null && !userCategories.isEmpty() ){
				List<CategoryKey> categories = new ArrayList<CategoryKey>();
				((InternalUser)wsUser).setLinkedCategories( categories );
				
				for( UserCategory userCategory : userCategories ){
					categories.add( ConverterFactory.getInstance().convert( userCategory.getCategory(), true, CategoryKey.class ));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException{
		// ServiceUtility chooses the pojo class from the user and the linked flag; clazz is not
		// consulted.
		return (T)ServiceUtility.getInstance().createApplicationUserPojo( (ApplicationUser)persistent, isLinked );	
	}
	
}
