/*
 * Declares two synchronization operations, one taking an organization key and one a group key; the
 * @WebParam names label each parameter in the web service messages, and both operations may throw
 * SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10.transportUtility;

import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;

import javax.jws.WebParam;

interface ITransportUtilityService {

    public void syncOrganization(@WebParam(name = "organziationKey") OrganizationKey orgKey) throws SSMFaultException;	
    public void syncGroup(@WebParam(name = "groupKey") GroupKey groupKey) throws SSMFaultException;
    
}
