/*
 * Annotation readable by reflection at runtime, holding a field name plus isMapped, default true,
 * and skipAutoAssign, default false.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PersistentField {
  String fieldName() default "";

  boolean isMapped() default true;

  boolean skipAutoAssign() default false;
}
