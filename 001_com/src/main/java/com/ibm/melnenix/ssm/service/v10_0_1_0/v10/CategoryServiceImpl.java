/*
 * SOAP endpoint for categories that implements CategoryServiceSEI and hands each request to
 * CategoryCriteria for searches or to CategoryProcessor for changes. Every operation follows one
 * bracket: log, set up an application instance from the injected _context and Category.class, do
 * the work, then clear that instance in finally whether the call returned or threw. RMException
 * and any other Throwable are both turned into SSMFaultException by ServiceUtility, tagged with an
 * operation label, so callers only see that fault type.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.category.CategoryProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.CategoryCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.result.CategoryResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

@WebService(endpointInterface = "com.ibm.melnenix.ssm.service.v10_0_1_0.v10.CategoryServiceSEI", 
        targetNamespace = "http://category.v10_0_1_0.service.ssm.melnenix.ibm.com", 
        serviceName = "CategoryService-v10.0.1.0", 
        portName = "CategoryPort11", 
        wsdlLocation = "/META-INF/wsdl/v10_0_1_0/CategoryService.wsdl"
)
public class CategoryServiceImpl implements CategoryServiceSEI {

    /**
     * Injected by the container and passed to createApplicationInstance on every call.
     */
    @Resource
    private WebServiceContext _context;

    /**
     * Runs the criteria search, which yields untyped AnyResults, and wraps them in CategoryResults
     * for the response.
     */
    @Override
    public CategoryResults getCategories( Criteria criteria ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.getCategories" );
            // Set up ahead of the search; the finally block clears it again.
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );

            final AnyResults any = new CategoryCriteria( criteria ).find();
            return new CategoryResults( any );
        }
        catch( RMException rme ) {
            // RMException is caught first so it reaches its own createSSMFaultException overload;
            // the label here is CategoryService.getCategories, while the other operations use
            // CategoryServiceImpl.
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryService.getCategories", rme );
        }
        catch( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryService.getCategories", t );
        }
        finally {
            // Runs on success and on failure, so the instance set up above never outlives the
            // call.
            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Passes the category and initial active flag to a new CategoryProcessor and returns the Long
     * it gives back, sent as internalId.
     */
    @Override
    public Long create( Category category, boolean active ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.create" );
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );

            return (new CategoryProcessor()).create( category, active );
        }
        catch( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.create", rme );
        }
        catch( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.create", t );
        }
        finally {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Delegates to CategoryProcessor; ignoreNullFields is passed through unchanged for the
     * processor to apply.
     */
    @Override
    public void update( Category category, boolean ignoreNullFields ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.update" );
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );

            (new CategoryProcessor()).update( category, ignoreNullFields );
        }
        catch( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.update", rme );
        }
        catch( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.update", t );
        }
        finally {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Passes the key and includingChildren flag to CategoryProcessor.activate; nothing is
     * returned, so success is signalled only by the absence of a fault.
     */
    @Override
    public void activate( CategoryKey wsCategory, boolean includingChildren ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.activate" );
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );

            (new CategoryProcessor()).activate( wsCategory, includingChildren );
        }
        catch( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.activate", rme );
        }
        catch( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.activate", t );
        }
        finally {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Mirror of activate, calling CategoryProcessor.discontinue with the same key and flag and the
     * same fault and cleanup handling.
     */
    @Override
    public void discontinue( CategoryKey wsCategory, boolean includingChildren ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.discontinue" );
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );

            (new CategoryProcessor()).discontinue( wsCategory, includingChildren );
        }
        catch( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.discontinue", rme );
        }
        catch( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.discontinue", t );
        }
        finally {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
}
