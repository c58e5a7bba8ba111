/*
 * Runtime, inherited type annotation that ties a class to its Persistent definition class and a
 * converter, which defaults to the base Converter.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.Converter;
import com.jalvolio.or.Persistent;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface PersistentType {
	Class<? extends Persistent> definitionClass();
	Class<? extends Converter> converterClass() default Converter.class;
}
