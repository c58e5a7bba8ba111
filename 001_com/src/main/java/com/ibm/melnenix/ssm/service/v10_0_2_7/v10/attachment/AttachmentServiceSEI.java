/*
 * Declares the attachment web-service contract that both endpoints publish: adding or replacing an
 * attachment, listing attachment descriptors for a business object, updating a descriptor, and
 * fetching or deleting an attachment by key. The annotations fix the wire format as
 * document/literal wrapped, so each parameter becomes a named child of the operation's wrapper
 * element. Every operation reports failure as SSMFaultException.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.attachment;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Attachment;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.AttachmentDescriptor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AttachmentKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.AttachmentResults;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "AttachmentService", targetNamespace = "http://attachment.v10_0_2_7.service.ssm.melnenix.ibm.com")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.WRAPPED, style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL)
public interface AttachmentServiceSEI
{
  /**
   * Returns the new attachment's internal id in an internalId element.
   */
  @WebResult(name = "internalId")
  public Long add(@WebParam(name = "attachment") Attachment attachment) throws SSMFaultException;

  public void replace(@WebParam(name = "attachment") Attachment attachment) throws SSMFaultException;

  /**
   * Both parameter names and the result name are part of the contract and must stay in line with
   * the WSDL the endpoints point to.
   */
  @WebResult(name = "attachmentResults")
  public AttachmentResults getAttachmentDescriptors(@WebParam(name = "businessObject") BusinessObjectKey businessObject,
                                                    @WebParam(name = "criteria") Criteria criteria) throws SSMFaultException;

  public void updateAttachmentDescriptor(@WebParam(name = "attachmentDescriptor") AttachmentDescriptor attachmentDescriptor,
                                         @WebParam(name = "ignoreNullFields") boolean ignoreNullFields) throws SSMFaultException;

  @WebResult(name = "attachment")
  public Attachment getAttachment(@WebParam(name = "attachment") AttachmentKey attachment) throws SSMFaultException;

  public void delete(@WebParam(name = "attachment") AttachmentKey attachment) throws SSMFaultException;
}
