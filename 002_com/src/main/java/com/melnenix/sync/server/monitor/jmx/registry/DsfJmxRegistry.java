/*
 * Contract for finding the data-sync framework's MBeans by type on one MBean server, and for
 * handing out that server so callers can read or invoke the names found.
 */
package com.melnenix.sync.server.monitor.jmx.registry;

import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Finds the MBeans of the data-sync framework on an MBean server by their type.
 */
public interface DsfJmxRegistry {

	/** The domain under which a sync server registers its MBeans. */
	String DOMAIN = "com.melnenix.dsf";

	/**
	 * The names of the MBeans of a type: of exactly that class for a class, of any implementation
	 * for an interface.
	 */
	Set<ObjectName> lookupByType(Class<?> type);

	MBeanServer getMBeanServer();
}
