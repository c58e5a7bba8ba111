/*
 * Defines the logging setting that turns SQL logging on per server type, stored as a
 * comma-separated list of tokens that are chosen through checkboxes. parseValue reads such a list
 * and tells whether the current process, as given by ServerType.getInstance, is named in it.
 * createControl offers the three tokens and starts from ApplicationProperties.LOG_SQL_STRING.
 */
package com.jalvolio.config.property.log;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.ServerType;

import java.util.StringTokenizer;

public class LogSQLProperty extends PropertyDefinition {
	
	public final static String APP_SERVER = "app";
	public final static String JOB_SERVER = "job";	
	public final static String JOB_SERVER_OLD = "job-old";


	public LogSQLProperty() {
		super("LOTS.log.sql", null);
		setCategory(Message.LOGS);
		setGroup(Message.GENERAL);
		setDescription(MessageAdministration.LOG_SQL);
		setLabel(MessageAdministration.LOG_SQL);
	}


	/**
	 * Returns true at the first token that matches this server: a job server looks for "job",
	 * while integrated, app, telco interface and design console servers look for "app". For
	 * example, "app,job-old" gives true on an app server and false on a job server. "job-old" is
	 * never matched here, and tokens are not trimmed, so "app, job" does not match "job". A null
	 * value, and any server type not listed, give false.
	 */
	static public boolean parseValue(final String value) {
        if (value == null) {
            return false;
        }
		StringTokenizer tokenizer = new StringTokenizer(value, ",");
		ServerType serverType = ServerType.getInstance();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			switch (serverType) {
				case JOB_SERVER :
					if (token.equals(JOB_SERVER)) {
						return true;
					}
					break;
				case INTEGRATED_SERVER :
				case APP_SERVER :
				case TELCO_INTERFACE :
				case DESIGN_CONSOLE:
					if (token.equals(APP_SERVER)) {
						return true;
					}
					break;
			}
		}
		return false;
	}

	@Override
	public FormControl createControl() {
		ButtonGroupControl ctrl = new ButtonGroupControl(getLabel(), false, String.class, ButtonGroupControl.Style.CHECKBOX);
		ctrl.setHelpText(getDescription());
		ctrl.addChoice(APP_SERVER, Message.APPLICATION_SERVER);
		ctrl.addChoice(JOB_SERVER, Message.JOB_SERVER_NEW_JOBS);
		ctrl.addChoice(JOB_SERVER_OLD, Message.JOB_SERVER_OLD_JOBS);
		ctrl.setMode(FormMode.EDIT);
		ctrl.setValue(ApplicationProperties.LOG_SQL_STRING);
		return ctrl;
	}
}
