/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings. What an application implements to learn whether the framework started for it.
 */
package com.ibm.ssm.config.mgmt.client.bootstrap;

import com.ibm.ssm.config.mgmt.client.CallbackResult;

public interface ConfigFrameworkBootstrapCallback {

    void onSuccess(CallbackResult result);

    void onFailure(CallbackResult result);
}
