/*
 * Defines one shared group whose members are internal users with the SLM suite application
 * enabled. isDynamicMember tests one loaded user and getDynamicExpression expresses the same two
 * conditions as a query, so both must change together.
 */
package com.jalvolio.app.security.group.slm;

import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.expression.Expression;

/**
 * Default values for SLM internal user
 *
 */
public class SLMDefaultInternalUserGroup
  extends BaseApplicationGroup
{
  /**
   * Built once when the class loads; the private constructor makes getInstance the only way to
   * reach it.
   */
  private static final SLMDefaultInternalUserGroup s_instance = new SLMDefaultInternalUserGroup();
  public static final String NAME = "SLM Internal User";	

  private SLMDefaultInternalUserGroup()
  {
    // "N" in the external position separates this group from the external SLM group, which passes
    // "Y".
    super(NAME, NAME, "N", null, "SLM");
  }

  public static SLMDefaultInternalUserGroup getInstance()
  {
    return s_instance;
  }

  @Override
  public boolean isDynamicMember(ApplicationUser user)
  {
    // Throws ClassCastException if the user is not the mdm ApplicationUser subtype.
    com.jalvolio.model.mdm.ApplicationUser applicationUser = (com.jalvolio.model.mdm.ApplicationUser)user;
    
    boolean isInternalUser = applicationUser.isInternalUser();
    boolean isSLMEnabled = applicationUser.isSuiteAppEnabled("SLM");
    
    return isInternalUser && isSLMEnabled;
  }

  @Override
  public Expression getDynamicExpression()
  {
    return (com.jalvolio.model.mdm.ApplicationUser.TYPE
        .isEqualTo(com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name()))
        .and(com.jalvolio.model.mdm.ApplicationUser.applications().name().isEqualTo("SLM"))
        .and(com.jalvolio.model.mdm.ApplicationUser.applications().enabled().isTrue());
  }
}
