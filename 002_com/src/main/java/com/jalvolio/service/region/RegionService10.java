/*
 * Exposes create, read, update and delete on regions in the same pattern as the user service. Each
 * method passes its String arguments to setValue under keys of the same name, then calls the
 * matching no-argument do method and returns its String result. Create takes no locator, while
 * read, update and delete take one. Read takes additionalAttributesToReturn where the others take
 * additionalData, and delete stages only the credentials and the locator.
 */
package com.jalvolio.service.region;

import com.jalvolio.model.Region;
import com.jalvolio.service.AbstractWebService;

public class RegionService10 extends AbstractWebService<Region> {
	public RegionService10() {
		super(com.jalvolio.model.mdm.Region.DEFINITION,"com.jalvolio.app.mdm.region.RegionForm");
	}

	public String createRegion(String user,String password,String code,String description,String name,String parent, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("code", code);
		setValue("description", description);
		setValue("name", name);
		// parent is passed on as a plain String; no lookup or check is made in this class.
		setValue("parent", parent);
		setValue("additionalData", additionalData);
		return doCreate();
	}
	
	public String readRegions(String user,String password,String locator,String code,String description,String name,String parent,String additionalAttributesToReturn) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("code", code);
		setValue("description", description);
		setValue("name", name);
		setValue("parent", parent);
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
	}
	
	public String updateRegion(String user,String password,String locator,String code,String description,String name,String parent, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("code", code);
		setValue("description", description);
		setValue("name", name);
		setValue("parent", parent);
		setValue("additionalData", additionalData);
		return doUpdate();
	}
	
	public String deleteRegion(String user,String password,String locator) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
