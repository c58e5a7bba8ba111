package com.jalvolio.service;

import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.AttributeList;
import com.jalvolio.security.Group;
import com.jalvolio.security.Group.GroupType;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the groups or roles given to a service: to the security groups of the group manager
 * and to their refs.
 */
public class GroupService
{
    private final GroupType _type;

    /**
     * @param type whether the groups handled are groups or roles; null for either
     */
    public GroupService(GroupType type)
    {
        _type = type;
    }

    /**
     * The group of an application group: the group whose ADF group is linked to it.
     *
     * @param applicationGroup the application group, may be null
     * @return the group, or null when there is none
     */
    public Group getGroup(ApplicationGroup applicationGroup)
    {
        if (applicationGroup == null)
        {
            return null;
        }
        AttributeList<?> refs = AdfGroup.select(AdfGroup.REF)
            .where(AdfGroup.applicationGroup().id().isEqualTo(applicationGroup.getId())).execute();
        for (Object ref : refs)
        {
            Group group = getGroup((String) ref);
            if (group != null)
            {
                return group;
            }
        }
        return null;
    }

    /**
     * The group or role of the ref, as this service's type says.
     */
    private Group getGroup(String ref)
    {
        GroupManager manager = GroupManager.getInstance();
        if (_type == GroupType.ROLE)
        {
            return manager.getRole(ref);
        }
        Group group = manager.getGroup(ref);
        if (group == null && _type == null)
        {
            group = manager.getRole(ref);
        }
        return group;
    }

    /**
     * The refs of the groups of this service's type among those given, in order, each once.
     *
     * @param groups the groups or roles
     * @return their refs
     */
    public <T extends AdfGroup> List<String> getGroupRefs(List<T> groups)
    {
        List<String> refs = new ArrayList<String>();
        if (groups == null)
        {
            return refs;
        }
        for (T group : groups)
        {
            if (group == null || group.getRef() == null)
            {
                continue;
            }
            if (_type != null && (group.isRole() != (_type == GroupType.ROLE)))
            {
                continue;
            }
            if (!refs.contains(group.getRef()))
            {
                refs.add(group.getRef());
            }
        }
        return refs;
    }
}
