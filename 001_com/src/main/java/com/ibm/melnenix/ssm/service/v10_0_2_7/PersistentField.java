package com.ibm.melnenix.ssm.service.v10_0_2_7;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention is required so the annotation can be read by reflection while the program
 * runs.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PersistentField {
 
  /**
   * Name of the field as identified in the OM's class as metadata
   * 
   * @return Name of field corresponding to the OM's class field
   */
  public String fieldName() default "";
  
  
  /**
   * Indicates if the field is also mapped in SSM
   * 
   * @return True if the field is mapped, false otherwise
   */
  public boolean isMapped() default true;
  
  
  /**
   * Field must not be assigned in the SSM class.
   * 
   * @return True if the field must not be assigned to the SSM class
   */
  public boolean skipAutoAssign() default false;
  
}
