/*
 * Stand-in for com.ibm.websphere.management.AdminService, the administrative service of a
 * WebSphere application server process. On Tomcat it is a plain service over this JVM's platform
 * MBean server: queries and operations go to the MBeans registered there (so a query for WebSphere
 * server MBeans finds none), the process is named as the JVM names itself ("pid@host"), and node
 * and cell are the local host. The class is public, with public methods, because the application
 * also calls them by reflection.
 */
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * WebSphere's AdminService answers for the server process: its process name (such as server1),
 * node and cell come from the server configuration. Here the process name is the JVM's "pid@host",
 * and node and cell are both the host name.
 */
public class AdminService {

    private final MBeanServer _mbeanServer = ManagementFactory.getPlatformMBeanServer();

    AdminService() {
    }

    public Set<ObjectInstance> queryMBeans(ObjectName name, QueryExp query) {
        return _mbeanServer.queryMBeans(name, query);
    }

    public Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
            throws InstanceNotFoundException, MBeanException, ReflectionException {
        return _mbeanServer.invoke(name, operationName, params, signature);
    }

    public String getProcessName() {
        return ManagementFactory.getRuntimeMXBean().getName();
    }

    public String getNodeName() {
        return getLocalHostName();
    }

    public String getCellName() {
        return getLocalHostName();
    }

    private static String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
