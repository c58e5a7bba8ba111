package com.melnenix.sync.server.monitor.jmx.registry;

import java.lang.management.ManagementFactory;

/**
 * The {@link DsfJmxRegistry} of the MBean server of this JVM, where the sync server of this
 * application registers its MBeans.
 */
public final class DsfJmxRegistryFactory {

	private static final DsfJmxRegistry s_instance = new GenericDsfJmxRegistry(ManagementFactory.getPlatformMBeanServer());

	private DsfJmxRegistryFactory() {
	}

	public static DsfJmxRegistry getInstance() {
		return s_instance;
	}
}
