/*
 * Exposes user management as SOAP operations that share one pattern: each logs its entry,
 * registers an ApplicationUser instance with the ServiceUtility singleton using the injected
 * context, hands the work to a new UserProcessor or ApplicationUserCriteria, and turns any failure
 * into an SSMFaultException labelled with the operation name. The register and clear calls bracket
 * every delegated call, so the instance is removed whether the call succeeds or throws.
 * UserService and UserServiceAuthToken subclass this class unchanged and differ only in their
 * published service name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.user;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.user.UserProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.ApplicationUser;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.UserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.ApplicationUserResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Keeps no user data between calls, since every method builds a new processor from its arguments,
 * so the injected context is the only instance state.
 */
abstract class UserServiceImpl implements UserServiceSEI {
	
	/**
	 * Set by the JAX-WS container through resource injection and otherwise never assigned, so it
	 * stays null outside a container; every method passes it to createApplicationInstance before
	 * any other work.
	 */
	@Resource 
	private WebServiceContext _context;

	/**
	 * Returns the string from UserProcessor.create, which the interface publishes as the
	 * internalId result; active is passed through unchanged.
	 */
	public String create(ApplicationUser user, boolean active) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.create");
			// Runs before the processor is built, so the delegated call happens with the instance
			// in place; every method here passes ApplicationUser.class, including the group, role
			// and category ones.
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			return new UserProcessor(user).create(active);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.create", rme);
		} catch (Throwable t) {
			// Catches everything else, runtime exceptions and errors included, so failures from
			// the delegated call reach callers as SSMFaultException; an SSMFaultException raised
			// inside the try that is not an RMException also passes through
			// createSSMFaultException here.
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.create", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			// Runs on success and on every failure path, including a failure inside
			// createApplicationInstance itself; an exception thrown here would replace the
			// method's return value or fault.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
    public void update(ApplicationUser user, boolean ignoreNullFields) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			// ignoreNullFields is forwarded unchanged, so the treatment of null fields is decided
			// by UserProcessor.update.
			new UserProcessor(user).update(ignoreNullFields);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.update", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.update", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
    public ApplicationUserResults getApplicationUsers(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getApplicationUsers");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			// Wraps the caller's Criteria and runs the query with find(true), which yields the
			// generic AnyResults rather than a typed result.
			AnyResults result = new ApplicationUserCriteria(criteria).find(true);
			
			// Converts the generic result to the typed ApplicationUserResults that the interface
			// publishes as userResults.
			return new ApplicationUserResults(result);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getApplicationUsers", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getApplicationUsers", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
    
	public void delete(ApplicationUserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.delete");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			// Delete, activate and deactivate build the processor from an ApplicationUserKey, the
			// group, role, category and password methods from a UserKey, and create and update
			// from a full ApplicationUser.
			new UserProcessor(user).delete();
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.delete", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.delete", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	public void activate(ApplicationUserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.activate");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			// Activate and deactivate have the same shape and differ only in the processor method
			// they call and the label given to the fault.
			new UserProcessor(user).activate();
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.activate", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.activate", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	public void deactivate(ApplicationUserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.deactivate");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			new UserProcessor(user).deactivate();
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.deactivate", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.deactivate", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} 
	
	public void resetPassword(UserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.resetPassword");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The key is the only input; the instance is still registered with
			// ApplicationUser.class like every other operation.
			new UserProcessor(user).resetPassword();
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.resetPassword", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.resetPassword", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	
	// Assign or remove many groups from a user.
	public void setGroups(UserKey user, java.util.List<GroupKey> groups) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.setGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The whole list goes to the processor in one call, and an empty or null list is
			// forwarded as given, so any validation or duplicate handling happens in
			// UserProcessor.
			new UserProcessor(user).setGroups(groups);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setGroups", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setGroups", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	// Add one or more groups to a user.
	public void addGroups(UserKey user, java.util.List<GroupKey> groups) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.addGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// Unlike setGroups this calls addGroups, and the list is again handed over as
			// received, with no filtering of duplicates or nulls at this layer.
			new UserProcessor(user).addGroups(groups);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.addGroups", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.addGroups", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} 
	
	// Remove one or more groups from a user.
	public void removeGroups(UserKey user, java.util.List<GroupKey> groups) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.removeGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// Fault labels use the UserService prefix while debug logs use UserServiceImpl, so
			// tracing one operation through logs and faults needs both forms.
			new UserProcessor(user).removeGroups(groups);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeGroups", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeGroups", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	// Get all the groups assigned to a user.
	public java.util.List<Group> getAssignedGroups(UserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// Passes true to getGroups; getAssignedRoles calls the same processor method with
			// false, and the debug label here reads getGroups while the fault label reads
			// getAssignedGroups.
			return new UserProcessor(user).getGroups(true);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedGroups", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedGroups", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	
	// Assign or remove many roles from a user.
	public void setRoles(UserKey user, java.util.List<RoleKey> roles) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.setRoles");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The role methods mirror the group methods one for one, sending RoleKey lists to the
			// matching processor methods with the same bracket and fault handling.
			new UserProcessor(user).setRoles(roles);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setRoles", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setRoles", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	// Add one or more roles to a user.
	public void addRoles(UserKey user, java.util.List<RoleKey> roles) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.addRoles");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The list reference goes straight to the processor; this layer adds no checks on its
			// size or contents.
			new UserProcessor(user).addRoles(roles);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.addRoles", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.addRoles", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	// Remove one or more roles from a user.
	public void removeRoles(UserKey user, java.util.List<RoleKey> roles) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.removeRoles");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// A failure here, as in the other role methods, reaches the caller labelled
			// UserService.removeRoles no matter which step threw.
			new UserProcessor(user).removeRoles(roles);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeRoles", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeRoles", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	// Get all the roles assigned to a user.
	public java.util.List<Role> getAssignedRoles(UserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getRoles");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// Uses the same getGroups call as getAssignedGroups but with the flag set to false,
			// and hands the returned list back as the roles result.
			return new UserProcessor(user).getGroups(false);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedRoles", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedRoles", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	
	// This API allows assign or remove many applications to a user.
	public void updateApplications(ApplicationUserKey user, java.util.List<SuiteApplication> applications) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.updateApplications");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			// Takes full SuiteApplication objects rather than keys, and builds the processor from
			// an ApplicationUserKey, as delete and getApplications do.
			new UserProcessor(user).updateApplications(applications);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.updateApplications", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.updateApplications", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} 
	
	// This API allows to get all the applications assigned to a user.
	public java.util.List<SuiteApplication> getApplications(ApplicationUserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getApplications");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			// The processor's list is returned to the caller as is and published as the
			// applications result.
			return new UserProcessor(user).getApplications();
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getApplications", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getApplications", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} 
	
	
	// Add one or more categories to a user.
	public void addCategories(UserKey user, java.util.List<CategoryKey> categories) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.addCategories");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The category methods key the user by UserKey, matching the group and role methods
			// rather than the application ones.
			new UserProcessor(user).addCategories(categories);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.addCategories", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.addCategories", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
	
	// Get all the categories assigned to a user.
	public java.util.List<Category> getAssignedCategories(UserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getAssignedCategories");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// Calls a dedicated getAssignedCategories on the processor, whereas the group and role
			// getters share getGroups with a flag.
			return new UserProcessor(user).getAssignedCategories();
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedCategories", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedCategories", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} 
			
	// Remove one or more categories from a user.
	public void removeCategories(UserKey user, java.util.List<CategoryKey> categories) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.removeCategories");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// Removal is delegated with the list as received; whether unknown or unassigned
			// categories are an error is left to UserProcessor.
			new UserProcessor(user).removeCategories(categories);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeCategories", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeCategories", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} 
		
	// Assign or remove many categories from a user.
	public void setCategories(UserKey user, java.util.List<CategoryKey> categories) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.setCategories");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// As with setGroups and setRoles, the list is handed over in one call and this layer
			// never reads the user's current categories.
			new UserProcessor(user).setCategories(categories);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setCategories", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setCategories", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	} 
	 
	
}
