/*
 * Exposes the user web service operations by forwarding each call to a UserProcessor, or to
 * ApplicationUserCriteria for searches, inside one repeated wrapper. Every method logs its name
 * and asks ServiceUtility to create an application instance from the injected request context with
 * ApplicationUser.class. It then runs one processor call and clears that instance again in
 * finally. Any exception thrown on the way, checked or not, reaches the caller as an
 * SSMFaultException labelled with the operation name. A new processor object is built on each
 * call, so nothing held by a processor carries from one request to the next.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.user.UserProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ApplicationUser;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.UserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.ApplicationUserResults;
import com.jalvolio.exception.RMException;

import java.util.List;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Package-private and abstract, so it cannot be instantiated and is published only through
 * subclasses in this package, such as UserService and UserServiceAuthToken, which carry the
 * endpoint annotations.
 */
abstract class UserServiceImpl implements UserServiceSEI {
	/**
	 * Filled in by the JAX-WS container with the context of the request being served; every
	 * operation passes it to createApplicationInstance, so outside a container it stays null.
	 */
	@Resource
	private WebServiceContext _context;

	/**
	 * Returns the internal id string produced by UserProcessor.create; the active flag is passed
	 * straight through to decide, as the interface documents, whether the new user is active.
	 */
	@Override
	public String create(ApplicationUser user, boolean active) throws SSMFaultException {
		// The setup call is inside try as well, so a failure in createApplicationInstance itself
		// is also turned into a fault and still followed by the cleanup in finally.
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.create");
			// Runs before the processor is built in every operation, and each one passes
			// ApplicationUser.class here, including the group, role and category operations.
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			return new UserProcessor(user).create(active);
		} catch (RMException rme) {
			// Kept apart from the Throwable catch so the call sees the static type RMException,
			// letting Java pick an overload of createSSMFaultException for that type if one
			// exists; both catches use the same label.
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.create", rme);
		} catch (Throwable t) {
			// Catches everything else, errors included, so no other exception type leaves the
			// method apart from one thrown by createSSMFaultException itself.
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.create", t);
		} finally {
			// The exit line is the same in every operation, so only the entry line logged at the
			// start tells which operation is finishing.
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			// Runs after a return, a throw or a fault. It pairs with the createApplicationInstance
			// call at the start, so that setup is undone even when an operation fails.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * ignoreNullFields is forwarded unchanged; per the interface, true makes null values in user
	 * ignored during the update.
	 */
	@Override
	public void update(ApplicationUser user, boolean ignoreNullFields) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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

	/**
	 * Searches through ApplicationUserCriteria instead of UserProcessor, then wraps the untyped
	 * AnyResults in the ApplicationUserResults type that the interface returns as userResults.
	 */
	@Override
	public ApplicationUserResults getApplicationUsers(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getApplicationUsers");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The flag to find is fixed at true, so clients cannot choose its value through this
			// operation.
			AnyResults result = new ApplicationUserCriteria(criteria).find(true);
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

	/**
	 * delete, activate and deactivate take an ApplicationUserKey and build the processor from that
	 * key alone, unlike create and update, which pass a full ApplicationUser.
	 */
	@Override
	public void delete(ApplicationUserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.delete");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// Nothing is returned, so success is signalled only by the absence of a fault.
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

	@Override
	public void activate(ApplicationUserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.activate");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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

	/**
	 * Mirrors activate exactly, differing only in the processor method called and the fault label.
	 */
	@Override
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

	/**
	 * Takes a plain UserKey rather than an ApplicationUserKey, like the group, role and category
	 * operations.
	 */
	@Override
	public void resetPassword(UserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.resetPassword");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// No new password is supplied by the caller; the processor works from the key alone.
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

	/**
	 * setGroups, addGroups and removeGroups differ only in the processor method that receives the
	 * list; per the interface, they set, add or remove the listed groups for the user.
	 */
	@Override
	public void setGroups(UserKey user, List<GroupKey> groups) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.setGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The list is not checked here for null, empty or repeated keys; whatever
			// UserProcessor.setGroups throws for such input reaches the client as a fault labelled
			// UserService.setGroups.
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

	@Override
	public void addGroups(UserKey user, List<GroupKey> groups) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.addGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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

	@Override
	public void removeGroups(UserKey user, List<GroupKey> groups) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.removeGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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

	/**
	 * Returns the processor's list directly; getGroups is called with true here, while
	 * getAssignedRoles uses the same method with false.
	 */
	@Override
	public List<Group> getAssignedGroups(UserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getGroups");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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

	/**
	 * Role operations follow the group ones: set, add and remove each forward the RoleKey list to
	 * the matching UserProcessor method.
	 */
	@Override
	public void setRoles(UserKey user, List<RoleKey> wsGroups) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.setRoles");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			new UserProcessor(user).setRoles(wsGroups);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setRoles", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setRoles", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	@Override
	public void addRoles(UserKey user, List<RoleKey> roles) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.addRoles");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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

	@Override
	public void removeRoles(UserKey user, List<RoleKey> roles) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.removeRoles");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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

	/**
	 * Roles are read through the same UserProcessor.getGroups call as getAssignedGroups, with
	 * false in place of true, and that result is returned as the role list.
	 */
	@Override
	public List<Role> getAssignedRoles(UserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getRoles");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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
	
	/**
	 * Takes full SuiteApplication objects rather than keys, and identifies the user by
	 * ApplicationUserKey, as delete and activate do.
	 */
	@Override
	public void updateApplications(ApplicationUserKey user, List<SuiteApplication> applications)
			throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.updateApplications");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The application list goes to the processor as received; its contents are not
			// validated in this layer.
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
	
	/**
	 * Returns the processor's list unchanged, with no filtering or copying in this layer.
	 */
	@Override
	public List<SuiteApplication> getApplications(ApplicationUserKey user) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getApplications");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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
	
	/**
	 * Category operations take CategoryKey lists and, like the group and role operations, differ
	 * only in which UserProcessor method receives the list; per the interface, entries may be
	 * categories or subcategories.
	 */
	@Override
	public void addCategories(UserKey user, List<CategoryKey> categories) throws SSMFaultException 
	{
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.addCategories");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			// The categories list is forwarded as received, with no check here for null or
			// duplicate keys.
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
	
	/**
	 * Read-only like getApplications, yet it is still wrapped in the same application-instance
	 * setup and cleanup as the operations that change data.
	 */
	@Override
	public List<Category> getAssignedCategories(UserKey user) throws SSMFaultException 
	{
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.getAssignedCategories");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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
	
	@Override
	public void removeCategories(UserKey user, List<CategoryKey> categories) throws SSMFaultException
	{
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.removeCategories");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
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

	/**
	 * Per the interface, this sets the user's categories to the given list; like setGroups and
	 * setRoles, it calls a processor method separate from the add and remove ones.
	 */
	@Override
	public void setCategories(UserKey user, List<CategoryKey> categories) throws SSMFaultException
	{
		try {
			ServiceUtility.s_log.debug("UserServiceImpl.setCategories");
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			new UserProcessor(user).setCategories(categories);
		} catch (RMException rme) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setCategories", rme);
		} catch (Throwable t) {
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setCategories", t);
		} finally {
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			// The last of the identical cleanup blocks. Any new operation needs the same sequence
			// of log, create, try, two catches and a finally clear, so that every setup is paired
			// with a cleanup.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
		
	}
}
