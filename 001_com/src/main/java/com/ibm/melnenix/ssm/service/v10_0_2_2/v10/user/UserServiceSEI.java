package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.user;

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

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Document/literal wrapped style: each operation's parameters travel inside one element named
 * after the operation, and the WebParam and WebResult names below become the XML element names.
 * Renaming a Java parameter is harmless, but changing any of those names changes the WSDL
 * contract.
 */
@WebService(targetNamespace = "http://user.v10_0_2_2.service.ssm.melnenix.ibm.com",
name = "UserService") 
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, 
	 use = SOAPBinding.Use.LITERAL,
	 parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface UserServiceSEI {  
    
	// Create an ApplicationUser. 
	public @WebResult(name = "internalId") String create(@WebParam(name = "user") ApplicationUser user,
								@WebParam(name = "active") boolean active) throws SSMFaultException;
		
	// Update an existing ApplicationUser.
	public void update(@WebParam(name = "user") ApplicationUser user,
								@WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;
	
	// Get Application user data based on a criteria.  
	public @WebResult(name = "userResults") ApplicationUserResults getApplicationUsers(@WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;
	
	// Delete an ApplicationUser. 
	public void delete(@WebParam(name = "user") ApplicationUserKey user) throws SSMFaultException;
	
	// Activates an ApplicationUser. 
	public void activate(@WebParam(name = "user") ApplicationUserKey user) throws SSMFaultException;
	
	// Deactivates an ApplicationUser. 
	public void deactivate(@WebParam(name = "user") ApplicationUserKey user) throws SSMFaultException;
	
	// Reset an ApplicationUser password. 
	public void resetPassword(@WebParam(name = "user") UserKey user) throws SSMFaultException;
		
    // Assign or remove many groups from a user.
	public void setGroups(@WebParam(name = "user") UserKey user, @WebParam(name = "groups") java.util.List<GroupKey> groups) throws SSMFaultException;
				
	// Add one or more groups to a user.
	public void addGroups(@WebParam(name = "user") UserKey user, @WebParam(name = "groups") java.util.List<GroupKey> groups) throws SSMFaultException; 
					
	// Remove one or more groups from a user.
	public void removeGroups(@WebParam(name = "user") UserKey user, @WebParam(name = "groups") java.util.List<GroupKey> groups) throws SSMFaultException; 
						   
	// Get all the groups assigned to a user.
	public @WebResult(name = "groups") java.util.List<Group> getAssignedGroups(@WebParam(name = "user") UserKey user) throws SSMFaultException, SOAPFaultException;
	
	// Assign or remove many roles from a user.
	public void setRoles(@WebParam(name = "user") UserKey user, @WebParam(name = "roles") java.util.List<RoleKey> roles) throws SSMFaultException, SOAPFaultException;
				
	// Add one or more roles to a user.
	public void addRoles(@WebParam(name = "user") UserKey user, @WebParam(name = "roles") java.util.List<RoleKey> roles) throws SSMFaultException, SOAPFaultException; 
					
	// Remove one or more roles from a user.
	public void removeRoles(@WebParam(name = "user") UserKey user, @WebParam(name = "roles") java.util.List<RoleKey> roles) throws SSMFaultException; 
						   
	// Get all the roles assigned to a user.
	public @WebResult(name = "roles") java.util.List<Role> getAssignedRoles(@WebParam(name = "user") UserKey user) throws SSMFaultException;
	
	
	// This API allows assign or remove many applications to a user.
	public void updateApplications(@WebParam(name = "user") ApplicationUserKey key, @WebParam(name = "applications") java.util.List<SuiteApplication> applications) throws SSMFaultException;
	
	// This API allows to get all the applications assigned to a user.
	public @WebResult(name = "applications") java.util.List<SuiteApplication> getApplications(@WebParam(name = "user") ApplicationUserKey key) throws SSMFaultException;

		
	// Add one or more categories to a user.
	public void addCategories(@WebParam(name = "user") UserKey user, @WebParam(name = "categories") java.util.List<CategoryKey> categories) throws SSMFaultException; 
		
	// Get all the categories assigned to a user.
	public @WebResult(name = "categories") java.util.List<Category> getAssignedCategories(@WebParam(name = "user") UserKey user) throws SSMFaultException;
	
	// Remove one or more categories from a user.
	public void removeCategories(@WebParam(name = "user") UserKey user, @WebParam(name = "categories") java.util.List<CategoryKey> categories) throws SSMFaultException; 
			
	// Assign or remove many categories from a user.
	public void setCategories(@WebParam(name = "user") UserKey user, @WebParam(name = "categories") java.util.List<CategoryKey> categories) throws SSMFaultException; 
		
     			
}
