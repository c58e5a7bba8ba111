/*
 * Converts Contract records, always to a ContractKey.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ContractKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.or.Persistent;

public class ContractConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[] { Contract.class, ContractKey.class };
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T newPojoInstance(Persistent src, boolean isLinked,
            Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug("creating a new type:" + ContractKey.class.getName());
        // isLinked and clazz are ignored, so an unlinked request also gets a ContractKey.
        return (T) new ContractKey();
    }
}
