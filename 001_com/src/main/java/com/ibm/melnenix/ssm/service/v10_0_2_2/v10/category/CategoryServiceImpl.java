/*
 * Implements the category web operations that both category endpoint classes inherit, with every
 * method following the same sequence. Each one logs a debug entry and binds an application
 * instance for the Category type using the injected web service context. It then hands the request
 * to a CategoryCriteria finder or a CategoryProcessor. Any RMException or other Throwable becomes
 * an SSMFaultException tagged with an operation name. The finally block clears the application
 * instance on success and on failure alike.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.category.CategoryProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.CategoryCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault.SSMFaultException;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.result.CategoryResults;
import com.jalvolio.exception.RMException;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

/**
 * Category Service implementation
 * 
 */
abstract class CategoryServiceImpl implements CategoryServiceSEI {

	@Resource
	private WebServiceContext _context;

	/**
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryServiceSEI#getCategories(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria)
	 */
	@Override
	public CategoryResults getCategories(Criteria criteria) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("CategoryServiceImpl.getCategories");
			// Set up before the finder is built and cleared in the finally block, so the finder
			// runs between the two calls.
			ServiceUtility.getInstance().createApplicationInstance(_context, Category.class);
			// find returns an AnyResults, which CategoryResults wraps for the response.
			AnyResults result = new CategoryCriteria(criteria).find(true);
			return new CategoryResults(result);

		} catch (RMException rme) {

			// The RMException catch must stay ahead of the Throwable catch, because Java rejects a
			// catch for a subclass placed after its superclass; both build the fault from the
			// operation name and the cause.
			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryService.getCategories", rme);
		} catch (Throwable t) {

			// Failures other than RMException, including Errors, also reach the caller as an
			// SSMFaultException.
			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryService.getCategories", t);
		} finally {
			ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
			// Runs after the return value or fault has been produced, so the application instance
			// is released on both paths.
			ServiceUtility.getInstance().clearApplicationInstance();
		}

	}

	/**
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryServiceSEI#create(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category, boolean)
	 */
	@Override
	public Long create(Category category, boolean active) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("CategoryServiceImpl.create");
			ServiceUtility.getInstance().createApplicationInstance(_context, Category.class);
			// The internal id of the new category comes straight from the processor; active is
			// forwarded unchanged.
			return new CategoryProcessor(category).create(active);

		} catch (RMException rme) {

			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryServiceImpl.create", rme);
		} catch (Throwable t) {

			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryServiceImpl.create", t);
		} finally {
			ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryServiceSEI#update(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category, boolean)
	 */
	@Override
	public void update(Category category, boolean ignoreNullFields) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("CategoryServiceImpl.update");
			ServiceUtility.getInstance().createApplicationInstance(_context, Category.class);
			// ignoreNullFields is passed through as is, and the processor decides how null fields
			// in the category are treated.
			new CategoryProcessor(category).update(ignoreNullFields);

		} catch (RMException rme) {

			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryServiceImpl.update", rme);
		} catch (Throwable t) {

			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryServiceImpl.update", t);
		} finally {
			ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryServiceSEI#activate(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey, boolean)
	 */
	@Override
	public void activate(CategoryKey wsCategory, boolean includingChildren)	throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("CategoryServiceImpl.activate");
			ServiceUtility.getInstance().createApplicationInstance(_context, Category.class);
			// The processor is built from a key rather than a full Category, and includingChildren
			// decides whether descendants are activated as well.
			new CategoryProcessor(wsCategory).activate(includingChildren);

		} catch (RMException rme) {

			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryServiceImpl.activate", rme);
		} catch (Throwable t) {

			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryServiceImpl.activate", t);
		} finally {
			ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

	/**
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_2.v10.category.CategoryServiceSEI#discontinue(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey, boolean)
	 */
	@Override
	public void discontinue(CategoryKey wsCategory, boolean includingChildren) throws SSMFaultException {
		try {
			ServiceUtility.s_log.debug("CategoryServiceImpl.discontinue");
			ServiceUtility.getInstance().createApplicationInstance(_context, Category.class);
			// Mirrors activate: built from the key, with includingChildren forwarded to cover
			// descendants.
			new CategoryProcessor(wsCategory).discontinue(includingChildren);

		} catch (RMException rme) {

			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryServiceImpl.discontinue", rme);
		} catch (Throwable t) {

			throw ServiceUtility.getInstance().createSSMFaultException(
					"CategoryServiceImpl.discontinue", t);
		} finally {
			ServiceUtility.s_log.debug("CategoryServiceImpl.finally");
			ServiceUtility.getInstance().clearApplicationInstance();
		}
	}

}
