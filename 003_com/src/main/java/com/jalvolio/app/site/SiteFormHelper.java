/*
 * Registers, in the shared form registry, the FTP site form for sites whose type equals the FTP
 * type. registerForms has to run before such sites are opened for the mapping to apply.
 */
package com.jalvolio.app.site;

import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.file.site.Site;

/**
 * Maps the site types that connect to an FTP server to the form that edits their connection.
 */
public class SiteFormHelper {

	private SiteFormHelper() {
	}

	public static void registerForms() {
		FormRegistry registry = FormRegistry.getInstance();
		registry.registerForm(Site.DEFINITION, Site.TYPE.isEqualTo(Site.TYPE_FTP), FtpSiteForm.class);
	}
}
