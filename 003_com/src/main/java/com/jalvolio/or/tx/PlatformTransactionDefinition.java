/*
 * Builds a Spring transaction definition from a propagation behavior constant handed straight to
 * DefaultTransactionDefinition, and logs that value when the CC log switch is on.
 */
package com.jalvolio.or.tx;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;

import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * A DefaultTransactionDefinition created with the given propagation behavior.
 */
public final class PlatformTransactionDefinition extends DefaultTransactionDefinition {
	
	private static final Logger s_log = Logger.getLogger(PlatformTransactionDefinition.class);
	
	private static final long serialVersionUID = 1L;
	
	
	public PlatformTransactionDefinition(int propagationRequiresNew) {
		super(propagationRequiresNew);
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz PlatformTransactionDefinition()-" + propagationRequiresNew);
	}
}
