package com.ibm.melnenix.ssm.service.v10.user;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.ApplicationUserCriteria;
import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.user.UserProcessor;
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
import com.jalvolio.exception.RMException;

import java.util.List;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Shared base for the user web service, in which every operation follows the same frame: bind the
 * application instance from the request context, hand the work to a UserProcessor or a criteria
 * object, turn any failure into an SSMFaultException, and clear the application instance on every
 * exit path. New operations should keep that frame, because the clear in the finally block is what
 * undoes the create at the top of the try block.
 */
abstract class UserServiceImpl implements IUserService
{
	// Resolve the context (at runtime)
	//
	@Resource
	private WebServiceContext _context;
    
    /**
     * Returns whatever UserProcessor.create gives back for the new user; the active flag is passed
     * through unchanged. The fault name here is "UserService.create", while the debug log uses
     * "UserServiceImpl.create", so search logs and faults by different prefixes.
     */
    @Override
    public String create(ApplicationUser wsUser, boolean active) throws SSMFaultException
    {
        // The create call sits inside the try block rather than before it, so a failure while
        // binding the application instance is also wrapped as a fault and still reaches the
        // finally block.
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.create");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Create the user
            //
            return (new UserProcessor(wsUser)).create(active);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.create", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.create", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * The ignoreNullFields flag is passed to UserProcessor.update as given; this method does not
     * inspect the incoming user or its fields.
     */
    @Override
    public void update(ApplicationUser wsUser, boolean ignoreNullFields) throws SSMFaultException
    {
        // Same frame as create: bind, delegate, wrap failures, and always clear the application
        // instance.
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.update");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Update the user
            //
            (new UserProcessor(wsUser)).update(ignoreNullFields);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.update", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.update", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * The criteria are turned into an ApplicationUserCriteria and searched; the raw AnyResults are
     * then wrapped in the version-specific result type for the response.
     */
    @Override
    public ApplicationUserResults getApplicationUsers(Criteria criteria) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.getApplicationUsers");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Get the application users
            //
        	AnyResults result = (new ApplicationUserCriteria(criteria)).find();

        	// The wrapping happens inside the try block, so an error while building the response
        	// is reported as a "getApplicationUsers" fault rather than escaping unwrapped.
        	return new ApplicationUserResults(result);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.getApplicationUsers", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.getApplicationUsers", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * Takes only a key, not a full user, so the processor is built from the key alone. Like every
     * operation here, the application instance is bound with ApplicationUser.class, whatever the
     * argument type.
     */
    @Override
    public void delete(ApplicationUserKey wsUser) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.delete");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Delete the application user
            //
            (new UserProcessor(wsUser)).delete();
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.delete", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.delete", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * Activation is keyed by ApplicationUserKey; resetPassword and the group, role and category
     * operations take the broader UserKey instead.
     */
    @Override
    public void activate(ApplicationUserKey wsUser) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.activate");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Activate the application user
            //
            (new UserProcessor(wsUser)).activate();
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.activate", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.activate", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * Mirror of activate: the same key type, the same frame and the same fault-naming pattern.
     */
    @Override
    public void deactivate(ApplicationUserKey wsUser) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.deactivate");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Deactivate the application user
            //
            (new UserProcessor(wsUser)).deactivate();
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.deactivate", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.deactivate", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Takes a UserKey rather than an ApplicationUserKey, but still binds the application instance
     * for ApplicationUser.class.
     */
    @Override
    public void resetPassword(UserKey wsUser) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.resetPassword");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Reset the user's password
            //
            (new UserProcessor(wsUser)).resetPassword();
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.resetPassword", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.resetPassword", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * The list of group keys goes to the processor untouched; this layer adds no check for an
     * empty, null or duplicate list, so any such rule lives in UserProcessor.setGroups.
     */
    @Override
    public void setGroups(UserKey wsUser, List<GroupKey> wsGroups) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.setGroups");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Set the user's group(s).
            //
            (new UserProcessor(wsUser)).setGroups(wsGroups);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.setGroups", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.setGroups", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * Same delegation as setGroups, calling addGroups. The log and fault names both use
     * "addGroups".
     */
    @Override
    public void addGroups(UserKey wsUser, List<GroupKey> wsGroups) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.addGroups");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Add the user to the specified group(s).
            //
            (new UserProcessor(wsUser)).addGroups(wsGroups);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.addGroups", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.addGroups", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * Same delegation as setGroups, calling removeGroups.
     */
    @Override
    public void removeGroups(UserKey wsUser, List<GroupKey> wsGroups) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.removeGroups");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Remove the user from the specified group(s).
            //
            (new UserProcessor(wsUser)).removeGroups(wsGroups);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeGroups", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeGroups", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }    

	/**
	 * The debug log writes "UserServiceImpl.getGroups", but the fault is named
	 * "UserService.getAssignedGroups", so the two texts differ for the same call.
	 */
	@Override
	public List<Group> getAssignedGroups(UserKey wsUser) throws SSMFaultException
	{
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.getGroups");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Groups come from the processor's getGroups with true; getAssignedRoles makes the
            // same call with false.
            return (new UserProcessor(wsUser)).getGroups(true);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedGroups", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedGroups", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
	}

    /**
     * The role key list arrives in a parameter named wsGroups and is passed as is to setRoles.
     */
    @Override
    public void setRoles(UserKey wsUser, List<RoleKey> wsGroups) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.setRoles");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

			(new UserProcessor(wsUser)).setRoles(wsGroups);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.setRoles", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.setRoles", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * Same frame as setRoles, calling addRoles.
     */
    @Override
    public void addRoles(UserKey wsUser, List<RoleKey> wsRoles) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.addRoles");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

			(new UserProcessor(wsUser)).addRoles(wsRoles);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.addRoles", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.addRoles", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * Same frame as setRoles, calling removeRoles.
     */
    @Override
    public void removeRoles(UserKey wsUser, List<RoleKey> wsRoles) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.removeRoles");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

			(new UserProcessor(wsUser)).removeRoles(wsRoles);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeRoles", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeRoles", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }  

