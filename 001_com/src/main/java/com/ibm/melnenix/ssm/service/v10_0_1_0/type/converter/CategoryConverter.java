/*
 * Converts a category persistent into a CategoryKey when linked, or into a full Category
 * otherwise.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;

public class CategoryConverter extends Converter
{
    /**
     * Gives no pair of model and web-service types, unlike the other converters here.
     */
    @Override
    protected Class<?>[] getConverterSignature()
    {
        return null;
    }

    @Override
    public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
    {
        // The persistent is not read, so every input gets the same choice.
        // ApplicationUserConverter relies on the linked case to collect CategoryKey values.
        ServiceUtility.s_log.debug("creating a new type:" + (isLinked ? CategoryKey.class.getName() : Category.class.getName()));
        return isLinked ? (T)new CategoryKey() : (T)new Category();
    }
}
