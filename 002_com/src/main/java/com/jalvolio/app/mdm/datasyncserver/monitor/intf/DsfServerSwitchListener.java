/*
 * Callback interface whose single method is called when a server switch happens.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.intf;

/**
 * Told when the monitor switches over to another node of a data-sync server.
 */
public interface DsfServerSwitchListener {

	void onServerSwitch();
}
