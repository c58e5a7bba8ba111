/*
 * Implements type lookup by scanning every MBean the wrapped server has registered and matching
 * each one either by an interface instance check or by its exact class name from the MBean info.
 */
package com.melnenix.sync.server.monitor.jmx.registry;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * {@link DsfJmxRegistry} over any MBean server, local or remote.
 */
public class GenericDsfJmxRegistry implements DsfJmxRegistry {

	private static final Logger s_log = Logger.getLogger(GenericDsfJmxRegistry.class.getName());

	private final MBeanServer mbeanServer;

	public GenericDsfJmxRegistry(MBeanServer mbeanServer) {
		this.mbeanServer = mbeanServer;
	}

	@Override
	public MBeanServer getMBeanServer() {
		return mbeanServer;
	}

	@Override
	public Set<ObjectName> lookupByType(Class<?> type) {
		Set<ObjectName> result = new LinkedHashSet<ObjectName>();
		// The null name and null query select every registered MBean in every domain, so the cost
		// of a lookup grows with the server's whole registry.
		for (ObjectName name : mbeanServer.queryNames(null, null)) {
			try {
				boolean match = type.isInterface() ? mbeanServer.isInstanceOf(name, type.getName())
					: type.getName().equals(mbeanServer.getMBeanInfo(name).getClassName());
				if (match) {
					result.add(name);
				}
			} catch (JMException e) {
				// unregistered meanwhile, or not readable: not one of ours
				s_log.debug("Skipping MBean " + name + ": " + e.getMessage());
			}
		}
		return result;
	}
}
