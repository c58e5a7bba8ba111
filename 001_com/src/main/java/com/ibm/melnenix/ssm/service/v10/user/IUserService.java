package com.ibm.melnenix.ssm.service.v10.user;

import com.ibm.melnenix.ssm.service.v10.type.ApplicationUser;
import com.ibm.melnenix.ssm.service.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10.type.SuiteApplication;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.RoleKey;
import com.ibm.melnenix.ssm.service.v10.type.key.UserKey;
import com.ibm.melnenix.ssm.service.v10.type.result.ApplicationUserResults;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Service interface for SSM core user objects
 * 
 */

interface IUserService 
{
	/**
	 * Creates an application user.  Takes a user object as an
	 * argument and persists that object.
	 * @param user A field populated application user object
	 * @param active Whether the user is created active
	 * @return The internal id of the created user
	 * @throws SSMFaultException If there is a problem persisting the object
	 */
	@WebResult(name="internalId")
	public String create(@WebParam(name="user") ApplicationUser user, @WebParam(name="active") boolean active) throws SSMFaultException;  
	
	/**
	 * Updates a user object with the database
	 * @param user A fully qualified (a lookup name must be provided as a minimum) application user
	 * @param ignoreNullFields Whether null fields on the object are ignored during the update
	 * @throws SSMFaultException If there is a problem with the update
	 */
	public void update(@WebParam(name="user") ApplicationUser user, @WebParam(name="ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

	/**
	 * Queries the core for application user objects meeting a specific criteria. 
	 * @param criteria The application user criteria
	 * @return An array of application user objects
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	@WebResult(name="userResults")
	public ApplicationUserResults getApplicationUsers(@WebParam(name="criteria") Criteria criteria) throws SSMFaultException;
	
	/**
	 * Deletes an application user.
	 * @param user A lookup object for the user you wish to delete
	 * @throws SSMFaultException If there is a problem deleting the object
	 */
	public void delete(@WebParam(name="user") ApplicationUserKey user) throws SSMFaultException;

	/**
	 * Activates the application user specified
	 * @param user Lookup object for the user
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	public void activate(@WebParam(name="user") ApplicationUserKey user) throws SSMFaultException;

	/**
	 * Deactivates the application user specified
	 * @param user Lookup object for the user
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	public void deactivate(@WebParam(name="user") ApplicationUserKey user) throws  SSMFaultException;

	/**
	 * Resets the password for the application user specified
	 * @param user Lookup object for the user
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	public void resetPassword(@WebParam(name="user") UserKey user) throws  SSMFaultException;

	//groups
	/**
	 * Sets the groups for a user.  Existing groups will be removed and new ones set up from the key list provided.
	 * @param user A key object to specify the user you wish to set the groups on
	 * @param groups A key/array object to specify the groups to set
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	public void setGroups(@WebParam(name="user") UserKey user, @WebParam(name="groups") List<GroupKey> groups) throws  SSMFaultException;
	/**
	 * Adds one or more group objects to the user
	 * @param user A key object to specify the user you wish to set the groups on
	 * @param groups A key/array object to specify the groups to set
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	public void addGroups(@WebParam(name="user") UserKey user, @WebParam(name="groups") List<GroupKey> groups) throws  SSMFaultException;
	/**
	 * Removes one or more groups from the user
	 * @param user A key object to specify the user you wish to set the groups on
	 * @param groups A key/array object to specify the groups to set
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	public void removeGroups(@WebParam(name="user") UserKey user, @WebParam(name="groups") List<GroupKey> groups) throws  SSMFaultException;
	/**
	 * Gets the groups assigned to a user
	 * @param user A key object to specify the user you wish to set the groups on
	 * @return An array of assigned groups associated to the user specified
	 * @throws SSMFaultException If there is a problem querying the core
	 * @throws SOAPFaultException If there is a problem on the SOAP layer
	 */
	@WebResult(name="groups")
	public List<Group> getAssignedGroups(@WebParam(name="user") UserKey user) throws  SSMFaultException, SOAPFaultException;	

	//roles
	/**
	 * Sets the roles for a user.  Existing roles will be removed and new ones set up from the key list provided.
	 * @param user A key object to specify the user you wish to set the roles on	
	 * @param roles A key/array object to specify the roles to set
	 * @throws SSMFaultException If there is a problem querying the core
	 * @throws SOAPFaultException If there is a problem on the SOAP layer
	 */
	public void setRoles(@WebParam(name="user") UserKey user, @WebParam(name="roles") List<RoleKey> roles) throws  SSMFaultException, SOAPFaultException;
	/**
	 * Adds one or more roles to the user specified
	 * @param user A key object to specify the user you wish to set the roles on
	 * @param roles A key/array object to specify the roles to set
	 * @throws SSMFaultException If there is a problem querying the core
	 * @throws SOAPFaultException If there is a problem on the SOAP layer
	 */
	public void addRoles(@WebParam(name="user") UserKey user, @WebParam(name="roles") List<RoleKey> roles) throws  SSMFaultException, SOAPFaultException;
	/**
	 * Removes one or more roles from the user specifed
	 * @param user A key object to specify the user you wish to set the roles on
	 * @param roles A key/array object to specify the roles to set
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	public void removeRoles(@WebParam(name="user") UserKey user, @WebParam(name="roles") List<RoleKey> roles) throws  SSMFaultException;
	/**
	 * Gets the assigned roles for the user specified
	 * @param user A key object to specify the user you wish to set the roles on		
	 * @return An array of assigned roles for the user specified
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	@WebResult(name="roles")
	public List<Role> getAssignedRoles(@WebParam(name="user") UserKey user) throws  SSMFaultException;

	//applications
	/**
	 * Update the applications access for a given user
	 * @param user A user key object
	 * @param applications An array of applications
	 * @throws SSMFaultException There was an error querying the system
	 */
	public void updateApplications(@WebParam(name="user")ApplicationUserKey user, @WebParam(name="applications") List<SuiteApplication> applications) throws SSMFaultException;
	/**
	 * Get the applications access for a given user
	 * @param user A user key object
	 * @return All applications for the user
	 * @throws SSMFaultException There was an error querying the system
	 */
	@WebResult(name="applications")
	public List<SuiteApplication> getApplications(@WebParam(name="user")ApplicationUserKey user) throws SSMFaultException;

	//Category Mgmt

	/**
	 * Adds Categories to the APS user specified.
	 * @param user User Key
	 * @param categories Categories to be added
	 * @throws SSMFaultException There was an error querying the system
	 */
	public void addCategories(@WebParam(name="user") UserKey user, @WebParam(name="categories") List<CategoryKey> categories) throws SSMFaultException;

	/**
	 * Get the categories assigned to a given user
	 * @param l2k Lookup key to the user you wish to retrieve the categories from	 
	 * @return An array of assigned categories to the specified user
	 * @throws SSMFaultException If there is a problem querying the core
	 */
	@WebResult(name="categories")
	public List<Category> getAssignedCategories(@WebParam(name="user") UserKey l2k) throws  SSMFaultException;  

	/**
	 * Removes categories from the APS user specified.
	 * @param user User Key
	 * @param categories Categories to be removed
	 * @throws SSMFaultException There was an error querying the system
	 */
	public void removeCategories(@WebParam(name="user") UserKey user, @WebParam(name="categories") List<CategoryKey> categories) throws SSMFaultException;

	/**
	 * Sets the categories for the APS user specified.
	 * @param user User Key
	 * @param categories Categories to be set
	 * @throws SSMFaultException There was an error querying the system
	 */
	public void setCategories(@WebParam(name="user") UserKey user, @WebParam(name="categories") List<CategoryKey> categories) throws SSMFaultException;
}
