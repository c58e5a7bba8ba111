/*
 * Implements the Group web service operations, which read groups and roles by criteria and create,
 * update and delete groups. Every operation runs in the same order. It logs, binds an application
 * instance for the current WebServiceContext and entity type, delegates to a criteria object or
 * GroupProcessor, and converts any failure into an SSMFaultException tagged with the operation
 * name. The finally block clears the bound instance whether the call returns or throws. The class
 * is abstract, so endpoint classes such as GroupServiceAuthToken extend it and carry the
 * @WebService binding.
 */
package com.ibm.melnenix.ssm.service.v10.group;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.AdfGroupCriteria;
import com.ibm.melnenix.ssm.service.criteria.RoleCriteria;
import com.ibm.melnenix.ssm.service.group.GroupProcessor;
import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10.type.result.RoleResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * The class which implements the class specific operations on the Group SSM JAX-WS web service.
 */
abstract class GroupServiceImpl
	implements IGroupService
{

	/** The WebServiceContext instance associated with this implementation. */
  @Resource
  private WebServiceContext _context;


	/**
   * Retrieve the groups matching the criteria.
   * @see com.ibm.melnenix.ssm.service.v10.group.IGroupService#getGroups(com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria)
   */
	@Override
	public GroupResults getGroups(Criteria criteria)
		throws SSMFaultException
	{
		// The try also covers createApplicationInstance, so a failure while binding still becomes
		// a fault and still reaches the clearing finally block.
		try
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.getGroups");
      // Binds with Group as the entity type for this lookup.
      ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
			AdfGroupCriteria crit = new AdfGroupCriteria(criteria);	// Will create a criteria instance.
			// find returns untyped AnyResults, which are wrapped in GroupResults for the service
			// response.
			AnyResults any = crit.find();													// Will find items based on the criteria
      return new GroupResults(any);
		}
		catch(RMException rme)
		{
      // RMException is caught ahead of Throwable because Java requires the narrower catch first.
      // Both paths produce a fault named after this operation.
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getGroups", rme);
		}
		catch(Throwable t)
		{
      // Catching Throwable turns Errors as well as unchecked exceptions into a SOAP fault, so
      // nothing escapes untranslated.
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getGroups", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			// Runs after the result is computed or the fault is built, so the instance bound at
			// the start never outlives the call.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


  /**
   * Retrieve the roles matching the criteria.
   * @see com.ibm.melnenix.ssm.service.v10.group.IGroupService#getRoles(com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria)
   */
  @Override
  public RoleResults getRoles(Criteria criteria) 
  	throws SSMFaultException
  {
		try
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.getRoles");
      // Binds with Role as the entity type, unlike the other operations in this class, which use
      // Group.
      ServiceUtility.getInstance().createApplicationInstance(_context, Role.class);
			RoleCriteria crit = new RoleCriteria(criteria);
			AnyResults any = crit.find();
      // Wraps the untyped results in RoleResults, just as getGroups wraps its results in
      // GroupResults.
      return new RoleResults(any);
		}
		catch(RMException rme)
		{
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getRoles", rme);
		}
		catch(Throwable t)
		{
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getRoles", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
  }


  /**
   * @see com.ibm.melnenix.ssm.service.v10.group.IGroupService#create(com.ibm.melnenix.ssm.service.v10.type.Group)
   */
	@Override
	public Long create(Group group)
		throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.create");
      ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
			GroupProcessor processor = new GroupProcessor(group);
			// The processor's return value passes straight through as the operation's internalId
			// result.
			return processor.create();	// Returns the internal ID of newly created Group.
		}
		catch(RMException rme)
		{
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.create", rme);
		}
		catch(Throwable t)
		{
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.create", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


  /**
   * @see com.ibm.melnenix.ssm.service.v10.group.IGroupService#update(com.ibm.melnenix.ssm.service.v10.type.Group, boolean)
   */
	@Override
	public void update(Group group, boolean ignoreNullFields)
		throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.update");
      ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
			GroupProcessor processor = new GroupProcessor(group);
			// The caller's ignoreNullFields flag is passed to the processor unchanged.
			processor.update(ignoreNullFields);
		}
		catch(RMException rme)
		{
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.update", rme);
		}
		catch(Throwable t)
		{
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.update", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}


  /**
   * @see com.ibm.melnenix.ssm.service.v10.group.IGroupService#delete(com.ibm.melnenix.ssm.service.v10.type.key.GroupKey)
   */
	@Override
	public void delete(GroupKey group)
		throws SSMFaultException
	{
		try
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.delete");
      ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
			// Here the processor is built from a GroupKey instead of a full Group, because delete
			// receives only the key.
			GroupProcessor processor = new GroupProcessor(group);
			processor.delete();		
		}
		catch(RMException rme)
		{
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.delete", rme);
		}
		catch(Throwable t)
		{
      throw ServiceUtility.getInstance().createSSMFaultException("GroupService.delete", t);
		}
		finally
		{
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			// Clears the bound instance for delete as well, on every exit path.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}
}
