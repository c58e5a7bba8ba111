/*
 * Second endpoint with the same implementation, port name, namespace and WSDL as
 * AttachmentService, published under a service name containing AuthToken. The MTOM setup is the
 * same, so binary data above 2048 bytes is eligible for attachment encoding.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.attachment;

import javax.jws.WebService;
import javax.xml.ws.BindingType;
import javax.xml.ws.soap.MTOM;

@WebService(serviceName = "AttachmentService-AuthToken-v10.0.2.7",
            portName = "AttachmentPort11",
            targetNamespace = "http://attachment.v10_0_2_7.service.ssm.melnenix.ibm.com",
            endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_2_7.v10.attachment.AttachmentServiceSEI",
            wsdlLocation = "META-INF/wsdl/v10_0_2_7/AttachmentService.wsdl")
@BindingType(value = "http://schemas.xmlsoap.org/wsdl/soap/http?mtom=true")
@MTOM(enabled = true, threshold = 2048)
public class AttachmentServiceAuthToken extends AttachmentServiceImpl implements AttachmentServiceSEI
{
}
