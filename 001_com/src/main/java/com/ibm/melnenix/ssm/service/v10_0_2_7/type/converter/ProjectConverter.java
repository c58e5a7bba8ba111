/*
 * Converts project business objects into a ProjectKey when linked or a full v10 Project otherwise.
 * A pojo setStatus is routed to the method here, which gives templates the status "template" and
 * otherwise falls back to resolveStatus.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.Persistent;

/**
 * Project Web Service Type Converter
 * Automates BusinessObject to POJO conversion.
 */
public class ProjectConverter extends Converter {

    @Override
    protected Class<?>[] getConverterSignature() {
        return new Class[]{Project.class,
                           com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project.class};
    }

	protected void setStatus(final Project mdmProject, final com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project wsProject) {
        // The template check comes before the record state, so a template whose record state would
        // resolve to "deleted" still reports "template".
        if (mdmProject.isTemplate()) {
        	wsProject.setStatus("template");
        } else {
        	wsProject.setStatus(resolveStatus(mdmProject, mdmProject.getStatus()));
        }
	}

    @Override
    public <T> T newPojoInstance(final Persistent persistent, final boolean isLinked, final Class<T> clazz) throws RMException {
        ServiceUtility.s_log.debug(
            "creating a new type:" +
            (isLinked ? ProjectKey.class.getName() : com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project.class.getName()));
        // clazz is ignored; only isLinked picks the pojo type.
        return isLinked ? 
        				(T) new ProjectKey() 
        				: (T) new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project();
    }
}
