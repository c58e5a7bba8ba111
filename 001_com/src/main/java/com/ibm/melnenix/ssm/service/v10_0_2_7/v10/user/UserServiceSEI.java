package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.user;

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

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.soap.SOAPFaultException;

@WebService(targetNamespace = "http://user.v10_0_2_7.service.ssm.melnenix.ibm.com",
		name = "UserService")
@SOAPBinding(
		use = SOAPBinding.Use.LITERAL,
		style = SOAPBinding.Style.DOCUMENT,
		parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface UserServiceSEI
{
	/**
	 * Creates a new Application User.
	 * 
	 * @param user The user to be created.
	 * @param active True, if the user is active.
	 * @return The key of the newly created user.
	 * @throws SSMFaultException
	 */
	@WebResult(name = "internalId")
	public String create(
			@WebParam(name = "user") ApplicationUser user, 
			 
			@WebParam(name = "active") boolean active)
		throws SSMFaultException;
	
	/**
	 * Updates an existing Application User.
	 * 
	 * @param user The user to be updated.
	 * @param ignoreNull if true null values are ignored.
	 * @throws SSMFaultException
	 */
	public void update(@WebParam(name = "user") ApplicationUser user,
			@WebParam(name = "ignoreNullFields") boolean ignoreNull) throws SSMFaultException;
	

	/**
	 * Search for application users.
	 * 
	 * @param criteria the search criteria.
	 * @return the matching users.
	 * @throws SSMFaultException
	 */
	@WebResult(name = "userResults")
	public ApplicationUserResults getApplicationUsers(@WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;
	
	/**
	 * Deletes an existing Application User.
	 * 
	 * @param userKey the key of the user to delete.
	 * @throws SSMFaultException
	 */
	public void delete(@WebParam(name = "user") ApplicationUserKey userKey) throws SSMFaultException;

	/**
	 * Activates an existing Application User.
	 * 
	 * @param user the key of the user to activate.
	 * @throws SSMFaultException
	 */
	public void activate(@WebParam(name = "user") ApplicationUserKey user) throws SSMFaultException;
	
	/**
	 * Deactivates an existing Application User.
	 * 
	 * @param user the key of the user to deactivate.
	 * @throws SSMFaultException
	 */
	public void deactivate(@WebParam(name = "user") ApplicationUserKey user) throws SSMFaultException;
	
	/**
	 * Resets password for an existing User.
	 *  
	 * @param user the key of the user.
	 * @throws SSMFaultException
	 */
	public void resetPassword(@WebParam(name = "user") UserKey user) throws SSMFaultException;
	
	/**
	 * Sets the User's Groups.
	 * 
	 * @param user the key of the user.
	 * @param groups a list of a user's Group ids.
	 */
	public void setGroups(@WebParam(name = "user") UserKey user, @WebParam(name = "groups") List<GroupKey> groups) throws SSMFaultException;
		
	/**
	 * Adds the Groups to User.
	 * 
	 * @param user the key of the user.
	 * @param groups a list of a user's Group ids.
	 */
	public void addGroups(
			@WebParam(name = "user") UserKey user, 
			@WebParam(name = "groups") List<GroupKey> groups) throws SSMFaultException;
	
	/**
	 * Removes Assigned Groups from a User.
	 * 
	 * @param user the key of the user.
	 * @param groups a list of a user's Group ids.
	 */
	public void removeGroups(
			@WebParam(name = "user") UserKey user, 
			@WebParam(name = "groups") List<GroupKey> groups) throws SSMFaultException; 
	
	/**
	 * Gets a User's Assigned Groups.
	 * 
	 * @param user the key of the user.
	 * @return a user's assigned groups.
	 */
	@WebResult(name = "groups")
	public List<Group> getAssignedGroups(@WebParam(name = "user") UserKey user) throws SSMFaultException, SOAPFaultException;
	
	/**
	 * Sets the User's Roles.
	 * 
	 * @param user the key of the user.
	 * @param roles a list of a user's Role ids.
	 */
	public void setRoles(
			@WebParam(name = "user") UserKey user, 
			@WebParam(name = "roles") List<RoleKey> roles) throws SSMFaultException, SOAPFaultException;
	
	/**
	 * Adds the Roles to User.
	 * 
	 * @param user the key of the user.
	 * @param roles a list of a user's Role ids.
	 */
	public void addRoles(
			@WebParam(name = "user") UserKey user, 
			@WebParam(name = "roles") List<RoleKey> roles) throws SSMFaultException, SOAPFaultException;
	
	/**
	 * Removes Assigned Roles from a User.
	 * 
	 * @param user the key of the user.
	 * @param roles a list of a user's Role ids.
	 */
	public void removeRoles(
			@WebParam(name = "user") UserKey user, 
			@WebParam(name = "roles") List<RoleKey> roles) throws SSMFaultException; 
	
	/**
	 * Gets a User's Assigned Roles.
	 * 
	 * @param user the key of the user.
	 * @return a user's assigned roles.
	 */
	@WebResult(name = "roles")
	public List<Role> getAssignedRoles(@WebParam(name = "user") UserKey user) throws SSMFaultException; 
	
	/**
	 * Updates the applications assigned to a User.
	 * 
	 * @param user the key of the user.
	 * @param applications the applications to be assigned.
	 */
	public void updateApplications(
			@WebParam(name = "user") ApplicationUserKey user, 
			@WebParam(name = "applications") List<SuiteApplication> applications) throws SSMFaultException;
	
	/**
	 * Finds the applications assigned to a User.
	 * 
	 * @param user the key of the user.
	 * @return applications assigned to a user.
	 */
	@WebResult(name = "applications")
	public List<SuiteApplication> getApplications(@WebParam(name="user") ApplicationUserKey user) throws SSMFaultException;
	
	/**
	 * Assigns categories or subcategories to a user.
	 * 
	 * @param user the key of the user.
	 * @param categories the categories to be associated with the user.
	 */	
	public void addCategories(
			@WebParam(name = "user") UserKey user, 
			@WebParam(name = "categories") List<CategoryKey> categories) throws SSMFaultException;
	
	
	/**
	 * Gets the categories assigned to a user.
	 * 
	 * @param user the key to the user whose categories are desired.
	 * @return the categories assigned to the user.
	 */
	@WebResult(name = "categories")
	public List<Category> getAssignedCategories(@WebParam(name = "user") UserKey user) throws SSMFaultException;
	
	/**
	 * Removes the specified categories or subcategories from a specified user.
	 * 
	 * @param user the user from whom the categories will be removed.
	 * @param categories the categories to be removed from the user. 
	 */
	public void removeCategories(
		@WebParam(name = "user") UserKey user, 
		@WebParam(name = "categories") List<CategoryKey> categories) throws SSMFaultException;
		
	/**
	 * Sets the specified categories to a specified user.
	 * 
	 * @param user the key to the user whose associated categories will be set.
	 * @param categories the categories to be associated with the user. 
	 */	
	public void setCategories(
		@WebParam(name = "user") UserKey user, 
		@WebParam(name = "categories") List<CategoryKey> categories) throws SSMFaultException;
}
