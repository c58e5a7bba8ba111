package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.milestone;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.MilestoneResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * The public interface for the {@link MilestoneService}.
 * Creation, deletion, update, and retrieval of milestones can be performed using this interface.
 */
@WebService( 
   name="MilestoneService", 
   targetNamespace="http://milestone.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding( 
   parameterStyle=SOAPBinding.ParameterStyle.WRAPPED, 
   style=SOAPBinding.Style.DOCUMENT,
   use=SOAPBinding.Use.LITERAL )
public interface MilestoneServiceSEI 
{
   /**
    * Queries for {@link Milestone}s.
    * 
    * @param   criteria   the base {@link Criteria} that will determine which {@link Milestone}s are returned.
    * 
    * @return  a {@link MilestoneResults} object
    * 
    * @throws  SSMFaultException   if the operation fails for any reason.
    */
   @WebResult(name="milestoneResults")
   MilestoneResults getMilestones(
      @WebParam(name="criteria") final Criteria criteria) 
   throws    SSMFaultException;
    
   /**
    * Create one {@link Milestone}.
    * 
    * @param   milestone the {@link Milestone} object to create.
    * 
    * @return  the internal identifier for the created {@link Milestone}.
    * 
    * @throws  SSMFaultException   if the operation fails for any reason.
    */
   @WebResult(name="internalId")
   Long create (
      @WebParam(name="milestone") final Milestone milestone)
   throws    SSMFaultException;
   
   /**
    * Update one {@link Milestone}.
    * 
    * @param   milestone the {@link Milestone} object to update.
    * @param   ignoreNullFields If this flag is set to true, null values in <i>milestone</i> are ignored.
    *          If this flag is set to false, the null values in <i>milestone</i> overwrite the current database values.
    *   
    * @throws  SSMFaultException   if the operation fails for any reason.
    */
   void update (
      @WebParam(name="milestone") final Milestone milestone, 
      @WebParam(name="ignoreNullFields") final boolean ignoreNullFields)
   throws    SSMFaultException;
   
   /**
    * Delete a {@link Milestone}.
    * 
    * @param   milestone   the {@link Milestone} to delete.
    * @throws  SSMFaultException   if the operation fails for any reason.
    */
   void delete (
      @WebParam(name="milestone") final MilestoneKey milestone) 
   throws    SSMFaultException;
}
