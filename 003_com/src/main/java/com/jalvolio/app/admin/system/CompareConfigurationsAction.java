/*
 * Data action on the configuration-backup table that compares the two selected backups. It reads
 * each backup's rows from adf_configured_property_bak into a map keyed by group, component type,
 * ref and name. It then merges the keys of both maps and builds a table, shown in a dialog, of the
 * properties that differ or exist in only one backup. resetState keeps the action enabled only
 * when exactly two rows are selected, and actionPerformed relies on that.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.metadata.AdfConfigurationVersion;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.util.ResourcePath;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Compares two configuration backups: lists each configured property (group, component type, ref
 * and name) whose value differs between them or that only one of them has.
 */
public class CompareConfigurationsAction extends DataAction
{
    private static final Logger s_log = Logger.getLogger(CompareConfigurationsAction.class.getName());

    /**
     * Takes one parameter, the backup id. The column order matters because readProperties reads
     * the result by position.
     */
    private static final String SELECT_PROPERTIES = "select group_id, component_type, ref, prop_name, current_value"
            + " from adf_configured_property_bak where configuration_version_id = ?";

    public CompareConfigurationsAction()
    {
        super(AdfConfigurationVersion.DEFINITION, MessageAdministration.COMPARE, MessageAdministration.COMPARES_TWO_CONFIGURATIONS,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "compare"), true, false);
    }

    /**
     * Two backups, and only two, can be compared.
     */
    @Override
    public void resetState()
    {
        setEnabled(getTable() != null && getTable().getSelectedObjects().size() == 2);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Exactly two objects are selected here, as resetState ensures. first and second follow
        // the order of getSelectedObjects.
        List selected = getTable().getSelectedObjects();
        AdfConfigurationVersion first = (AdfConfigurationVersion) selected.get(0);
        AdfConfigurationVersion second = (AdfConfigurationVersion) selected.get(1);

        Map<String, String[]> firstValues;
        Map<String, String[]> secondValues;
        try
        {
            // Both backups are read before any table is built. An SQL error in either one is
            // logged and shown in an error dialog, and the method returns without a result.
            firstValues = readProperties(first.getId());
            secondValues = readProperties(second.getId());
        }
        catch (SQLException ex)
        {
            s_log.error(ex);
            new ErrorDialog(ex).setVisible(true);
            return;
        }

        BaseTable table = new BaseTable() {
        };
        table.addColumn(Message.GROUP);
        table.addColumn(MessageAdministration.COMPONENT_TYPE);
        table.addColumn(MessageAdministration.REF);
        table.addColumn(Message.PROPERTY);
        table.addColumn(new Message(first.toDisplay()));
        table.addColumn(new Message(second.toDisplay()));
        table.setQueriesVisible(false);

        // Group ids are turned into names through the groups and roles known to GroupManager. An
        // id not found there is shown as the raw number.
        Map<Long, String> groupNames = new HashMap<Long, String>();
        for (Group group : GroupManager.getInstance().getGroupsAndRoles())
        {
            groupNames.put(group.getId(), group.getName());
        }

        // The union of both key sets, sorted as strings, fixes the row order. String sorting puts
        // group id "10" before "9".
        TreeSet<String> keys = new TreeSet<String>(firstValues.keySet());
        keys.addAll(secondValues.keySet());
        List<BaseTableRow> rows = new ArrayList<BaseTableRow>();
        for (String key : keys)
        {
            String[] a = firstValues.get(key);
            String[] b = secondValues.get(key);
            String valueA = a == null ? null : a[4];
            String valueB = b == null ? null : b[4];
            // A property present in both backups with equal values, two nulls included, gives no
            // row.
            if (a != null && b != null && (valueA == null ? valueB == null : valueA.equals(valueB)))
            {
                continue;
            }
            // The descriptive columns come from whichever backup has the property, and from the
            // first backup when both do.
            String[] property = a != null ? a : b;
            BaseTableRow row = new BaseTableRow(table);
            String groupName = groupNames.get(Long.valueOf(property[0]));
            row.addValue(groupName != null ? groupName : property[0]);
            row.addValue(property[1]);
            row.addValue(property[2]);
            row.addValue(property[3]);
            // A property absent from a backup shows as an empty string, while a stored null value
            // is passed on as null.
            row.addValue(a == null ? "" : valueA);
            row.addValue(b == null ? "" : valueB);
            rows.add(row);
        }
        table.setRows(rows);

        BaseDialog dialog = new BaseDialog(MessageAdministration.CONFIGURATION_DIFF, 1200, 600, true, Buttons.OK);
        dialog.setContent(table);
        dialog.setVisible(true);
    }

    /**
     * The properties of a backup by "group|type|ref|name", each as {group id, component type, ref,
     * name, value}.
     */
    private static Map<String, String[]> readProperties(Long versionId) throws SQLException
    {
        Map<String, String[]> properties = new TreeMap<String, String[]>();
        Connection con = PersistenceService.getInstance().getConnection();
        PreparedStatement stmt = con.prepareStatement(SELECT_PROPERTIES);
        try
        {
            stmt.setLong(1, versionId.longValue());
            ResultSet rs = stmt.executeQuery();
            try
            {
                while (rs.next())
                {
                    // The group id is read with getLong, so a NULL group becomes "0". The value
                    // stays at index 4, which is the field actionPerformed compares.
                    String[] property = new String[] {String.valueOf(rs.getLong(1)), rs.getString(2), rs.getString(3),
                            rs.getString(4), rs.getString(5)};
                    // Keys join the four identifying fields with "|". For example, group 3, type
                    // "query", ref "q1" and name "sql" give "3|query|q1|sql".
                    properties.put(property[0] + "|" + property[1] + "|" + property[2] + "|" + property[3], property);
                }
            }
            finally
            {
                // The result set is closed before the statement, each in its own finally block,
                // even when reading fails.
                rs.close();
            }
        }
        finally
        {
            stmt.close();
        }
        return properties;
    }
}
