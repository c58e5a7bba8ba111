/*
 * Lists ClusterEvent records by creation date, event type, broadcast type, originating node and
 * event data. The cluster, which ClusterEventForm shows, is not a column here.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.system.ClusterEvent;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the events broadcast in a cluster.
 */
public class ClusterEventTable extends BaseTable
{
    public ClusterEventTable()
    {
        super(ClusterEvent.DEFINITION);
        addColumn(ClusterEvent.CREATION_DATE, true);
        addColumn(ClusterEvent.EVENT_TYPE);
        addColumn(ClusterEvent.BROADCAST_TYPE);
        addColumn(ClusterEvent.ORIGINATING_NODE);
        addColumn(ClusterEvent.EVENT_DATA);
        // Events are written by the cluster only.
        removeInsertAction();
    }
}
