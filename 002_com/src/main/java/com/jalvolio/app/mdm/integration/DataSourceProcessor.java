package com.jalvolio.app.mdm.integration;

import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.Persistent;

/**
 * Processes the records of one data source: carries a changed record over to the data sources that
 * subscribe to it, creates the copy of a master record in a target data source, and writes a
 * record to the data-sync channel of its data source. {@link DataSourceProcessorFactory} picks the
 * processor for a data source.
 */
public interface DataSourceProcessor<T extends Persistent> {

	/**
	 * Carries the changed record over to where its data source's rules send it.
	 */
	void process(T object) throws Exception;

	/**
	 * Creates the copy of a master record in the target data source.
	 */
	T create(T masterObject, DataSource targetDataSource) throws Exception;

	/**
	 * Copies the changed fields of the source record onto the target record (of another data
	 * source).
	 *
	 * @return whether the target changed
	 */
	boolean update(T source, T target) throws Exception;

	/**
	 * Sends the record to the data-sync channel of its data source, when it has one.
	 */
	void writeToQueue(T object) throws RMException;

	/**
	 * Whether changes the processor makes are recorded as field tracking.
	 */
	void setEnableFieldTracking(boolean enableFieldTracking);
}
