/*
 * Builds an ObjectQuery from a query's stored values. createInstance builds either an SQL query
 * from the stored SQL or a business-object query, then copies every stored value onto the result.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.Map;

/**
 * Builds a query (a folder of objects) that a group added: an SQL query when its type is SQL,
 * else a query of the business object it belongs to.
 */
public class ObjectQueryFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    public ObjectQueryFactory(String ref) {
        super(ObjectQuery.COMPONENT_TYPE, ref);
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected Configurable createInstance(Object parent) {
        ObjectQuery query;
        // Only the TYPE_SQL value selects an SQL query; an unset type or any other value gives a
        // business-object query.
        if (ObjectQuery.TYPE_SQL.equals(getValue(ObjectQuery.TYPE))) {
            query = new ObjectQuery((String) getValue(ObjectQuery.SQL));
            // The SQL query is given the ref here, while the other branch passes the ref to the
            // constructor.
            query.setRef(getRef());
        } else {
            BusinessObjectDefinition<? extends Persistent> bod;
            // A BusinessObjectDefinition parent is used directly; otherwise the definition is
            // taken from the ref itself.
            if (parent instanceof BusinessObjectDefinition) {
                bod = (BusinessObjectDefinition<? extends Persistent>) parent;
            } else {
                bod = AdfConfiguredProperty.extractBusinessObjectDefinition(getRef());
            }
            query = new ObjectQuery(getRef(), bod);
        }
        for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
            query.setValue(entry.getKey(), entry.getValue());
        }
        return query;
    }
}