	/**
	 * The debug log writes "UserServiceImpl.getRoles", and the fault is named
	 * "UserService.getAssignedRoles".
	 */
	@Override
	public List<Role> getAssignedRoles(UserKey wsUser) throws SSMFaultException
	{
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.getRoles");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Roles are read through the processor's getGroups with false, the same method
            // getAssignedGroups calls with true, and the result is returned as this method's
            // List<Role>.
            return (new UserProcessor(wsUser)).getGroups(false);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedRoles", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedRoles", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
	}

    /**
     * The suite application list is handed to UserProcessor.updateApplications as is; this method
     * keeps no state between calls apart from the injected context.
     */
    @Override
    public void updateApplications(ApplicationUserKey wsUser, List<SuiteApplication> wsSuiteApplications) throws SSMFaultException
    {
        // The create call is inside the try block, so a failure to bind the application instance
        // surfaces as an "updateApplications" fault.
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.updateApplications");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Update the user's applications
            //
            (new UserProcessor(wsUser)).updateApplications(wsSuiteApplications);
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.updateApplications", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.updateApplications", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * Returns the processor's list directly. An exception thrown while building it becomes a
     * fault, and the finally block still clears the application instance after the return value is
     * computed.
     */
    @Override
    public List<SuiteApplication> getApplications(ApplicationUserKey wsUser) throws SSMFaultException
    {
        try
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.getApplications");
            
            // Create the application instance
            //
            ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);

            // Get the user's applications
            //
            return (new UserProcessor(wsUser)).getApplications();
        }
        catch (RMException rme)
        {
            // Just throw the fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.getApplications", rme);
        }
        catch (Throwable t)
        {
            // Create the generic SOAP fault exception
            //
            throw ServiceUtility.getInstance().createSSMFaultException("UserService.getApplications", t);
        }
        finally 
        {
            // Debug
            //
            ServiceUtility.s_log.debug("UserServiceImpl.finally");
            
            // Clear the application instance
            //
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

	/**
	 * Category operations use the same frame as the others; only the indentation style differs.
	 */
	@Override
	public void addCategories(UserKey wsUser, List<CategoryKey> wsCategories)
			throws SSMFaultException
	{
		// The RMException catch must come before the Throwable catch. With the order reversed, the
		// RMException handler could never be reached and the class would not compile.
		try
		{
			// Debug
			//
			ServiceUtility.s_log.debug("UserServiceImpl.addCategories");
			
			// Create the application instance
			//
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			(new UserProcessor(wsUser)).addCategories(wsCategories);
		}
		catch (RMException rme)
		{
			// Just throw the fault exception
			//
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.addCategories", rme);
		}
		catch (Throwable t)
		{
			// Create the generic SOAP fault exception
			//
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.addCategories", t);
		}
		finally
		{
			// Debug
			//
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			
			// Clear the application instance
			//
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Returns the processor's category list unchanged.
	 */
	@Override
	public List<Category> getAssignedCategories(UserKey wsUser)
			throws SSMFaultException
	{
		try
		{
			// Debug
			//
			ServiceUtility.s_log.debug("UserServiceImpl.getAssignedCategories");
			
			// Create the application instance
			//
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			// The return value is computed before the finally block runs, so clearing the
			// application instance happens after the list has been built.
			return (new UserProcessor(wsUser)).getAssignedCategories();
		}
		catch (RMException rme)
		{
			// Just throw the fault exception
			//
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedCategories", rme);
		}
		catch (Throwable t)
		{
			// Create the generic SOAP fault exception
			//
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.getAssignedCategories", t);
		}
		finally
		{
			// Debug
			//
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			
			// Clear the application instance
			//
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * The category key list is passed to removeCategories without any check at this layer.
	 */
	@Override
	public void removeCategories(UserKey wsUser,
			List<CategoryKey> wsCategories) throws SSMFaultException
	{
		// Both catch branches build the fault through ServiceUtility with the same operation name,
		// so a caller sees one operation label whatever the underlying error.
		try
		{
			// Debug
			//
			ServiceUtility.s_log.debug("UserServiceImpl.removeCategories");
			
			// Create the application instance
			//
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			(new UserProcessor(wsUser)).removeCategories(wsCategories);
		}
		catch (RMException rme)
		{
			// Just throw the fault exception
			//
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeCategories", rme);
		}
		catch (Throwable t)
		{
			// Create the generic SOAP fault exception
			//
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.removeCategories", t);
		}
		finally
		{
			// Debug
			//
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			
			// Clear the application instance
			//
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * Category keys are passed to setCategories as given; this layer applies no rule for empty or
	 * repeated keys.
	 */
	@Override
	public void setCategories(UserKey wsUser, List<CategoryKey> wsCategories)
			throws SSMFaultException
	{
		// Same frame: bind, delegate, wrap any failure as "UserService.setCategories", and always
		// clear the application instance.
		try
		{
			// Debug
			//
			ServiceUtility.s_log.debug("UserServiceImpl.setCategories");
			
			// Create the application instance
			//
			ServiceUtility.getInstance().createApplicationInstance(_context, ApplicationUser.class);
			
			(new UserProcessor(wsUser)).setCategories(wsCategories);
		}
		catch (RMException rme)
		{
			// Just throw the fault exception
			//
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setCategories", rme);
		}
		catch (Throwable t)
		{
			// Create the generic SOAP fault exception
			//
			throw ServiceUtility.getInstance().createSSMFaultException("UserService.setCategories", t);
		}
		finally
		{
			// Debug
			//
			ServiceUtility.s_log.debug("UserServiceImpl.finally");
			
			// Clear the application instance
			//
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
}
