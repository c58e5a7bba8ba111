/*
 * Implements each operation of CategoryServiceSEI with one fixed sequence. It logs entry, calls
 * ServiceUtility.createApplicationInstance with the injected WebServiceContext and the Category
 * class, then hands the work to CategoryCriteria or CategoryProcessor. A finally block then logs
 * and calls clearApplicationInstance. Any RMException or other Throwable is turned into an
 * SSMFaultException built by ServiceUtility and labelled with the operation name. The class is
 * abstract and package-private, so CategoryService and CategoryServiceAuthToken supply the
 * endpoint annotations and reuse this logic unchanged.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.category;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.category.CategoryProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.CategoryCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.CategoryResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

abstract class CategoryServiceImpl
    implements CategoryServiceSEI
{
    @Resource
    private WebServiceContext   _context;

    /**
     * Runs a search with the caller's criteria and wraps the AnyResults it yields in a
     * CategoryResults for the SOAP response.
     */
    @Override
    public CategoryResults getCategories(Criteria criteria)
        throws SSMFaultException
    {
        try {
            ServiceUtility.s_log.debug("CategoryServiceImpl.getCategories");

            // Must run before the CategoryCriteria search. The Category class argument is the same
            // in all five operations of this class.
            ServiceUtility.getInstance().createApplicationInstance
                (_context, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category.class);

            AnyResults result = new CategoryCriteria(criteria).find(true);
            return new CategoryResults(result);
        } catch (RMException rme) {
            // Every failure in the try block is converted into the declared fault, whether it is a
            // checked exception, a runtime exception or an Error. The string argument names the
            // operation the fault came from.
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryService.getCategories", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryService.getCategories", t);
        } finally {
            ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
            // This runs after success or after any failure, including a failure inside
            // createApplicationInstance itself. So clearApplicationInstance can be reached when
            // setup never completed.
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Creates a category through CategoryProcessor and returns the Long it produces, which the SEI
     * publishes as internalId. The active flag goes to CategoryProcessor.create unchanged.
     */
    @Override
    public Long create(Category category, boolean active)
        throws SSMFaultException
    {
        try {
            ServiceUtility.s_log.debug("CategoryServiceImpl.create");

            ServiceUtility.getInstance().createApplicationInstance
                (_context, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category.class);

            return new CategoryProcessor(category).create(active);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryServiceImpl.create", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryServiceImpl.create", t);
        } finally {
            ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Applies the supplied category through CategoryProcessor.update, passing ignoreNullFields
     * straight through. The same setup, fault mapping and cleanup wrap the call.
     */
    @Override
    public void update(Category category, boolean ignoreNullFields)
        throws SSMFaultException
    {
        try {
            ServiceUtility.s_log.debug("CategoryServiceImpl.update");

            ServiceUtility.getInstance().createApplicationInstance
                (_context, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category.class);

            new CategoryProcessor(category).update(ignoreNullFields);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryServiceImpl.update", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryServiceImpl.update", t);
        } finally {
            ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Activates the category identified by the key and passes includingChildren on to
     * CategoryProcessor. Here CategoryProcessor is built from a CategoryKey rather than from a
     * full Category.
     */
    @Override
    public void activate(CategoryKey wsCategory, boolean includingChildren)
        throws SSMFaultException
    {
        try {
            ServiceUtility.s_log.debug("CategoryServiceImpl.activate");

            ServiceUtility.getInstance().createApplicationInstance
                (_context, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category.class);

            new CategoryProcessor(wsCategory).activate(includingChildren);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryServiceImpl.activate", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryServiceImpl.activate", t);
        } finally {
            ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }

    /**
     * Works like activate, with the same setup, fault mapping and cleanup, but calls
     * CategoryProcessor.discontinue instead.
     */
    @Override
    public void discontinue(CategoryKey wsCategory, boolean includingChildren)
        throws SSMFaultException
    {
        try {
            ServiceUtility.s_log.debug("CategoryServiceImpl.discontinue");

            ServiceUtility.getInstance().createApplicationInstance
                (_context, com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category.class);

            new CategoryProcessor(wsCategory).discontinue(includingChildren);
        } catch (RMException rme) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryServiceImpl.discontinue", rme);
        } catch (Throwable t) {
            throw ServiceUtility.getInstance().createSSMFaultException
                ("CategoryServiceImpl.discontinue", t);
        } finally {
            ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
            ServiceUtility.getInstance().clearApplicationInstance();
        }
    }
}
