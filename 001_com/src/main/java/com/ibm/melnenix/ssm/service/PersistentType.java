/*
 * A runtime-visible, inherited annotation that ties a class to a Persistent definition class, an
 * optional Converter class (which defaults to Converter itself) and pseudo-custom attribute names,
 * which ServiceUtility.getPseudoCustomAttributes reads.
 */
package com.ibm.melnenix.ssm.service;

import com.ibm.melnenix.ssm.service.type.converter.Converter;
import com.jalvolio.or.Persistent;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface PersistentType
{
    Class<? extends Persistent> definitionClass();
    Class<? extends Converter> converterClass() default Converter.class;
    String[] pseudoCustomAttributes() default {};
}
