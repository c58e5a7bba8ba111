/*
 * Exposes user administration as a SOAP endpoint whose contract comes from UserServiceSEI, and
 * handles every operation the same way. The call first binds an application instance to the
 * current request through ServiceUtility, using the injected _context and ApplicationUser.class.
 * It then delegates to a fresh UserProcessor, or to ApplicationUserCriteria for searches, and
 * turns RMException or any other Throwable into an SSMFaultException. A finally block clears the
 * application instance again, so that setup and clearing bracket each request whatever the
 * outcome. Groups and roles share the same UserProcessor methods and differ only in the Class
 * argument, Group.class or Role.class.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.user.UserProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.ApplicationUser;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.UserKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.ApplicationUserResults;
import com.jalvolio.exception.RMException;

import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * Because endpointInterface is set, JAX-WS takes the operation names, parameter names and wrappers
 * from UserServiceSEI rather than from this class, and the service and port names must match the
 * packaged WSDL named in wsdlLocation.
 */
@WebService(
		endpointInterface="com.ibm.melnenix.ssm.service.v10_0_1_0.v10.UserServiceSEI",
		targetNamespace="http://user.v10_0_1_0.service.ssm.melnenix.ibm.com",
		serviceName="UserService-v10.0.1.0",
		portName="UserPort11",
		wsdlLocation="/META-INF/wsdl/v10_0_1_0/UserService.wsdl"
	)
public class UserServiceImpl implements UserServiceSEI {

	/**
	 * Injected by the container; a JAX-WS WebServiceContext describes whichever request the
	 * calling thread is serving, so one field can serve concurrent calls and is handed to
	 * createApplicationInstance on every operation.
	 */
	@Resource
	private WebServiceContext _context;
	
