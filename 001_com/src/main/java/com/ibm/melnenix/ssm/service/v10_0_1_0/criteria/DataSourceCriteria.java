package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.DataSourceKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;

/**
 * Criteria for DataSource objects, matched by name; logically deleted data sources are excluded.
 */
public class DataSourceCriteria
    extends BusinessObjectCriteria
{

/**
 * Constructs a data source criteria with the specified business object definition.
 */
private DataSourceCriteria()
{
   super(false,DataSource.DEFINITION);
}

/**
 * Constructs a data source criteria for retrieving the specified DataSource object.
 *
 * @param dataSource Identifies the DataSource object to retrieve.
 *
 * @exception RMException Exception thrown when error occurs.
 */

public DataSourceCriteria(DataSourceKey dataSource)
   throws RMException
{
  this();
  // The name is the sole clause, so the result holds every data source with that name, with no
  // other filter.
  getCriteria().getWheres().add(new WhereMatchesString(DataSource.NAME.getFullName(),dataSource.getName()));
}

}
