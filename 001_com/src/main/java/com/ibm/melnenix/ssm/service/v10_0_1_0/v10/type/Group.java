/*
 * Concrete AdfGroup that also takes on IGroupKeys, adding no members of its own.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IGroupKeys;

public class Group extends AdfGroup implements IGroupKeys {
}
