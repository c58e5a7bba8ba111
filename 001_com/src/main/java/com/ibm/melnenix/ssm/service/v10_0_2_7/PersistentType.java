/*
 * A runtime annotation, and @Inherited, so a subclass of an annotated class reports it too. It
 * names a persistent definition class, a converter that defaults to Converter.class, and pseudo
 * custom attribute names that default to an empty array.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7;

import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.Converter;
import com.jalvolio.or.Persistent;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface PersistentType {
  
  public Class<? extends Persistent> definitionClass();
  public Class<? extends Converter> converterClass() default Converter.class;
  public String[] pseudoCustomAttributes() default {};
  
  
}
