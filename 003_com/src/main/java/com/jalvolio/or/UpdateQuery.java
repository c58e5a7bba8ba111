package com.jalvolio.or;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * An UPDATE query to update the rows of a business object.
 */
public class UpdateQuery<E extends Persistent> implements ObjectBasedQuery<E> {

	private static final Logger s_log = Logger.getLogger(UpdateQuery.class.getName());

	private BusinessObjectDefinition<E> _from;
	private Expression _where;
	private Collection<AttributeValue> _attributeValues;
	/**
	 * Rows that are logically deleted are not selected for update unless this flag is set.
	 */
	private boolean _showLogicalDeletes = false;//set to false by default
	private boolean _applyDatasetExpression = true;//set to true by default

	/**
	 * Constructor.
	 * 
	 * @param from				The business object to update
	 * @param where				Where expression
	 * @param attributeValues	Collection of AttributeValue objects that define the values to be updated
	 */
	public UpdateQuery(BusinessObjectDefinition<E> from, Expression where, Collection<AttributeValue> attributeValues) {

		_from = from;
		_where = where;
		_attributeValues = attributeValues;
	}

	public String getDescription() {

		StringBuffer sb = new StringBuffer();
		
		sb.append("UPDATE ");
		sb.append(_from.getName());
		sb.append(" SET ");
		sb.append(_attributeValues);

		if (_where != null) {

			sb.append(" WHERE ");
			sb.append(_where);
		}

		return sb.toString();
	}

	public BusinessObjectDefinition<E> getFrom() {

		return _from;
	}

	public Expression getWhere() {

		return _where;
	}

	public void setWhere(Expression where) {
		_where = where;
	}

	/**
	 * An update has no ordering, so this always returns null.
	 */
	public List<OrderBy> getOrderBy() {
		return null;
	}

	public Collection<AttributeValue> getAttributeValues() {

		return _attributeValues;
	}

	public void setShowLogicalDeletes(boolean showLogicalDeletes) {
		_showLogicalDeletes = showLogicalDeletes;
	}

	public boolean getShowLogicalDeletes() {
		return _showLogicalDeletes;
	}

	/**
	 * Returns null when dataset filtering has been turned off. Otherwise the definition builds the
	 * filter from the current where expression, so call setWhere before this method.
	 */
	public Expression getDatasetExpression() {

		Expression datasetExpression = null;

		if (_applyDatasetExpression) {

			datasetExpression = getFrom().getDatasetExpression(getWhere());
		}

		return datasetExpression;
	}

	public void setApplyDatasetExpression(boolean applyDatasetExpression) {

		_applyDatasetExpression = applyDatasetExpression;
	}
	
	/**
	 * Query executor. 
	 * <p>
	 * Loads the keys of all objects matching the where expression and updates the objects
	 * in batches, each batch in its own transaction, recording field tracking for every change.
	 * 
	 * @param message	Message attached to the field tracking records
	 * @return	Number of objects that were updated
	 * @throws 	PersistenceException		
	 */
	public int execute(Message message) throws PersistenceException {

		// Same as execute(message, true).
		return execute(message, true); // workflows stay enabled
	}

	public int execute(Message message, boolean workflowsEnabled) throws PersistenceException {

		// This is a map keyed by attribute, so if the same attribute appears more than once, its
		// last value wins.
		Map valuesToUpdate = getValuesToUpdate(_attributeValues);

		AttributeQuery query = new AttributeQuery(_from, _from.getKeyAttribute()).where(_where);
		query.setShowLogicalDeletes(_showLogicalDeletes);

		List keys = query.execute();
        // The count is taken before the batch loop below empties keys. It is the number of keys
        // matched, not the number of rows that were saved.
        int numObjectsUpdated = keys.size();
		// Splits the keys into groups of 50; for example, 120 keys become groups of 50, 50 and 20.
		// Each group is re-selected with a key IN expression and updated.
		int batchSize = 50;

		while (!keys.isEmpty()) {

			List keyBatch = new ArrayList();

			while (!keys.isEmpty()) {

				// Removing from the front drains keys, and that is what ends the outer loop.
				keyBatch.add(keys.remove(0));

                if (keyBatch.size() == batchSize) {
                    break;
				}
			}

			// update this batch
			if (!keyBatch.isEmpty()) {

				updateBatch(_from, _from.getKeyAttribute().isContainedIn(keyBatch), valuesToUpdate, message, workflowsEnabled, _showLogicalDeletes);
			}
		}
        return numObjectsUpdated;
	}

    /**
     * Marked to run in a new transaction that rolls back on any Throwable. The batch re-selects
     * its objects by key instead of reusing earlier loaded instances.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
    private void updateBatch(BusinessObjectDefinition<? extends Persistent> bod, Expression where, Map<Attribute, Object> valuesToUpdate, Message message, boolean workflowsEnabled, boolean showLogicalDeletes) throws PersistenceException {

        ObjectQuery query = bod.select().where(where);
        query.setShowLogicalDeletes(showLogicalDeletes);

        PersistenceService ps = PersistenceService.getInstance();

        ObjectList objects = query.execute();
        Iterator oit = objects.iterator();
        while (oit.hasNext()) {

            Persistent object = (Persistent) oit.next();

            // Workflows are switched off per object only when the caller asks for it. Otherwise
            // each object keeps its own setting.
            if(!workflowsEnabled){
            	object.setWorkflowsEnabled(false);
            }

            Iterator it = valuesToUpdate.keySet().iterator();
            while (it.hasNext()) {

                Attribute attribute = (Attribute) it.next();

                // The old value must be read before setValue so that the tracking record can hold
                // both the old and the new value.
                Object oldValue = object.getValue(attribute);

                //Refresh the persistent old value before updating
                if(oldValue instanceof Persistent) {
                	((Persistent)oldValue).refresh();
                }

                Object newValue = valuesToUpdate.get(attribute);

                //Refresh the persistent new value before updating
                if(newValue instanceof Persistent) {
                	((Persistent)newValue).refresh();
                } else if(newValue instanceof RuntimeParameter) {

                	//Resolve runtime parameters in update expression
                	try {

                		newValue = ((RuntimeParameter)newValue).resolve();

                	} catch(RMException e) {

                		// If resolving fails, the update of this batch fails and is rolled back;
                		// the caller gets the error.
                		s_log.error(e);
                		throw new PersistenceException(e);
                	}
                }

                object.setValue(attribute, newValue);

                // One tracking record is saved for each attribute of each object, before the
                // object itself is saved.
                FieldTracking tracking = FieldTracking.createTrackingForUpdate(object, attribute, oldValue, newValue, message, true);
                ps.saveOrUpdate(tracking);
            }
            ps.saveOrUpdate(object);

        }

    }

	/**
	 * A null attributeValues collection throws here, at the start of execute, before any query
	 * runs.
	 */
	private static Map<Attribute, Object> getValuesToUpdate(Collection<AttributeValue> attributeValues) {

		Map valuesToUpdate = new HashMap();

		for (AttributeValue attributeValue : attributeValues) {

			Attribute attribute = attributeValue.getAttribute();
			Object value = attributeValue.getValue();
			valuesToUpdate.put(attribute, value);
		}

		return valuesToUpdate;
	}

}
