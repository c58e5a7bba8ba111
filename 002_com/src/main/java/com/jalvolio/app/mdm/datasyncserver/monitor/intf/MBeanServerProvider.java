/*
 * Single-method interface through which monitor nodes share one source of MBean server access.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.intf;

import javax.management.MBeanServer;

/**
 * Gives the MBean server on which a data-sync server's MBeans are monitored.
 */
public interface MBeanServerProvider {

	MBeanServer getMBeanServer();
}
