/*
 * Implements the organization operations for both published endpoints. Searches go to
 * OrganizationCriteria, while hierarchy lookup, create, update and delete go to
 * OrganizationProcessor. Each operation logs a debug line, sets up the application instance from
 * the injected request context and the Organization type, and then does its work. Any failure
 * becomes an SSMFaultException named after the operation. A finally block clears the application
 * instance, so each call sets it up and clears it once whatever the outcome.
 */
package com.ibm.melnenix.ssm.service.v10.organization;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.OrganizationCriteria;
import com.ibm.melnenix.ssm.service.organization.OrganizationProcessor;
import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Organization;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
import com.ibm.melnenix.ssm.service.v10.type.result.OrganizationResults;
import com.jalvolio.exception.RMException;

import java.util.List;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class OrganizationServiceImpl implements IOrganizationService{
    @Resource private WebServiceContext _context;

    /**
     * {@inheritDoc}
     */
    public OrganizationResults getOrganizations(Criteria criteria) throws SSMFaultException{
        OrganizationResults rc = null;
        try {
            // Debug lines use the OrganizationServiceImpl prefix while fault labels use
            // OrganizationService, so a log search for one prefix will not find the other.
            ServiceUtility.s_log.debug("OrganizationServiceImpl.getOrganizations");
            ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
            // find returns untyped AnyResults, which the next line wraps into the
            // OrganizationResults sent back to the caller.
            AnyResults searchResults = new OrganizationCriteria(criteria).find();
            rc = new OrganizationResults(searchResults);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getOrganizations", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getOrganizations", t);
        } finally {
        	// Runs after both success and failure, so the application instance is cleared even
        	// while a fault is being thrown.
        	ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
        	ServiceUtility.getInstance().clearApplicationInstance();
        }
        return rc;
    }


    /**
     * {@inheritDoc}
     */
    public List<OrganizationKey> getParentHierarchy(OrganizationKey userKey, boolean topDown) throws SSMFaultException{
        // The interface calls this parameter startingWith. The processor is built from the key
        // alone, and topDown is passed through unchanged.
        List<OrganizationKey> rc = null;
        try {
            ServiceUtility.s_log.debug("OrganizationServiceImpl.getParentHierarchy");
            ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
            rc = new OrganizationProcessor(userKey).getParentHeirachy(topDown);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getParentHierarchy", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.getParentHierarchy", t);
        } finally {
        	ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
        	ServiceUtility.getInstance().clearApplicationInstance();
        }
        return rc;
    }


    /**
     * {@inheritDoc}
     */
    public Long create(Organization organization) throws SSMFaultException{
        Long rc = null;
        try {
            ServiceUtility.s_log.debug("OrganizationServiceImpl.create");
            ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
            // Builds the processor from the full Organization and returns its internal id. rc is
            // returned only when no exception was thrown, since every catch rethrows.
            rc = new OrganizationProcessor(organization).create();
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.create", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.create", t);
        } finally {
        	ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
        	ServiceUtility.getInstance().clearApplicationInstance();
        }
        return rc;
    }


    /**
     * {@inheritDoc}
     */
    public void update(Organization organization, boolean ignoreNullFields) throws SSMFaultException{
        try {
            ServiceUtility.s_log.debug("OrganizationServiceImpl.update");
            ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
            // The ignoreNullFields flag goes to the processor unchanged, and this layer does not
            // look at the organization's fields.
            new OrganizationProcessor(organization).update(ignoreNullFields);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.update", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.update", t);
        } finally {
        	ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
        	ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void delete(OrganizationKey organization) throws SSMFaultException{
        try {
            ServiceUtility.s_log.debug("OrganizationServiceImpl.delete");
            ServiceUtility.getInstance().createApplicationInstance(_context, Organization.class);
            // Unlike create and update, delete builds the processor from an OrganizationKey rather
            // than a full Organization.
            new OrganizationProcessor(organization).delete();
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.delete", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("OrganizationService.delete", t);
        } finally {
        	ServiceUtility.s_log.debug("OrganizationServiceImpl.finally");
        	ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
}
