/*
 * Runtime annotation naming a Persistent definition class, a converter class that defaults to
 * Converter itself, and pseudo custom attribute names; @Inherited lets subclasses of an annotated
 * class report it too.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2;

import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.Converter;
import com.jalvolio.or.Persistent;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface PersistentType {
  Class<? extends Persistent> definitionClass();

  Class<? extends Converter> converterClass() default Converter.class;

  String[] pseudoCustomAttributes() default {};

}
