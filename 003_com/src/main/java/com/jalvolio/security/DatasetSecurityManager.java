package com.jalvolio.security;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

/**
 * Keeps the objects of a business object type apart by data set (application account): limits
 * queries to the data set of the session, fills in the data set of new objects and tells the
 * data set an object belongs to.
 */
public interface DatasetSecurityManager
{
    /**
     * @param current the where clause of the query, or null
     * @return the restriction to add to the query for the data set of the session, or null for none
     */
    Expression getDatasetExpression(Expression current);

    /**
     * Fills in the data set of a new object.
     */
    void setDefaults(Persistent object);

    /**
     * @return the application account the object belongs to, or null
     */
    ApplicationAccount getApplicationAccount(Persistent object);

    /**
     * @return the attribute that holds the data set of an object, or null
     */
    Attribute getDatasetAttribute();

    /**
     * @return true when objects may also belong to no data set
     */
    boolean isOptional();
}
