/*
 * Finds a data source by its name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;

public class DataSourceCriteria extends BusinessObjectCriteria {
	
	private DataSourceCriteria() {
		super(DataSource.DEFINITION);
	}

	public DataSourceCriteria(DataSourceKey dataSource) throws RMException {
		this();
		// The name is matched as given, even when it is null or empty.
		getCriteria().getWheres().add(new WhereMatchesString(DataSource.NAME.getFullName(), dataSource.getName()));
	}
}
