/*
 * Converts program business objects, always into a ProgramKey whatever isLinked and clazz say. Its
 * signature pairs Program with ProgramKey, but it declares no setter-named methods, so the base
 * class copies every field with the default assignment.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProgramKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Program;
import com.jalvolio.or.Persistent;

/**
 * Program Web Service Type Converter
 * Automates BusinessObject to POJO conversion.
 */
public class ProgramConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[]{Program.class,
                           ProgramKey.class};
    }

    @Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug("creating a new type:" + ProgramKey.class.getName());
        return (T) new ProgramKey();
    }
}
