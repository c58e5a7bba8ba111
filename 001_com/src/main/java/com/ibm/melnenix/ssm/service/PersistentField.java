/*
 * A runtime-visible annotation that gives a persisted field a name, empty by default, and a mapped
 * flag, which is true by default.
 */
package com.ibm.melnenix.ssm.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PersistentField
{
	String fieldName() default "";
	boolean isMapped() default true;
}
