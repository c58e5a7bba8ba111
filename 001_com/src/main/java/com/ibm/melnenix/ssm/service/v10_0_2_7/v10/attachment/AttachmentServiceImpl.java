/*
 * Shared body of the attachment endpoints. Every operation follows the same frame: log entry, set
 * up an application instance from the injected request context for the Attachment type, and hand
 * the work to a new AttachmentProcessor. Any failure is turned into an SSMFaultException tagged
 * with the operation's name, and the application instance is cleared at the end whether the call
 * succeeded or not. Each call builds its own processor, so none is shared between requests. The
 * class is abstract and package-private, so only its endpoint subclasses get published.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.attachment;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.attachment.AttachmentProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Attachment;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.AttachmentDescriptor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AttachmentKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.AttachmentResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class AttachmentServiceImpl implements AttachmentServiceSEI
{
  /**
   * Injected by the JAX-WS runtime; it gives access to the request being served and is what
   * createApplicationInstance receives.
   */
  @Resource
  private WebServiceContext _context;

  @Override
  @SuppressWarnings("deprecation")
  public Long add(Attachment attachment) throws SSMFaultException
  {
    try
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.add" );
      // Set up before any processor work. If it throws, the catch blocks below still turn the
      // error into a fault and the finally block still clears.
      ServiceUtility.getInstance().createApplicationInstance( _context, Attachment.class );
      // The Long from the processor is returned as the internalId result.
      return new AttachmentProcessor().add( attachment );
    }
    catch (RMException rme)
    {
      // RMException is caught ahead of Throwable because Java rejects a catch for a subtype after
      // one for its supertype; both paths yield a fault that carries the operation's name.
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.add", rme );
    }
    catch (Throwable t)
    {
      // Any other error, unchecked exceptions and errors included, is also converted, so failures
      // inside the try reach the client as SSMFaultException.
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.add", t );
    }
    finally
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.finally" );
      // Runs on every exit, success or fault, so the application instance set up for this call
      // does not linger after it.
      ServiceUtility.getInstance().clearApplicationInstance();
    }
  }

  /**
   * Same frame as add, delegating to the processor's replace with no return value.
   */
  @Override
  @SuppressWarnings("deprecation")
  public void replace(Attachment attachment) throws SSMFaultException
  {
    try
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.replace" );
      ServiceUtility.getInstance().createApplicationInstance( _context, Attachment.class );
      new AttachmentProcessor().replace( attachment );
    }
    catch (RMException rme)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.replace", rme );
    }
    catch (Throwable t)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.replace", t );
    }
    finally
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.finally" );
      ServiceUtility.getInstance().clearApplicationInstance();
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public AttachmentResults getAttachmentDescriptors(BusinessObjectKey businessObject, Criteria criteria) throws SSMFaultException
  {
    try
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.getAttachmentDescriptors" );
      ServiceUtility.getInstance().createApplicationInstance( _context, Attachment.class );
      // The processor's results are returned as produced, and both the business-object key and the
      // criteria are passed through as received.
      return new AttachmentProcessor().getAttachmentDescriptors( businessObject, criteria );
    }
    catch (RMException rme)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.getAttachmentDescriptors", rme );
    }
    catch (Throwable t)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.getAttachmentDescriptors", t );
    }
    finally
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.finally" );
      ServiceUtility.getInstance().clearApplicationInstance();
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public void updateAttachmentDescriptor(AttachmentDescriptor attachmentDescriptor, boolean ignoreNullFields) throws SSMFaultException
  {
    try
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.updateAttachmentDescriptor" );
      ServiceUtility.getInstance().createApplicationInstance( _context, Attachment.class );
      // ignoreNullFields is passed straight on to the processor.
      new AttachmentProcessor().updateAttachmentDescriptor( attachmentDescriptor, ignoreNullFields );
    }
    catch (RMException rme)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.updateAttachmentDescriptor", rme );
    }
    catch (Throwable t)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.updateAttachmentDescriptor", t );
    }
    finally
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.finally" );
      ServiceUtility.getInstance().clearApplicationInstance();
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public Attachment getAttachment(AttachmentKey attachment) throws SSMFaultException
  {
    try
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.getAttachment" );
      ServiceUtility.getInstance().createApplicationInstance( _context, Attachment.class );
      // Loads the attachment for the key through the processor.
      return new AttachmentProcessor().getAttachment( attachment );
    }
    catch (RMException rme)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.getAttachment", rme );
    }
    catch (Throwable t)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.getAttachment", t );
    }
    finally
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.finally" );
      ServiceUtility.getInstance().clearApplicationInstance();
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public void delete(AttachmentKey attachment) throws SSMFaultException
  {
    try
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.delete" );
      ServiceUtility.getInstance().createApplicationInstance( _context, Attachment.class );
      // Removal is delegated entirely; nothing is returned on success.
      new AttachmentProcessor().delete( attachment );
    }
    catch (RMException rme)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.delete", rme );
    }
    catch (Throwable t)
    {
      throw ServiceUtility.getInstance().createSSMFaultException( "AttachmentServiceImpl.delete", t );
    }
    finally
    {
      ServiceUtility.s_log.debug( "AttachmentServiceImpl.finally" );
      ServiceUtility.getInstance().clearApplicationInstance();
    }
  }
}
