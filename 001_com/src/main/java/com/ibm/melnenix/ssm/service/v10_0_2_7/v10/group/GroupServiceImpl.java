/*
 * Implements the group web service operations. Each method sets up a per-call application instance
 * from the injected WebServiceContext and a domain class. It then delegates to a criteria search
 * or to GroupProcessor, and clears that instance in finally. Any failure, whether an RMException
 * or another Throwable, becomes an SSMFaultException built by ServiceUtility and tagged with the
 * operation name, so callers only ever see that checked fault. The class is abstract and
 * package-private, so it takes effect only through the endpoint subclasses.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.group;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.AdfGroupCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.RoleCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.group.GroupProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.RoleResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class GroupServiceImpl implements GroupServiceSEI {
	
    /**
     * Filled by the container's injection. It stays null if the object is built without that, and
     * this class only ever reads it by passing it to createApplicationInstance.
     */
    @Resource
    private WebServiceContext _context;

    public GroupResults getGroups(Criteria criteria) throws SSMFaultException {
    	try {
    		ServiceUtility.s_log.debug("GroupServiceImpl.getGroups");
    		// Set up before the search; the finally block clears it even if this call itself
    		// throws.
    		ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
    		
            // The criteria are wrapped in AdfGroupCriteria, and the AnyResults from find are
            // wrapped into GroupResults for the response.
            AnyResults searchResults = new AdfGroupCriteria(criteria).find(false);           
            return new GroupResults(searchResults);
    	}
    	catch(RMException rme) {
    		// Java requires this narrower catch to come before Throwable. It passes the exception
    		// with its RMException static type, so a different createSSMFaultException overload
    		// may be chosen.
    		throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getGroups", rme);
    	}
    	catch (Throwable t) {
    		// Catches everything else, including Errors and any SSMFaultException raised inside
    		// the try, which is wrapped again rather than passed through.
    		throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getGroups", t);
		}
		finally {
			ServiceUtility.s_log.debug("GroupServiceImpl.finally");
			// Runs after success or failure, so the application instance never outlives the
			// request.
			ServiceUtility.getInstance().clearApplicationInstance();
		}
    }

    public RoleResults getRoles(Criteria criteria) throws SSMFaultException {
    	try {
    		ServiceUtility.s_log.debug("GroupServiceImpl.getRoles");
    		// Uses Role.class, unlike the other operations, which all use Group.class.
    		ServiceUtility.getInstance().createApplicationInstance(_context, Role.class);
    		
            // Same flow as getGroups, but with RoleCriteria and RoleResults.
            AnyResults searchResults = new RoleCriteria(criteria).find(false);           
            return new RoleResults(searchResults);
    	}
    	catch(RMException rme) {
    		throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getRoles", rme);
    	}
    	catch (Throwable t) {
    		throw ServiceUtility.getInstance().createSSMFaultException("GroupService.getRoles", t);
		}
        finally {
            ServiceUtility.s_log.debug("GroupServiceImpl.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    public Long create(Group group) throws SSMFaultException {
    	try {
    		ServiceUtility.s_log.debug("GroupServiceImpl.create");
    		ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
    		
            // The id returned by GroupProcessor.create becomes the internalId element declared in
            // GroupServiceSEI.
            return new GroupProcessor(group).create(); 
         }
         catch(RMException rme) {
             throw ServiceUtility.getInstance().createSSMFaultException("GroupService.create", rme);
         }
        catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("GroupService.create", t);
        }
        finally {
            ServiceUtility.s_log.debug("GroupServiceImpl.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    public void update(Group group, boolean ignoreNullFields) throws SSMFaultException {
    	try {
    		ServiceUtility.s_log.debug("GroupServiceImpl.update");
    		ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
            
            // The ignoreNullFields flag is passed unchanged to GroupProcessor.update.
            new GroupProcessor(group).update(ignoreNullFields); 
         }
         catch(RMException rme) {
             throw ServiceUtility.getInstance().createSSMFaultException("GroupService.update", rme);
         }
        catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("GroupService.update", t);
        }
        finally {
            ServiceUtility.s_log.debug("GroupServiceImpl.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
    
    public void delete(GroupKey group) throws SSMFaultException {
    	try {
    		ServiceUtility.s_log.debug("GroupServiceImpl.delete");
    		ServiceUtility.getInstance().createApplicationInstance(_context, Group.class);
            
            // The processor is built from a GroupKey rather than a full Group.
            new GroupProcessor(group).delete(); 
         }
         catch(RMException rme) {
             throw ServiceUtility.getInstance().createSSMFaultException("GroupService.delete", rme);
         }
        catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException("GroupService.delete", t);
        }
        finally {
            ServiceUtility.s_log.debug("GroupServiceImpl.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
}
