/*
 * Record table whose rows come from a persistence service built on a given MBean server rather
 * than on this application's database. The MBean server and view name are fixed when the table is
 * created, so showing another server needs a new table. Each load replaces the rows with all
 * records ordered by descending id.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.table;

import com.jalvolio.app.mdm.datasyncserver.monitor.jmx.DsfJmxPersistenceService;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;

import javax.management.MBeanServer;

/**
 * The table of the sync records of one data-sync server, read over JMX from the server's sync
 * record table view (see {@link DsfJmxPersistenceService}), newest first.
 */
public class DsfBaseTable extends com.jalvolio.ui.table.BaseTable {

	private static final long serialVersionUID = 1L;

	private final DsfJmxPersistenceService _ps;

	/**
	 * @param server     the MBean server the data-sync server registered its MBeans on
	 * @param serverName the name of the data-sync server's sync record table view
	 */
	public DsfBaseTable(MBeanServer server, String serverName) {
		super(DataSyncRecord.DEFINITION);
		// Each table owns its own persistence service over the server and view name it was given.
		_ps = new DsfJmxPersistenceService(server, serverName);
	}

	/** The name of the attribute whose column shows the synchronized entity. */
	public String getEntityAttributeName() {
		// Returns the name of DataSyncRecord's entity type attribute, which cell providers can use
		// to locate the entity column.
		return DataSyncRecord._ENTITY__TYPE.getName();
	}

	/** Reads the records again from the server. */
	public void load() throws RMException {
		ObjectQuery<DataSyncRecord> query = DataSyncRecord.select();
		// Sorting is by id alone, so records with ids 5, 9 and 7 are shown as 9, 7, 5.
		query.orderBy(DataSyncRecord.ID, SortDirection.DESCENDING);
		// The query runs through the table's JMX-backed persistence service, so it reads the
		// server's sync record table view.
		ObjectList<DataSyncRecord> records = _ps.getInternalPersistenceService().getObjects(query);
		// Replaces all rows from any earlier load.
		setObjects(records);
	}
}
