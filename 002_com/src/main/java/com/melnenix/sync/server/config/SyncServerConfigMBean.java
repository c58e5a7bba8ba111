/*
 * Declares the purge settings as a DynamicMBean, so the monitor reads them through the generic
 * attribute calls rather than through getters found by name.
 */
package com.melnenix.sync.server.config;

import com.melnenix.util.aconsole.jmx.AdminConsoleMBeanIntf;

import javax.management.DynamicMBean;

/**
 * Management view of the sync server settings. Its attributes carry the names of the settings'
 * properties ({@link #PURGE_AGE}, {@link #PURGE_AGE_UNITS}, {@link #PURGE_ENABLED}).
 */
public interface SyncServerConfigMBean extends AdminConsoleMBeanIntf, DynamicMBean {

	/**
	 * Each constant serves both as the system property read at startup and as the JMX attribute
	 * name, so changing one changes both.
	 */
	String PURGE_AGE = "com.ibm.melnenix.dsf.audit.table.purge.age";
	String PURGE_AGE_UNITS = "com.ibm.melnenix.dsf.audit.table.purge.age.units";
	String PURGE_ENABLED = "com.ibm.melnenix.dsf.audit.table.purge.enabled";

	int getPurgeAge();

	AuditTablePurgeTimeUnit getPurgeAgeUnits();

	boolean isPurgeEnabled();
}
