/*
 * Implements the five category operations shared by the SOAP endpoint classes. Each method logs,
 * sets up an application instance from the injected WebServiceContext with Category as the type,
 * delegates to CategoryCriteria for queries or CategoryProcessor for changes, and clears the
 * instance in finally. RMException and any other Throwable are turned into SSMFaultException
 * labelled with an operation name, so only that fault type is declared to clients. The class is
 * abstract and package-private, so it is used through subclasses such as the two annotated
 * endpoints.
 */
package com.ibm.melnenix.ssm.service.v10.category;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.category.CategoryProcessor;
import com.ibm.melnenix.ssm.service.criteria.CategoryCriteria;
import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10.type.result.CategoryResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * This is the CategoryService endpoint implementation class.
 * 
 */

abstract class CategoryServiceImpl implements ICategoryService {

    /**
     * Injected by the container; its only use here is as the first argument to
     * createApplicationInstance in each operation.
     */
    @Resource
    private WebServiceContext _context;

    /**
     * {@inheritDoc}
     * 
     * @throws SSMFaultException
     * 
     */
    @Override
    public CategoryResults getCategories( Criteria criteria ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.getCategories" );
            // Runs before any delegation and pairs with clearApplicationInstance in finally, which
            // runs whether the operation returns or throws.
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );
            // The request criteria is wrapped in CategoryCriteria; find yields untyped AnyResults,
            // which CategoryResults wraps for the response.
            AnyResults result = ( new CategoryCriteria( criteria ) ).find();
            return new CategoryResults( result );
        }
        catch ( RMException rme ) {
            // This label reads CategoryService.getCategories while the other operations use a
            // CategoryServiceImpl prefix, so fault labels differ in prefix across operations.
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryService.getCategories", rme );
        }
        catch ( Throwable t ) {
            // Catches runtime exceptions and Errors too, converting them to the same fault type as
            // RMException.
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryService.getCategories", t );
        }
        finally {

            // All operations log this same text, so the message does not say which one finished.
            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );

            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @throws SSMFaultException
     * 
     */
    @Override
    public Long create( Category category, boolean active ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.create" );
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );
            // The processor wraps the incoming Category; create(active) yields the internal id
            // returned to the client.
            return ( new CategoryProcessor( category ) ).create( active );
        }
        catch ( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.create", rme );
        }
        catch ( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.create", t );
        }
        finally {

            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );

            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @throws SSMFaultException
     * 
     */
    @Override
    public void update( Category category, boolean ignoreNullFields ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.update" );
            // Same setup as getCategories; update passes ignoreNullFields through to
            // CategoryProcessor unchanged.
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );
            ( new CategoryProcessor( category ) ).update( ignoreNullFields );
        }
        catch ( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.update", rme );
        }
        catch ( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.update", t );
        }
        finally {

            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );

            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @throws SSMFaultException
     * 
     */
    @Override
    public void activate( CategoryKey wsCategory, boolean includingChildren ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.activate" );
            // Here the processor is built from a CategoryKey rather than a full Category, and
            // includingChildren is passed through.
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );
            ( new CategoryProcessor( wsCategory ) ).activate( includingChildren );
        }
        catch ( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.activate", rme );
        }
        catch ( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.activate", t );
        }
        finally {

            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );

            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @throws SSMFaultException
     * 
     */
    @Override
    public void discontinue( CategoryKey wsCategory, boolean includingChildren ) throws SSMFaultException {
        try {
            ServiceUtility.s_log.debug( "CategoryServiceImpl.discontinue" );
            // Mirrors activate, calling discontinue on a processor built from the key.
            ServiceUtility.getInstance().createApplicationInstance( _context, Category.class );
            ( new CategoryProcessor( wsCategory ) ).discontinue( includingChildren );
        }
        catch ( RMException rme ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.discontinue", rme );
        }
        catch ( Throwable t ) {
            throw ServiceUtility.getInstance().createSSMFaultException( "CategoryServiceImpl.discontinue", t );
        }
        finally {

            ServiceUtility.s_log.debug( "CategoryServiceImpl.finally" );

            // Cleared last, after logging, on every exit path of discontinue.
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
}
