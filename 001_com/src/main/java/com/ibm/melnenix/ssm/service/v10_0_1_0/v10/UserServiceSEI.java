package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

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

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Service endpoint interface. UserServiceImpl names it as its endpointInterface, and the namespace
 * here must match the implementation's targetNamespace.
 */
@WebService(targetNamespace="http://user.v10_0_1_0.service.ssm.melnenix.ibm.com",name="UserService")
@SOAPBinding(
		parameterStyle=SOAPBinding.ParameterStyle.WRAPPED,
		style=SOAPBinding.Style.DOCUMENT,
		use=SOAPBinding.Use.LITERAL
		)
public interface UserServiceSEI {
	
    /**
     * The returned string is exposed under the element name internalId.
     */
    // the wrappers of the operations that the category and supplier services of this package name too, of classes of their own
    @RequestWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.user.Create")
    @ResponseWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.user.CreateResponse")
    @WebResult(name="internalId")
    public String create(
            @WebParam(name="user") ApplicationUser user,
			@WebParam(name="active") boolean active) throws SSMFaultException;    
    
    /**
     * Operations without a WebResult return nothing on the wire.
     */
    @RequestWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.user.Update")
    @ResponseWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.user.UpdateResponse")
    public void update(
            @WebParam(name="user") ApplicationUser user,
            @WebParam(name="ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;  
    
    /**
     * A single Criteria element carries the whole search.
     */
    @WebResult(name="userResults")
    public ApplicationUserResults  getApplicationUsers(@WebParam(name="criteria") Criteria criteria) throws SSMFaultException;  
     
    
        
    /**
     * delete, activate and deactivate take an ApplicationUserKey, while resetPassword and the
     * membership calls take a UserKey. Clients must send the matching key type.
     */
    public void delete(@WebParam(name="user") ApplicationUserKey user) throws SSMFaultException;
    
    
	/**
	 * Reuses the element name "user" with an ApplicationUserKey body.
	 */
	@RequestWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.user.Activate")
	@ResponseWrapper(className = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.jaxws.user.ActivateResponse")
	public void activate( @WebParam(name="user") ApplicationUserKey user ) throws SSMFaultException;
	
	public void deactivate( @WebParam(name="user") ApplicationUserKey user ) throws SSMFaultException;
	
	public void resetPassword( @WebParam(name="user") UserKey user ) throws SSMFaultException;

        	
	/**
	 * setGroups, addGroups and removeGroups all use the element names "user" and "groups".
	 */
	public void setGroups( 
			@WebParam(name="user") UserKey user, 
			@WebParam(name="groups") List<GroupKey> groups) throws SSMFaultException;
	
	/**
	 * Shares its wire signature with setGroups and removeGroups; only the operation name differs.
	 */
	public void addGroups( 
			@WebParam(name="user") UserKey user, 
			@WebParam(name="groups") List<GroupKey> groups) throws SSMFaultException;
	
	/**
	 * Shares its wire signature with setGroups and addGroups; only the operation name differs.
	 */
	public void removeGroups( 
			@WebParam(name="user") UserKey user, 
			@WebParam(name="groups") List<GroupKey> groups) throws SSMFaultException;
	
    /**
     * Returns a collection of <code>Group</code> objects that the
     * <code>User</code> represented by the provided <code>UserKey</code> object
     * is assigned.
     */
	@WebResult(name="groups")
	@SuppressWarnings("unchecked")
	public List<Group> getAssignedGroups( @WebParam(name="user") UserKey wsUser) 
			throws SSMFaultException, SOAPFaultException;
	
	
		
	/**
     * Set the provided <code>Role</code> object keys as those to which
     * the <code>ApplicationUser</code> represented by the provided 
     * <code>UserKey</code> object is allowed access.
     */
	public void setRoles( 
			@WebParam(name="user") UserKey wsUser, 
			@WebParam(name="roles") List<GroupKey> wsGroups) throws SSMFaultException, SOAPFaultException;
	
	/**
     * Add the provided <code>Role</code> object keys to those already assigned 
     * to the <code>ApplicationUser</code> represented by the provided 
     * <code>UserKey</code> object.
     */
	public void addRoles( 
			@WebParam(name="user") UserKey user, 
			@WebParam(name="roles") List<GroupKey> roles) throws SSMFaultException, SOAPFaultException;
	    
	  
    /**
     * Remove the <code>Role</code> objects specified by the provided collection
     * of keys from those assigned to the provided <code>User</code>.
     */	
	public void removeRoles( 
			@WebParam(name="user") UserKey user, 
			@WebParam(name="roles") List<GroupKey> roles) throws SSMFaultException;
	
	
	 /**
     * Returns a collection of <code>Role</code> objects that the <code>User</code>
     * represented by the provided <code>UserKey</code> object is assigned.
     */
	@WebResult(name="roles")
	@SuppressWarnings("unchecked")
	public List<Role> getAssignedRoles( @WebParam(name="user") UserKey wsUser) throws SSMFaultException;
	
	
	/**
     * Sets the provided list of <code>Application</code> as the applications
     * provisioned to the <code>User</code> represented by the provided <code>UserKey</code> object.
    */
	public void updateApplications( 
			@WebParam(name="user") ApplicationUserKey wsUser, 
			@WebParam(name="applications") List<SuiteApplication> applications) throws SSMFaultException ;
	
	/** 
	 * Returns a list of <code>Application</code>s that the <code>User</code> is assigned.
	 */
	@WebResult(name="applications")
	public List<SuiteApplication> getApplications(@WebParam(name="user") ApplicationUserKey wsUser) 
			throws SSMFaultException;
	
	
	 /**
     * Add the provided <code>Category</code> objects to those already assigned to this
     * <code>User</code>.
     */
	public void addCategories(@WebParam(name="user") UserKey user,
			@WebParam(name="categories")List<CategoryKey> categories) throws SSMFaultException;
	
	/**
     * Returns a collection of <code>Category</code> objects that the
     * <code>User</code> represented by the provided <code>UserKey</code> object
     * is assigned.
     */
	@WebResult(name="categories")
	public List<Category> getAssignedCategories(@WebParam(name="user")UserKey user) throws SSMFaultException;
	
	/**
     * Remove the provided <code>categories</code> objects from those already assigned to this
     * <code>User</code>.
     * 
     */
	public void removeCategories(@WebParam(name="user")UserKey user,
			@WebParam(name="categories")List<CategoryKey> categories) throws SSMFaultException;
	
	/**
     * Set the provided <code>Category</code> objects as those to which
     * this <code>User</code> is allowed access.
     * 
     */
	public void setCategories(@WebParam(name="user")UserKey user,
			@WebParam(name="categories")List<CategoryKey> categories) throws SSMFaultException;
	
}
