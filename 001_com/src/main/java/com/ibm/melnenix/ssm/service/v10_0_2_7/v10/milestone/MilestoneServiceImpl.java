/*
 * Carries out the milestone web-service operations for MilestoneService and
 * MilestoneServiceAuthToken, which extend this class and add only their @WebService settings. Each
 * method logs, calls createApplicationInstance with the container-injected WebServiceContext and
 * Milestone.class, hands the request to MilestoneCriteria or MilestoneProcessor, and turns
 * failures into SSMFaultException. A finally block calls clearApplicationInstance, so every setup
 * is paired with a clear.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.milestone;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.MilestoneCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.pm.MilestoneProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.MilestoneKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.MilestoneResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Package-private and abstract, so only the two annotated subclasses are published, and both share
 * this code.
 */
abstract class MilestoneServiceImpl
implements MilestoneServiceSEI
{
   /** The context to receive security context details on */
   @Resource
   private WebServiceContext _context;
   
   /** {@inheritDoc} */
   @Override
   public MilestoneResults getMilestones (final Criteria criteria)
   throws    SSMFaultException
   {
      // The try covers setup as well as the work, so a failure inside createApplicationInstance
      // also reaches the catch blocks and the finally clear.
      try
      {
         ServiceUtility.s_log.debug( "MilestoneServiceImpl.getMilestones" );
         // Comes before the query, so the caller's context is handed to ServiceUtility before
         // MilestoneCriteria runs.
         ServiceUtility.getInstance().createApplicationInstance( _context, Milestone.class); 
         
         // The request Criteria is wrapped in MilestoneCriteria and run with find(true); the OAuth
         // user token service passes false instead.
         final AnyResults result =
         new MilestoneCriteria( criteria ).find( true );
         return new MilestoneResults( result );
      }
      catch ( final RMException rme )
      {
         // RMException must come before Throwable, because Java rejects a catch for a subclass
         // placed after its supertype.
         throw ServiceUtility.getInstance().createSSMFaultException( "MilestoneService.getMilestones", rme ); 
      }
      catch ( final Throwable t )
      {
         // Catching Throwable also converts Errors and unchecked exceptions, so callers get the
         // SSMFaultException the SEI declares.
         throw ServiceUtility.getInstance().createSSMFaultException( "MilestoneService.getMilestones", t ); 
      }
      finally
      {
         ServiceUtility.s_log.debug( "MilestoneServiceImpl.finally" );
         // Runs after a return or after a catch block has thrown, so a failed request is cleared
         // too.
         ServiceUtility.getInstance().clearApplicationInstance(); 
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public Long create( final Milestone milestone )
   throws    SSMFaultException
   {
      try
      {
         ServiceUtility.s_log.debug( "MilestoneServiceImpl.create" );
         ServiceUtility.getInstance().createApplicationInstance( _context, Milestone.class);
         
         // The internal identifier from MilestoneProcessor.create becomes the internalId result.
         return new MilestoneProcessor( milestone ).create();
      }
      catch ( final RMException rme )
      {
         throw ServiceUtility.getInstance().createSSMFaultException( "MilestoneServiceImpl.create", rme ); 
      }
      catch ( final Throwable t )
      {
         throw ServiceUtility.getInstance().createSSMFaultException( "MilestoneServiceImpl.create", t ); 
      }
      finally
      {
         ServiceUtility.s_log.debug( "MilestoneServiceImpl.finally" );
         ServiceUtility.getInstance().clearApplicationInstance();
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public void update (final Milestone milestone, final boolean ignoreNullFields)
   throws    SSMFaultException
   {
      try
      {
         ServiceUtility.s_log.debug( "MilestoneServiceImpl.update" );
         ServiceUtility.getInstance().createApplicationInstance( _context, Milestone.class);
         
         // Per the SEI, true keeps stored values where a milestone field is null, and false
         // overwrites them with null.
         new MilestoneProcessor( milestone ).update( ignoreNullFields );
      }
      catch ( final RMException rme )
      {
         throw ServiceUtility.getInstance().createSSMFaultException( "MilestoneServiceImpl.update", rme ); 
      }
      catch ( final Throwable t )
      {
         throw ServiceUtility.getInstance().createSSMFaultException( "MilestoneServiceImpl.update", t ); 
      }
      finally
      {
         ServiceUtility.s_log.debug( "MilestoneServiceImpl.finally" );
         ServiceUtility.getInstance().clearApplicationInstance();
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public void delete (final MilestoneKey milestone)
   throws    SSMFaultException
   {
      try
      {
         ServiceUtility.s_log.debug( "MilestoneServiceImpl.update" );
         ServiceUtility.getInstance().createApplicationInstance( _context, Milestone.class);
         
         // Deletion needs only a MilestoneKey, which MilestoneProcessor accepts directly.
         new MilestoneProcessor( milestone ).delete();
      }
      catch ( final RMException rme )
      {
         throw ServiceUtility.getInstance().createSSMFaultException( "MilestoneService.delete", rme ); 
      }
      catch ( final Throwable t )
      {
         throw ServiceUtility.getInstance().createSSMFaultException( "MilestoneService.delete", t ); 
      }
      finally
      {
         ServiceUtility.s_log.debug( "MilestoneServiceImpl.finally" );
         ServiceUtility.getInstance().clearApplicationInstance();
      }
   }
}
