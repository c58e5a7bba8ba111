/*
 * Writes the comma-joined names of the installed applications into org_applications of every
 * top-level internal organization. It overrides doUpgrade and runs its one SQL task directly
 * instead of queuing it, and any TaskException is rethrown as an UpgradeException.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.TaskException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

import java.util.List;

public class UpgradeFrom100105to100106 extends MultiTaskUpgradeHandler
{
	public UpgradeFrom100105to100106()
	{
		super(new Version(10, 0, 1, 0, 5), new Version(10, 0, 1, 0, 6));
	}

	/**
	 * Init the organization table
	 * 
	 */
	@Override
	public void doUpgrade() throws UpgradeException {
		/**
		 * Enable the top level internal organizations for all installed
		 * applications.
		 * 
		 */
		StringBuilder buf = new StringBuilder();
		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
		for (String appName : installedAppNames) {
			// Each name is followed by a comma, so the joined text always ends with one trailing
			// comma when the list has any names.
			buf.append(appName).append(",");
		}
		
		String apps = buf.toString();
		// toString never returns null, so in practice this test only skips the update when no
		// applications are installed and the text is empty.
		if (apps != null && apps.trim().length() > 0) {
			// Drops the trailing comma, so for the apps A and B the text "A,B," becomes "A,B".
			apps = apps.substring(0, apps.length() - 1);
			// Only rows whose hierarchy entry has type internal_org and no parent are changed, and
			// each one gets the same application list.
			String sql = "update organization_detail set org_applications = '" + apps + "' "
								+ "where organization_detail_id in "
								+ "(select organization_detail_id from hierarchy where hierarchy_type = 'internal_org' and parent_hierarchy_id is null)";
			try {
				new SQLTask(sql, "Enable the top level organizations for all installed applications").doTask();
			} catch (TaskException e) {
				throw new UpgradeException(e);
			}
		}
	}
}
