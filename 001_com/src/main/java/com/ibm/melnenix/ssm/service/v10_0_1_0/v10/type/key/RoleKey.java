/*
 * Identifies a role by the inherited internal id or by group name and resolves it to a persisted
 * object. When the internal id is set, resolve loads a Role by that id; otherwise it searches
 * through group criteria built from this key.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key;

import com.ibm.melnenix.ssm.service.v10_0_1_0.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.GroupCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.AdfGroupConverter;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.IRoleKeys;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Role;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Role key
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = AdfGroup.class, converterClass = AdfGroupConverter.class)
public class RoleKey extends GroupKey implements IRoleKeys {

    /**
     * Overrides the inherited name accessors so the name is kept in this class's own field and is
     * marked as a required XML element.
     */
    @Override
    @XmlElement(required = true)
    public String getName() {
        return _name;
    }

    @Override
    public void setName(String name) {
        _name = name;
    }

    /**
     * Group name.
     */
    private String _name;

    @Override
    public <T extends Persistent> T resolve() throws RMException {
        ServiceUtility.s_log.debug("finding a single role"); //$NON-NLS-1$
        if (getInternalId() != null) {
            return (T) Role.findByKey(getInternalId());
        }
        return super.resolve(new GroupCriteria(this));
    }
}
