package com.ibm.melnenix.ssm.service.v10.group;

import com.ibm.melnenix.ssm.service.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10.type.result.RoleResults;

import javax.jws.WebParam;
import javax.jws.WebResult;

/**
 * The interface which defines the methods on the Group SSM JAX-WS web service.
 */
interface IGroupService {

  /**
   * Retrieve the groups matching the criteria.
   * @param criteria The criteria to be used to retrieve the list of Groups.
   * @return Returns a list of group-based objects based on the specified criteria.
   * @throws SSMFaultException Thrown if the operation fails.
   */
  @WebResult(name = "groupResults")
  public GroupResults getGroups(@WebParam(name="criteria") Criteria criteria)
    throws SSMFaultException;


  /**
   * Retrieve the roles matching the criteria.
   * @param criteria The criteria to be used to retrieve the list of Roles.
   * @return Returns a list of role objects based on the specified criteria.
   * @throws SSMFaultException Thrown if the operation fails.
   */
  @WebResult(name = "roleResults")
  public RoleResults getRoles(@WebParam(name="criteria") Criteria criteria)
    throws SSMFaultException;


  /**
   * Create a Group object.
   * @param group Create the new group with the data specified.
   * @return Returns the internal Id value of a newly created group.
   * @throws SSMFaultException Thrown if the operation fails.
   */
  @WebResult(name = "internalId")
  public Long create(@WebParam(name="group") Group group)
    throws SSMFaultException;


  /**
   * Update a Group object.
   * @param group The object to be updated.
   * @param ignoreNullFields A flag indicating whether to ignore null-valued fields.
   * @throws SSMFaultException Thrown if the operation fails.
   */
  public void update(@WebParam(name="group") Group group,
  									 @WebParam(name="ignoreNullFields") boolean ignoreNullFields)
    throws SSMFaultException;


  /**
   * Delete a Group object based on the data specified.
   * @param group The object to be deleted.
   * @throws SSMFaultException Thrown if the operation fails.
   */
  public void delete(@WebParam(name="group") GroupKey group)
    throws SSMFaultException;
}
