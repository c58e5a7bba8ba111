/*
 * Supplies the SQL and parameters for a BulkDataMover that copies rows of adf_configured_property
 * into adf_configured_property_bak. The select reads the seven COLUMNS of rows whose data column
 * is null, for the chosen groups. The insert writes those seven values in the same order, then the
 * version id and a new id from the backup table's sequence. getSelectSQL and getSelectParameters
 * both derive from getGroupIds, so the number of placeholders matches the number of ids.
 */
package com.jalvolio.version;

import com.jalvolio.jdbc.BulkDataMover;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfConfiguredPropertyBackup;
import com.jalvolio.security.GroupManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the configured properties without data (blobs) of one group, or of all groups of the
 * application when the group id is 0, into the backup table under a configuration version. The
 * properties with data are copied object by object (see BackupManager).
 */
public class ConfiguredPropertyBulkDataMover extends BulkDataMover
{
    /**
     * Shared by the select and the insert, so column i of a selected row is parameter i of the
     * insert; setInsertParameters depends on this order.
     */
    private static final String COLUMNS = "action, base_value, component_type, current_value, group_id, prop_name, ref";

    private final long _versionId;
    private final long _groupId;
    /**
     * The sequence name is read from the backup definition once per mover and used to draw a new
     * id for each inserted row.
     */
    private final String _sequenceName = AdfConfiguredPropertyBackup.DEFINITION.getSequenceGeneratorValue();

    public ConfiguredPropertyBulkDataMover(long versionId, long groupId)
    {
        _versionId = versionId;
        _groupId = groupId;
    }

    protected String getSelectSQL()
    {
        StringBuffer sql = new StringBuffer("select " + COLUMNS + " from adf_configured_property where "
            + AdfConfiguredProperty.DATA.getMapping() + " is null and group_id ");
        // With group 3 the where clause ends in "group_id = ?"; with 0 and groups 1, 2 and 5 it
        // ends in "group_id in (?, ?, ?)".
        if (_groupId != 0)
        {
            sql.append("= ?");
        }
        else
        {
            sql.append("in (");
            for (int i = 0; i < getGroupIds().size(); i++)
                sql.append(i == 0 ? "?" : ", ?");
            sql.append(")");
        }
        return sql.toString();
    }

    protected Object[] getSelectParameters()
    {
        return getGroupIds().toArray();
    }

    protected String getInsertSQL()
    {
        return "insert into adf_configured_property_bak (" + COLUMNS + ", configuration_version_id, "
            + AdfConfiguredPropertyBackup.ID.getMapping() + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    protected void setInsertParameters(PreparedStatement insert, ResultSet row) throws SQLException
    {
        insert.setString(1, row.getString(1));
        insert.setString(2, row.getString(2));
        insert.setString(3, row.getString(3));
        insert.setString(4, row.getString(4));
        // group_id, the fifth column, is the only numeric value among the copied columns.
        insert.setLong(5, row.getLong(5));
        insert.setString(6, row.getString(6));
        insert.setString(7, row.getString(7));
        insert.setLong(8, _versionId);
        // Each backup row gets a fresh sequence id instead of the source row's id.
        insert.setLong(9, SequenceManager.getInstance().getNextSequence(_sequenceName));
    }

    private List<Long> getGroupIds()
    {
        List<Long> groupIds = new ArrayList<Long>();
        // Group 0 means every group that GroupManager lists, read again on each call.
        if (_groupId != 0)
            groupIds.add(Long.valueOf(_groupId));
        else
            groupIds.addAll(GroupManager.getInstance().getGroupIdList());
        return groupIds;
    }
}