    /**
     * Returns the string produced by UserProcessor.create, which the SEI publishes as internalId;
     * the active flag is passed through unchanged.
     */
    public String create(ApplicationUser user, boolean active ) throws SSMFaultException
	{
    	// The setup call sits inside the try so that the finally block also clears the instance
    	// when the setup itself throws.
    	try {
				ServiceUtility.s_log.debug("UserServiceImpl.create");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				
				// The return value is computed before the finally block runs, so the id is
				// obtained while the application instance is still bound and is returned only
				// after clearing.
				return new UserProcessor().create(user,active);
			} catch(RMException rme) {
				// RMException has to be caught before Throwable, because Java rejects a broader
				// catch placed ahead of a narrower one; the label names the operation in the
				// resulting fault.
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.create",
						rme
					);
			} catch(Throwable t) {
				// Catches everything else, including unchecked exceptions and Errors, so a failure
				// reaches the client as an SSMFaultException built from the same label.
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.create",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				// Runs on success and on every thrown path, so no application instance stays bound
				// to the thread after the operation ends.
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	/**
	 * ignoreNullFields is forwarded as given; how null fields in user are treated is decided
	 * inside UserProcessor.update.
	 */
	public void update(ApplicationUser user, boolean ignoreNullFields) throws SSMFaultException
	{
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.update");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);				
				new UserProcessor().update(user, ignoreNullFields);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.update",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.update",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	/**
	 * Searches rather than changes users, yet it still binds the same ApplicationUser.class
	 * instance as the write operations.
	 */
	public ApplicationUserResults getApplicationUsers(Criteria criteria) throws SSMFaultException {
			try {
				ServiceUtility.s_log.debug("UserServiceImpl.getApplicationUsers");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				
				// The incoming Criteria is wrapped in ApplicationUserCriteria, and find returns a
				// generic AnyResults that still has to be converted.
				AnyResults result = 
						new ApplicationUserCriteria(criteria).find();
				// Wrapping the generic result gives the response the ApplicationUserResults type
				// that the SEI publishes as userResults.
				return new ApplicationUserResults(result);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getApplicationUsers",
						rme
					);
			} catch(Throwable t) {
				throw
				ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getApplicationUsers",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	/**
	 * Identifies the user by ApplicationUserKey, as activate and deactivate do, while the
	 * password, group, role and category operations take a UserKey.
	 */
	public void delete(ApplicationUserKey user) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.delete");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				new UserProcessor().delete(user);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.delete",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.delete",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	/**
	 * Delegates to UserProcessor.activate with the key alone; create sets the active state by
	 * passing a flag instead.
	 */
	public void activate(ApplicationUserKey user) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.activate");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				new UserProcessor().activate(user);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.activate",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.activate",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	/**
	 * Mirrors activate, differing only in the UserProcessor method called and in the labels used
	 * for logging and faults.
	 */
	public void deactivate(ApplicationUserKey user) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.deactivate");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				new UserProcessor().deactivate(user);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.deactivate",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.deactivate",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	/**
	 * Takes a UserKey, not the ApplicationUserKey used by delete and activate, and returns nothing
	 * to the caller.
	 */
	public void resetPassword(UserKey user) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.resetPassword");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				new UserProcessor().resetPassword(user);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.resetPassword",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.resetPassword",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	public void setGroups(UserKey user, List<GroupKey> groups) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.setGroups");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Group.class tells the shared setGroups routine which kind of membership to work
				// on; setRoles calls the same routine with Role.class.
				new UserProcessor().setGroups(user, groups, Group.class);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.setGroups",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.setGroups",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	public void addGroups(UserKey user, List<GroupKey> groups) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.addGroups");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Same call shape as addRoles; only the Class argument, Group.class here, tells
				// the two operations apart.
				new UserProcessor().addGroups(user, groups, Group.class);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.addGroups",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.addGroups",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	public void removeGroups(UserKey user, List<GroupKey> groups) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.removeGroups");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Paired with removeRoles, which passes Role.class to the same removeGroups
				// method.
				new UserProcessor().removeGroups(user, groups, Group.class);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.removeGroups",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.removeGroups",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	/**
     * Returns a collection of <code>Group</code> objects that the
     * <code>User</code> represented by the provided <code>UserKey</code> object
     * is assigned.
     */
	@SuppressWarnings("unchecked")
	public List<Group> getAssignedGroups(UserKey wsUser) throws SSMFaultException {
		// The debug text says getGroups, while the fault label uses the published operation name
		// getAssignedGroups.
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.getGroups");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// The list comes from the same getGroups routine used for roles; Group.class
				// selects the group view.
				return new UserProcessor().getGroups(wsUser, Group.class);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getAssignedGroups",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getAssignedGroups",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	public void setRoles(UserKey wsUser, List<GroupKey> wsGroups) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.setRoles");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Roles arrive as GroupKey values and go through setGroups, so role assignments
				// follow the group code path with Role.class as the selector.
				new UserProcessor().setGroups(wsUser, wsGroups, Role.class);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.setRoles",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.setRoles",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	public void addRoles(UserKey user, List<GroupKey> roles) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.addRoles");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Reuses addGroups with Role.class, so any change to addGroups affects both
				// addGroups and addRoles.
				new UserProcessor().addGroups(user, roles, Role.class);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.addRoles",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.addRoles",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}

	public void removeRoles(UserKey user, List<GroupKey> roles) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.removeRoles");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Uses removeGroups with Role.class, in the same way removeGroups above uses it
				// with Group.class.
				new UserProcessor().removeGroups(user, roles, Role.class);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.removeRoles",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.removeRoles",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	/**
     * Returns a collection of <code>Role</code> objects that the <code>User</code>
     * represented by the provided <code>UserKey</code> object is assigned.
     */
	@SuppressWarnings("unchecked")
	public List<Role> getAssignedRoles(UserKey wsUser) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.getRoles");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Calls the same getGroups routine as getAssignedGroups, this time with
				// Role.class.
				return new UserProcessor().getGroups(wsUser, Role.class);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getAssignedRoles",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getAssignedRoles",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
			
	public void updateApplications( 
			ApplicationUserKey wsUser, 
			List<SuiteApplication> applications) throws SSMFaultException  {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.updateApplications");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// The whole list of SuiteApplication objects is handed to UserProcessor in a
				// single call; nothing here checks or filters it.
				new UserProcessor().updateApplications(wsUser, applications);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.updateApplications",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.updateApplications",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	public List<SuiteApplication> getApplications(ApplicationUserKey wsUser) throws SSMFaultException  {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.getApplications");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Returns the processor's list directly; the instance is cleared only after the
				// list has been obtained.
				return new UserProcessor().getApplications(wsUser);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getApplications",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getApplications",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	/**
     * Add the provided <code>Category</code> objects to those already assigned to this
     * <code>User</code>.
     */
	public void addCategories(UserKey user, List<CategoryKey> categories) throws SSMFaultException {
		// Category operations take CategoryKey lists and call category-specific UserProcessor
		// methods, with no Class selector, yet they still bind ApplicationUser.class.
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.addCategories");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				new UserProcessor().addCategories(user, categories);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.addCategories",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.addCategories",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	public List<Category> getAssignedCategories(UserKey user) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.getAssignedCategories");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// The result is returned from inside the try, so a failure while fetching
				// categories becomes an SSMFaultException labelled getAssignedCategories.
				return new UserProcessor().getAssignedCategories(user);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getAssignedCategories",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.getAssignedCategories",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	 /**
     * Remove the provided <code>categories</code> objects from those already assigned to this
     * <code>User</code>.
     * 
     */
	public void removeCategories(UserKey user, List<CategoryKey> categories) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.removeCategories");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Like addCategories, it passes the user key and category list through without
				// checking them first.
				new UserProcessor().removeCategories(user, categories);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.removeCategories",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.removeCategories",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
	 /**
     * Set the provided <code>Category</code> objects as those to which
     * this <code>User</code> is allowed access. 
     * 
     */
	public void setCategories(UserKey user, List<CategoryKey> categories) throws SSMFaultException {
		try {
				ServiceUtility.s_log.debug("UserServiceImpl.setCategories");
				ServiceUtility.getInstance().createApplicationInstance(_context,ApplicationUser.class);
				// Completes the add, remove, get and set category operations, all four built on
				// the same setup, delegate and clear pattern as the rest of the class.
				new UserProcessor().setCategories(user, categories);
			} catch(RMException rme) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.setCategories",
						rme
					);
			} catch(Throwable t) {
				throw
					ServiceUtility.getInstance().createSSMFaultException(
						"UserService.setCategories",
						t
					);
			} finally {
				ServiceUtility.s_log.debug("UserServiceImpl.finally");
				ServiceUtility.getInstance().clearApplicationInstance();
			}
	}
	
}
