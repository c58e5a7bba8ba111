/*
 * Assigns region_id in country for four named countries. For each one it looks up the region's
 * HIERARCHY_ID from its code, then runs the update directly inside doUpgrade instead of queuing
 * tasks.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.log.Logger;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101000to101001 extends MultiTaskUpgradeHandler {
    /**
     * Ends with an opening quote; updateRegion appends the code and the closing quote.
     */
    private static final String s_selectSql = "select HIERARCHY_ID from HIERARCHY where HIERARCHY_TYPE = 'region' and code = '";
    private static final String s_updateSql = "update country set region_id = ? where name = ?";
    public static final Logger s_log = Logger.getLogger(UpgradeFrom101000to101001.class.getName());
    public UpgradeFrom101000to101001() {
        super(new Version(10, 1, 0, 0, 0), new Version(10, 1, 0, 0, 1));
    }
    public void doUpgrade() throws UpgradeException {

        // Assign the correct region to these countries
        String[] countries = { "Democratic People's Republic of Korea", "Dominica", "Dominican Republic", "Iran (Islamic Republic of)" };

        // Paired by index with countries, so both arrays must keep the same length and order. For
        // example, Dominica and Dominican Republic both get the id found for code 029.
        String[] regions = {"030", "029", "029", "145"};

        for(int i = 0; i < countries.length; i++) {
            updateRegion(countries[i],regions[i]);
        }
    }

    private void updateRegion(String country, String regionCode) {

        ResultSet rs = JDBCUtil.executeQuery(s_selectSql + regionCode + "'");

        // There should only be one, if more than one is returned update script needs to be reviewed!
        if (rs.getRowCount() == 1) {

            Row row = rs.getRow(0);
            int region_id = row.getInt(0);

            JDBCUtil.executeUpdate(s_updateSql, new Object[]{region_id, country});

        } else {
            // A code with no match or with several matches is only logged, and that country keeps
            // its current region_id.
            s_log.error("Unable to find Region for Region Code: " + regionCode);
        }
    }
}
