/*
 * Makes a CategoryKey for a linked request and a full Category otherwise, and declares no
 * converter signature.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

public class CategoryConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T newPojoInstance(Persistent src, boolean isLinked,
            Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug("creating a new type:"
                + (isLinked ? CategoryKey.class.getName() : Category.class
                        .getName()));
        // Only isLinked picks the type; the source record is not read here.
        return isLinked ? (T) new CategoryKey() : (T) new Category();
    }
}
