/*
 * Two runtime parameters of type LONG that queries and rules can refer to by key. Each computes
 * its value anew on every call to resolve(). The manually entered one always yields null. The
 * master one looks up the data source named "Master" and yields its id, or null when none exists.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.expression.RuntimeParameter;

/**
 * Runtime parameters that stand for the data sources of records in queries and rules.
 */
public final class DataSourceRuntimeParamters {

	/**
	 * Private, so the holder class is never instantiated; only its nested parameter classes are
	 * used.
	 */
	private DataSourceRuntimeParamters() {
	}

	/**
	 * The data source of manually entered records: they have none, so the parameter resolves to
	 * null.
	 */
	public static final class ManuallyEnteredDataSourceRuntimeParameter extends RuntimeParameter {

		public ManuallyEnteredDataSourceRuntimeParameter() {
			super("@datasource.manually.entered.id", MessageVSM.MANUALLY_ENTERED_DATA_SOURCE, SimpleType.LONG);
		}

		@Override
		public Object resolve() {
			return null;
		}
	}

	/**
	 * The id of the "Master" data source; null when it does not exist.
	 */
	public static final class MasterDataSourceRuntimeParameter extends RuntimeParameter {

		public MasterDataSourceRuntimeParameter() {
			super("@datasource.master.id", MessageVSM.MASTER_DATA_SOURCE, SimpleType.LONG);
		}

		@Override
		public Object resolve() {
			// Looked up on every resolve, so a Master data source that is later renamed or deleted
			// yields null rather than a stale id.
			DataSource master = DataSource.findByName("Master");
			return (master == null) ? null : master.getId();
		}
	}
}
