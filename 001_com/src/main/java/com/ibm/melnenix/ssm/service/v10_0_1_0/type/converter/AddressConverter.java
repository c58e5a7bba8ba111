/*
 * Converts a persistent Address into one of two web-service address classes, choosing the class
 * from the stored type string.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.StreetAddress;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.or.Persistent;

public class AddressConverter extends Converter
{
    /**
     * Pairs the model Address with the web-service Address type handled by this converter.
     */
    @Override
    protected Class<?>[] getConverterSignature()
    {
        return new Class<?>[] {
            Address.class,
            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Address.class
        };
    }

    @Override
    public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
    {
        // Only the exact lowercase string pobox gives a POBoxAddress; any other type, null
        // included, gives a StreetAddress. Neither isLinked nor clazz is consulted.
        if ("pobox".equals(((Address)persistent).getType()))
        {
            return (T)new POBoxAddress();
        }
        else
        {
            return (T)new StreetAddress();
        }
    }
}
