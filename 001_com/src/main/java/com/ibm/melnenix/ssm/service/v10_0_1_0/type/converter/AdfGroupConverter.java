/*
 * Converts a persistent AdfGroup into a web-service form: a GroupKey when it is linked, otherwise
 * a Role or a Group, and fills the applications list from a comma-separated string.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;

import java.util.Arrays;

public class AdfGroupConverter extends Converter
{
    @Override
    protected Class<?>[] getConverterSignature()
    {
        return new Class<?>[] {
            AdfGroup.class,
            com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.AdfGroup.class
        };
    }

    /**
     * Splits the stored string on commas without trimming, so "a, b" gives ["a", " b"], and
     * trailing empty parts are dropped, so "a,b," gives ["a", "b"]. A null string gives a null
     * list, and the list from Arrays.asList is fixed-size.
     */
    protected void setApplications(AdfGroup group,
                                   com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.AdfGroup wsGroup)
    {
        ServiceUtility.s_log.debug("creating the adfgroups applications attribute");
        wsGroup.setApplications(group.getApplications() == null ? null : Arrays.asList(group.getApplications().split(",")));
    }

    @Override
    public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException
    {
        // The linked check comes first, so a linked role still yields a GroupKey rather than a
        // Role. Only non-linked groups are split by isRole.
        if (isLinked)
        {
            ServiceUtility.s_log.debug("creating a new type:" + GroupKey.class.getName());
            return (T)new GroupKey();
        }
        else if (((AdfGroup)persistent).isRole())
        {
            ServiceUtility.s_log.debug("creating a new type:" + Role.class.getName());
            return (T)new Role();
        }
        ServiceUtility.s_log.debug("creating a new type:" + Group.class.getName());
        return (T)new Group();
    }
}
