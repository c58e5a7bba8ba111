/*
 * Converts pm Milestone business objects into the v10 web-service Milestone, or into a
 * MilestoneKey when the reference is linked, and derives the status text through the base class.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.MilestoneKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.or.Persistent;

@SuppressWarnings( "unchecked" )
public class MilestoneConverter extends Converter {

	@Override
	protected Class<?>[] getConverterSignature() {
		return new Class[] { Milestone.class,com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone.class };
	}

	protected void setStatus( final Milestone mdmMilestone,
			final com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone wsMilestone ) {
		// The status text comes from the base class's resolveStatus, which is given both the
		// milestone and its raw status.
		wsMilestone.setStatus( resolveStatus( mdmMilestone, mdmMilestone.getStatus() ) );
	}

	@Override
	public <T> T newPojoInstance( final Persistent persistent, final boolean isLinked, final Class<T> clazz )
			throws RMException {
		ServiceUtility.s_log.debug( "creating a new type:" + ( isLinked ? MilestoneKey.class.getName()
				: com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone.class.getName() ) );
		// Linked references get only the key type; ConverterFactory.convert then fills whichever
		// instance is returned.
		return isLinked ? (T) new MilestoneKey() : (T) new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Milestone();
	}
}
