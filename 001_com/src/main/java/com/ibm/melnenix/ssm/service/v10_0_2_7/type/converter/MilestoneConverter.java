/*
 * Converts milestone business objects, building a MilestoneKey when linked and a full v10
 * Milestone otherwise. Its signature pair lets the base class route a pojo setStatus to the method
 * here, which reports "deleted" through resolveStatus when the record state calls for it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.MilestoneKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.or.Persistent;

/**
 * Milestone Web Service Type Converter
 * Automates BusinessObject to POJO conversion.
 */
public class MilestoneConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[]{Milestone.class,
                           com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone.class};
    }

    /**
     * Found reflectively by its name and the Milestone pair of types; the business object's own
     * status passes through resolveStatus before it is set.
     */
    protected void setStatus(final Milestone mdmMilestone, final com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone wsMilestone) {
            wsMilestone.setStatus(resolveStatus(mdmMilestone, mdmMilestone.getStatus()));
    }

    @Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug(
            "creating a new type:" +
            (isLinked ? MilestoneKey.class.getName() : com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone.class.getName()));
        return isLinked ?
        				(T) new MilestoneKey() : (T) new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone();
    }
}
