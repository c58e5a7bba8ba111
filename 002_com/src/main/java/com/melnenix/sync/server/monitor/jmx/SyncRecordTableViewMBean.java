/*
 * Management interface through which an administration console pages through a sync server's
 * records as open-type tabular data, filtered by a where text with bound values and sorted by
 * parallel column and direction arrays, while getRowCount gives the number of matching rows so a
 * caller can choose first and last.
 */
package com.melnenix.sync.server.monitor.jmx;

import com.melnenix.util.aconsole.jmx.AdminConsoleMBeanIntf;

import java.util.Map;

import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.TabularData;

/**
 * The sync records of a sync server as a table: rows first to last (from 1, inclusive) of the
 * records that match the where text of a {@link SearchCriteria}, in the given order.
 */
public interface SyncRecordTableViewMBean extends AdminConsoleMBeanIntf {

	/** Property: whether the table has the records' messages. */
	String INCLUDE_MESSAGE = "com.ibm.emptoris.dsf.dto.include.message";
	/** Property: how many characters of a message the table has; -1 for all. */
	String MESSAGE_CHARACTERS = "com.ibm.emptoris.dsf.dto.message.characters";

	TabularData getSyncRecordTable(String where, Object[] values, String[] orderBy, Boolean[] orderByAscending,
		Map<String, Object> properties, int first, int last) throws OpenDataException;

	int getRowCount(String where, Object[] values, Map<String, Object> properties);
}
