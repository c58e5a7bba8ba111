/*
 * Subclass that exposes the common message constants under the service package.
 */
package com.ibm.melnenix.ssm.service;

public class MessageWS  extends com.ibm.melnenix.ssm.service.common.MessageWS {

	
}
