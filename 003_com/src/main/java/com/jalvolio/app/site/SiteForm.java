/*
 * Builds the base site form: one general information group holding the site name and type
 * controls, laid out in the order they are added.
 */
package com.jalvolio.app.site;

import com.jalvolio.file.site.Site;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form of a file site: its name and type. The forms of the site types that connect to a server (see
 * SiteFormHelper) add the connection parameters.
 */
public class SiteForm extends BaseForm {

	public SiteForm() {
		super(Site.DEFINITION);
		addGroup(Message.GENERAL_INFO);
		addControl(Site.NAME);
		addControl(Site.TYPE);
	}
}
