/*
 * SOAP endpoint for group and role searches, built on the same bracket as the category service:
 * log, create an application instance from the injected context and the queried type, run a
 * criteria search, wrap the AnyResults in a typed result, and clear the instance in finally. Both
 * operations turn RMException and any other Throwable into SSMFaultException labelled GroupService
 * plus the operation name.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.GroupCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.RoleCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.GroupResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.RoleResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.GroupServiceSEI", 
        targetNamespace = "http://group.v10_0_1_0.service.ssm.melnenix.ibm.com", 
        serviceName = "GroupService-v10.0.1.0", 
        portName = "GroupPort11", 
        wsdlLocation = "/META-INF/wsdl/v10_0_1_0/GroupService.wsdl"
)
public class GroupServiceImpl implements GroupServiceSEI {

    /**
     * Injected by the container; both operations pass it to createApplicationInstance.
     */
    @Resource
    private WebServiceContext _context;

    @Override
    public GroupResults getGroups( Criteria criteria ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "GroupServiceImpl.getGroups" );
            // Group.class matches the GroupCriteria search below, just as getRoles pairs
            // Role.class with RoleCriteria.
            ServiceUtility.getInstance().createApplicationInstance( _context, Group.class );

            // find returns untyped AnyResults, which GroupResults wraps for the response.
            final AnyResults searchResults = new GroupCriteria( criteria ).find();
            return new GroupResults( searchResults );
        }
        catch( RMException rme ) {
            // RMException is caught before Throwable so it reaches its own fault overload.
            throw ServiceUtility.getInstance().createSSMFaultException( "GroupService.getGroups", rme );
        }
        catch( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "GroupService.getGroups", t );
        }
        finally {
            ServiceUtility.s_log.debug( "GroupServiceImpl.finally" );
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    @Override
    public RoleResults getRoles( Criteria criteria ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "GroupServiceImpl.getRoles" );
            // Role.class here, not Group.class, so the instance is created for the type this
            // search returns.
            ServiceUtility.getInstance().createApplicationInstance( _context, Role.class );

            final AnyResults searchResults = new RoleCriteria( criteria ).find();
            return new RoleResults( searchResults );
        }
        catch( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "GroupService.getRoles", rme );
        }
        catch( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "GroupService.getRoles", t );
        }
        finally {
            // Clears the instance whether the search returned or threw.
            ServiceUtility.s_log.debug( "GroupServiceImpl.finally" );
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

}
