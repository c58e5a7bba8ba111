/*
 * Pairs a web-service Criteria with the business object definition it runs against, and serves as
 * the base of the per-type criteria classes. Subclass constructors fill the criteria's wheres.
 * find passes this object to an ObjectLocator and converts the persistent rows it returns into
 * web-service objects. The getters below expose the wheres, order, paging, attribute lookup and
 * base query, and subclasses change behaviour by overriding getAttributeName and
 * getRowLevelSecurity.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.ObjectLocator;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.criteria.OrderBy;
import com.ibm.melnenix.ssm.service.v10.type.criteria.TypedWhere;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * A base criteria class.  This class maps a web service criteria onto the wheres of a query
 * against the underlying business object definition.
 */
public class BusinessObjectCriteria {
    
	/** The definition. */
	private BusinessObjectDefinition<? extends Persistent> _bod;
	
	/** The criteria. */
	private Criteria _criteria;
	
	/**
	 * When true, logically deleted rows are included, both in a search and in resolving a key.
	 */
	private boolean _includeLogicalDeletes;

	/**
	 * Instantiates a new business object criteria.
	 *
	 * @param bod the definition
	 */
	protected BusinessObjectCriteria(BusinessObjectDefinition<? extends Persistent> bod) {
		_bod = bod;
		_includeLogicalDeletes = false;
		// Creating the criteria here makes sure the constructors of subclasses never see a null
		// criteria.
		getCriteria();
	}
	
	public void setIncludeLogicalDeletes(boolean includeLogicalDeletes) {
		_includeLogicalDeletes = includeLogicalDeletes;
	}
	
	public boolean isIncludeLogicalDeletes() {
		return _includeLogicalDeletes;
	}

	/**
	 * Sets the criteria.
	 *
	 * @param criteria the criteria
	 */
	protected void setCriteria(Criteria criteria) {
		// A null stored here does not stay null through getCriteria, because the next getCriteria
		// call replaces it with a fresh empty criteria.
		_criteria = criteria;
	}
	
	/**
	 * Gets the criteria.
	 *
	 * @return the criteria
	 */
	public Criteria getCriteria() {
		if (_criteria == null) {
			// The where list is created together with the criteria, so callers can add to
			// getCriteria().getWheres() without a null check. A criteria passed to setCriteria
			// keeps whatever list it came with.
			_criteria = new Criteria();
			_criteria.setWheres(new ArrayList<TypedWhere>());
		}
		
		return _criteria;
	}
	
	/**
	 * Gets the attribute name.
	 *
	 * @param pojoName the pojo name
	 * @return the attribute name
	 */
	protected String getAttributeName(String pojoName) {
		return pojoName;
	}
	
	/**
	 * Resolve attribute.
	 *
	 * @param pojoName the pojo name
	 * @return the attribute
	 */
	public Attribute resolveAttribute(String pojoName) {
		// A null name is looked up as the empty string, which keeps getAttributeName overrides
		// from receiving null.
		if (pojoName == null) {
			pojoName = "";
		}
		// Resolution takes two steps: the subclass maps the web-service name to an attribute path,
		// then the definition looks that path up. For example, OrganizationCriteria turns "email"
		// into the organizationDetail email path.
		return _bod.getAttribute(getAttributeName(pojoName));
	}
	
	/**
	 * The query the where clauses narrow: the definition's row-level security. Subclasses such as
	 * AdfGroupCriteria replace this with their own filtered query.
	 */
	public ObjectQuery<? extends Persistent> getRowLevelSecurity() {
		return _bod.getRowLevelSecurity();
	}

	/**
	 * Runs the locator and converts each persistent row to the web-service type for this
	 * definition. The total count comes from the locator and can differ from the number of rows
	 * converted.
	 */
	public AnyResults find() throws RMException {
		ServiceUtility.s_log.debug("finding type:" + _bod.getName());
		AnyResults result = new AnyResults();
		result.setResults(new ArrayList<>());
		// If the locator returns a null result list, the returned list stays empty, but the total
		// count is still copied.
		PersistentResults results = findPersistent();
		if (results.getResults() != null) {
			// The target type is looked up once per call from the definition, not once per row.
			Class<?> pojoType = BODFactory.getInstance().getType(_bod);
			for (Persistent persistent : results.getResults()) {
				result.getResults().add(ConverterFactory.getInstance().convert(persistent, false, pojoType));
			}
		}
		ServiceUtility.s_log.debug("returning "+results.getTotalCount()+" results");
		result.setTotalCount(results.getTotalCount());
		return result;
	}
	
	protected PersistentResults findPersistent() throws RMException {
		ServiceUtility.s_log.debug("resolver to Definition:"+ _bod.getName());
		ObjectLocator locator = new ObjectLocator(this);
		return locator.find();
	}

	
	public List<OrderBy> getOrderBys() {
		// These read the criteria field directly rather than through getCriteria, so they see
		// whatever setCriteria last stored.
		return _criteria.getOrderBys();
	}
	
	public List<? extends TypedWhere> getWheres() {
		return _criteria.getWheres();
	}
	
	public int getStartingRow() {
		// Paging values come straight from the caller's criteria, and this class does not check
		// their range.
		return _criteria.getStartingRow();
	}
	
	public int getReturnBlockSize() {
		return _criteria.getReturnBlockSize();
	}

	/**
	 * @return the _bod
	 */
	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
		return _bod;
	}
}
