package com.ibm.melnenix.ssm.service.v10.organization;

import com.ibm.melnenix.ssm.service.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10.type.result.OrganizationResults;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;

/**
 * Contract for the organization web service; parameter and result names set the message element
 * names, so renaming them breaks existing clients.
 */
interface IOrganizationService{
    /** Searches for one or more organizations based upon the specified criteria. */
    @WebResult(name = "organizationResults")
    OrganizationResults getOrganizations
        (@WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;
    
    /** Returns the parent hierarchy of the specified organization. */
    @WebResult(name = "parentHierarchy")
    List<OrganizationKey> getParentHierarchy
    	(@WebParam(name = "startingWith") OrganizationKey startingWith, @WebParam(name = "topDown") boolean topDown) throws SSMFaultException;
    
    /** Creates the specified organization. */
    @WebResult(name = "internalId")
    Long create
        (@WebParam(name = "organization") Organization organization) throws SSMFaultException;
    
    /** Updates the specified organization. */
    void update
        (@WebParam(name = "organization") Organization organization, @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;
    
    /** Deletes the specified organization. */
    void delete
        (@WebParam(name = "organization") OrganizationKey organization) throws SSMFaultException;
    
}
