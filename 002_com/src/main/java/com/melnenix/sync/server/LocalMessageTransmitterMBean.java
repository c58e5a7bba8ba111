package com.melnenix.sync.server;

/**
 * Management view of a transmitter that delivers to a client in the same JVM.
 */
public interface LocalMessageTransmitterMBean extends MessageTransmitterMBean {
}
