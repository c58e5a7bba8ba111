/*
 * Reshapes the BRANDING table entirely from the constructor. It queues a schema synchronization,
 * renames the NavbarLogos type to LogosAndImages, copies four old columns into new ones, then
 * drops seventeen obsolete columns. The copy updates are queued before the drops because several
 * source columns, such as PRODUCT_NAME_TOU and NAVBAR_SEPARATOR, are among those dropped. On DB2
 * each drop is followed by a reorg of BRANDING. The handler also opts into pre-persistence
 * initialization.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.DropColumnTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.ReorgTableTask;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom1010010to1001011 extends MultiTaskUpgradeHandler {

	public UpgradeFrom1010010to1001011() {
		super(new Version(10, 1, 0, 0, 10),
				new Version(10, 1, 0, 0, 11));

		boolean isDB2 = DatabaseDialect.getDialect() == DatabaseDialect.DB2;

		// Queued ahead of the updates that fill PRODUCT_NAME_SSM and the other target columns.
		addTask(new SynchronizeSchemaTask(true, true));


		String updateBrandingType = "UPDATE BRANDING SET TYPE = 'LogosAndImages' WHERE TYPE = 'NavbarLogos'";
		addTask(new SQLTask(updateBrandingType, updateBrandingType, true));

		// PRODUCT_NAME_SSM
		String copyProductNameSSM = "UPDATE BRANDING SET PRODUCT_NAME_SSM = PRODUCT_NAME_TOU";
		addTask(new SQLTask(copyProductNameSSM, copyProductNameSSM, true));

		// BROWSER_TITLE_SSM
		String copyBrowserTitleSSM = "UPDATE BRANDING SET BROWSER_TITLE_SSM = BROWSER_TITLE_TOU";
		addTask(new SQLTask(copyBrowserTitleSSM, copyBrowserTitleSSM, true));

		// BRANDING_STYLE
		String copyBrandingStyle = "UPDATE BRANDING SET BRANDING_STYLE = NAVBAR_SEPARATOR";
		addTask(new SQLTask(copyBrandingStyle, copyBrandingStyle, true));

		// CORPORATE_LOGO
		String copyCorporateLogo = "UPDATE BRANDING SET CORPORATE_LOGO = RIGHT_HEADER_LOGO";
		addTask(new SQLTask(copyCorporateLogo, copyCorporateLogo, true));

		// Drop Unused Branding Columns
		dropBrandingColumn("PRODUCT_NAME_TOU", isDB2);
		dropBrandingColumn("BROWSER_TITLE_TOU", isDB2);
		dropBrandingColumn("LEFT_HEADER_LOGO", isDB2);
		dropBrandingColumn("NAVBAR_SEPARATOR", isDB2);
		dropBrandingColumn("NAVBAR_LOGO", isDB2);
		dropBrandingColumn("HEADER_BACKGROUND", isDB2);
		dropBrandingColumn("HEADER_FOREGROUND", isDB2);
		dropBrandingColumn("HEADER_ROLLOVER_BACKGROUND", isDB2);
		dropBrandingColumn("HEADER_ROLLOVER_FOREGROUND", isDB2);
		dropBrandingColumn("APP_MENU_BACKGROUND", isDB2);
		dropBrandingColumn("APP_MENU_FOREGROUND", isDB2);
		dropBrandingColumn("SEARCH_BACKGROUND", isDB2);
		dropBrandingColumn("SEARCH_FOREGROUND", isDB2);
		dropBrandingColumn("HEADER_DROPDOWN_BACKGROUND", isDB2);
		dropBrandingColumn("HEADER_DROPDOWN_FOREGROUND", isDB2);
		dropBrandingColumn("SELECTED_ITEM_BACKGROUND", isDB2);
		dropBrandingColumn("SELECTED_ITEM_FOREGROUND", isDB2);
	}

	/**
	 * Takes a bare column name and prefixes it with BRANDING. When isDB2 is true, every column
	 * gets its own reorg, so seventeen reorgs are queued on DB2.
	 */
	private void dropBrandingColumn(String columnName, boolean isDB2) {
		addTask(new DropColumnTask("BRANDING." + columnName, true));
		if(isDB2) {
			addTask(new ReorgTableTask("BRANDING"));
		}
	}

	/**
	 * Returning true opts this handler into the pre-persistence initialization step.
	 */
	public boolean shouldExecutePrePersistenceInitialization() {
		return true;
	}

}
