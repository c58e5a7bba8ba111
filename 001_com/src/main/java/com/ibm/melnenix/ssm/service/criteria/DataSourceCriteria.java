/*
 * Finds a data source by its key. The query runs against the data source definition and leaves out
 * logically deleted rows by default.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;

/**
 * Query criteria over data sources, always one match on the data source name from the key, null
 * included.
 */
public class DataSourceCriteria extends BusinessObjectCriteria {

    @SuppressWarnings("unused")
    private DataSourceCriteria() {
        super(DataSource.DEFINITION);
    }

    public DataSourceCriteria(DataSourceKey dataSource) throws RMException {
        this();
        // There is no internal-id branch; the name is the only field read from the key.
        getCriteria().getWheres().add(new WhereMatchesString(DataSource.NAME.getFullName(), dataSource.getName()));

    }
}
