/*
 * Identifies a milestone either by internal id or by name within a project, optionally with custom
 * attribute keys. validate() needs at least one of these, and MilestoneCriteria is built from the
 * key for lookup. getKeyIdentifier() uses the id alone when present; otherwise it uses the name,
 * the project and the custom attribute values.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.MilestoneCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.MilestoneConverter;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.util.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@PersistentType(definitionClass = Milestone.class, converterClass = MilestoneConverter.class)
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "milestoneKey")
public class MilestoneKey extends BusinessObjectKey
{
	public MilestoneKey() {
	}

	/**
	 * Narrows the id to Long so that JAXB, which binds only annotated members here, writes it as
	 * an element.
	 */
	@Override
	@XmlElement
	public Long getInternalId() {
		return (Long) super.getInternalId();
	}
        
	public void setInternalId(Long internalId) {
		super.setInternalId(internalId);
	}

	@XmlElement
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@XmlElement
	public ProjectKey getProject() {
		return _project;
	}

	public void setProject(ProjectKey project) {
		_project = project;
	}
	
	public MilestoneCriteria getBusinessObjectCriteria() throws RMException {
		return new MilestoneCriteria( this );
	}	

	public void validate() throws RMException {
		// Any one of an id, a non-empty name, a project key or a custom attribute key is enough;
		// for example, a project given without a name passes.
		if (getInternalId() == null && StringUtil.isEmptyString(_name) && _project == null && !hasCustomAttributeKey() ) {
			throw new RMException( MessageWS.VALIDATION_OBJECT_KEY_NO_ATTRIBUTE.args( Milestone.DEFINITION.getSimpleName()));
		}
	}

	public String getKeyIdentifier() {
		if (getInternalId() != null) {
			return buildIdentifier( buildAttributeIdentifier( Milestone.ID, getInternalId(), new StringBuilder() ));
		} else {
			// Without an id, the project key and then the name are layered over the custom
			// attribute text from the base class, so all three parts feed one identifier.
			return buildIdentifier(
					buildAttributeIdentifier( Milestone.NAME, _name,
							buildAttributeIdentifier( Milestone.PROJECT, _project,
								getCustomAttributeKeyIdentifier())));
		}
	}
	
	private String         _name;
	private ProjectKey	   _project;
    
}
