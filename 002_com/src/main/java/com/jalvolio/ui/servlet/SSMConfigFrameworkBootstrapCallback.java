/*
 * Bootstrap callback for the SSM configuration framework that starts a system shutdown on failure,
 * passing the failure's cause or null, and ignores success.
 */
package com.jalvolio.ui.servlet;

import com.ibm.ssm.config.mgmt.client.CallbackResult;
import com.ibm.ssm.config.mgmt.client.bootstrap.ConfigFrameworkBootstrapCallback;

public class SSMConfigFrameworkBootstrapCallback implements ConfigFrameworkBootstrapCallback {
	
	public void onFailure(CallbackResult cr) {
		ShutdownService.initiateSystemShutdown(cr == null ? null : cr.getCause());
	}

	public void onSuccess(CallbackResult cr) {}
}
