/*
 * Identifies one security role through the name and internal id inherited from AdfGroupKey.
 * resolve loads by id when one is set, and otherwise passes a RoleCriteria built from this key to
 * the inherited criteria lookup.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.criteria.RoleCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Role;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="roleKey")
public class RoleKey extends AdfGroupKey {
	
	public RoleKey() {
		// nop
	}
	
	public RoleKey(String name) {
		setName(name);
	}

    @SuppressWarnings("unchecked")
	@Override
    public <T extends Persistent> T resolve() throws RMException {
		ServiceUtility.s_log.debug("finding a single role");
		if(getInternalId() != null) {
			return (T) Role.findByKey(getInternalId());
		} else {
			return (T)super.resolve(new RoleCriteria(this));
		}
    }
	
    @Override
    public String getKeyIdentifier() {
        return buildIdentifier(getKeyAttributeIdentifier());
    }
}
