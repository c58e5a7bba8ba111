/*
 * Runtime field annotation giving an optional persisted field name and whether the field is
 * mapped.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PersistentField {
	String fieldName() default "";
	boolean isMapped() default true;
	
}
