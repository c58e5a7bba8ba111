package com.ibm.melnenix.ssm.service.v10.group;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

/**
 * Service endpoint interface of the GroupService endpoints (plain and AuthToken), v10.0.2.0. The
 * operations, with their wire names, are the ones of IGroupService.
 */
@WebService(name = "GroupService", targetNamespace = "http://group.v10_0_2_0.service.ssm.melnenix.ibm.com")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface GroupServiceSEI extends IGroupService {
}
