/*
 * Base contract giving every console MBean the name it is listed under.
 */
package com.melnenix.util.aconsole.jmx;

/**
 * An MBean shown in the administration console: each one has a display name.
 */
public interface AdminConsoleMBeanIntf {

	String getName();
}
