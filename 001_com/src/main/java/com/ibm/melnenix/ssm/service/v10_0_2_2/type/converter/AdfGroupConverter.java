/*
 * Converts an AdfGroup into one of four key or group pojos and fills the fields that only a full
 * Group has from the group's custom values. newPojoInstance picks the pojo from the role flag and
 * the linked flag. The setRemoteId, setUuid and setType hooks are matched through the signature
 * below and run in place of the pojo setters of the same names. Each hook does nothing unless the
 * pojo is a full Group.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Group;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Role;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.GroupType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.AdfGroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.GroupKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RoleKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;

public class AdfGroupConverter extends Converter {

	@SuppressWarnings("rawtypes")
	protected Class<?>[] getConverterSignature() {
		return new Class[] { AdfGroup.class, AdfGroupKey.class };
	}
	
	protected void setRemoteId( AdfGroup group, AdfGroupKey wsGroup) throws RMException{
		if( wsGroup instanceof Group ){
			ServiceUtility.s_log.debug( "creating the group remoteID");
			((Group)wsGroup).setRemoteId( (String)group.getCustomValue( "REMOTE_ID" ));
		}
	}
	
	protected void setUuid( AdfGroup group, AdfGroupKey wsGroup) throws RMException{
		if( wsGroup instanceof Group ){
			ServiceUtility.s_log.debug( "creating the group uuid");
			((Group)wsGroup).setUuid( (String)group.getCustomValue( "UUID" ));
		}
	}
	
	/**
	 * Maps the EXTERNAL custom value without regard to case: "Y" or "y" gives External, "n" or "N"
	 * gives Internal, and null or any other value sets the type to null.
	 */
	protected void setType( AdfGroup group, AdfGroupKey wsGroup) throws RMException{
		if( wsGroup instanceof Group ){
			ServiceUtility.s_log.debug( "creating the group type");
			String type = (String)group.getCustomValue( "EXTERNAL" );
			if( "y".equalsIgnoreCase( type ) ){
				type = GroupType.External.name();
			}else if( "n".equalsIgnoreCase( type ) ){
				type = GroupType.Internal.name();
			}else{
				type = null;
			}
			((Group)wsGroup).setType( type );
		}
	}
	
	@SuppressWarnings("unchecked")
	public <T> T newPojoInstance(Persistent persistent, boolean isLinked, Class<T> clazz) throws RMException{
		// A linked role gives RoleKey, a role alone gives Role, a linked group gives GroupKey, and
		// neither gives Group. Role is tested before linked, so a linked role never becomes a
		// GroupKey.
		boolean isRole = ((AdfGroup)persistent).isRole();
		if( isRole && isLinked ){
			//the group is a LinkedRole
			ServiceUtility.s_log.debug( "creating a new type:" + RoleKey.class.getName() );
			return (T)new RoleKey();
		}
		if( isRole ){
			//the group is a Role
			ServiceUtility.s_log.debug( "creating a new type:" + Role.class.getName() );
			return (T)new Role();
		}
		if( isLinked ){
			//the group is a LinkedGroup
			ServiceUtility.s_log.debug( "creating a new type:" + GroupKey.class.getName() );
			return (T)new GroupKey();
		}
		//the group is a group
		ServiceUtility.s_log.debug( "creating a new type:" + Group.class.getName() );
		return (T)new Group();
	}
	
}
