package com.melnenix.sync.server.monitor;

import com.melnenix.util.aconsole.jmx.AdminConsoleMBeanIntf;

/**
 * Management view of how often each DTO class was built.
 */
public interface DtoMonitorMBean extends AdminConsoleMBeanIntf {

	/** One line per DTO class: "class: builds=n, failures=n, average ms=n". */
	String[] getDtoAccessStats();
}
