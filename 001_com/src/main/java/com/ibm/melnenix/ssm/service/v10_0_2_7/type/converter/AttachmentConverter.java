/*
 * Makes an AttachmentKey when a linked form is requested and an AttachmentDescriptor otherwise; no
 * converter signature is declared.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.AttachmentDescriptor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AttachmentKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

public class AttachmentConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T newPojoInstance(Persistent src, boolean isLinked,
            Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug("creating a new type:"
                + (isLinked ? AttachmentKey.class.getName()
                        : AttachmentDescriptor.class.getName()));
        // isLinked is the only input that matters; src and clazz are not read.
        return isLinked ? (T) new AttachmentKey()
                : (T) new AttachmentDescriptor();
    }
}
