/*
 * Group subtype that also takes on IRoleKeys, adding no members of its own.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IRoleKeys;

public class Role extends Group implements IRoleKeys {

}
