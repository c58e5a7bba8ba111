/*
 * Turns AdfGroup records into group or role objects for the web service. newPojoInstance picks one
 * of four types from whether the record is a role and whether a linked (Key) form is wanted. The
 * set methods then copy custom values from the record into the new object, and only when that
 * object is a Group.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RoleKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;

public class AdfGroupConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        // The signature pairs the AdfGroup record class with AdfGroupKey, the widest destination
        // type the set methods accept.
        return new Class[] { AdfGroup.class, AdfGroupKey.class };
    }

    /**
     * A destination that is not a Group is left as it is; for a Group the "REMOTE_ID" custom value
     * is cast to String, so null passes through unchanged.
     */
    protected void setRemoteId(AdfGroup src, AdfGroupKey dst)
            throws RMException {
        if (dst instanceof Group) {
            ServiceUtility.s_log.debug("creating the group remoteID");
            ((Group) dst).setRemoteId((String) src.getCustomValue("REMOTE_ID"));
        }
    }

    protected void setUuid(AdfGroup src, AdfGroupKey dst) throws RMException {
        if (dst instanceof Group) {
            ServiceUtility.s_log.debug("creating the group uuid");
            ((Group) dst).setUuid((String) src.getCustomValue("UUID"));
        }
    }

    protected void setType(AdfGroup src, AdfGroupKey dst) throws RMException {
        if (dst instanceof Group) {
            ServiceUtility.s_log.debug("creating the group type");
            // The "EXTERNAL" custom value sets the type: "y" or "Y" gives GroupType.External's
            // name, "n" or "N" gives Internal's, and any other value, null included, leaves the
            // type null.
            String val = (String) src.getCustomValue("EXTERNAL");
            if ("y".equalsIgnoreCase(val)) {
                val = GroupType.External.name();
            } else if ("n".equalsIgnoreCase(val)) {
                val = GroupType.Internal.name();
            } else {
                val = null;
            }
            ((Group) dst).setType(val);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T newPojoInstance(Persistent src, boolean isLinked,
            Class<T> clazz) throws RMException {
        // For a role that is linked the result is a RoleKey, and for a role that is not linked it
        // is a Role; a linked non-role gives a GroupKey and anything else a Group. clazz plays no
        // part in the choice.
        boolean isRole = ((AdfGroup) src).isRole();
        if (isRole && isLinked) {
            ServiceUtility.s_log.debug("creating a new type:" + RoleKey.class.getName());
            return (T) new RoleKey();
        } else if (isRole) {
            ServiceUtility.s_log.debug("creating a new type:" + Role.class.getName());
            return (T) new Role();
        } else if (isLinked) {
            ServiceUtility.s_log.debug("creating a new type:" + GroupKey.class.getName());
            return (T) new GroupKey();
        }
        ServiceUtility.s_log.debug("creating a new type:" + Group.class.getName());
        return (T) new Group();
    }

}
