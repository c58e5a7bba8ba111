/*
 * Converts an AdfGroup, looked up by its numeric id, into a UserGroupDTO. The DTO takes the
 * group's UUID, remote id, description and external flag from the group's custom values, plus its
 * name, applications, audit data and deleted state. Any failure is logged and rethrown unchecked
 * with the id in the message.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.vsm.sync.dto.UserGroupDTO;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;

import java.util.Map;

import org.apache.log4j.Logger;

public class UserGroupDTOBuilder extends AbstractVsmDTOBuilder<UserGroupDTO> 
{	
	private static final Logger s_log = Logger.getLogger(UserGroupDTOBuilder.class.getName());
	
    protected UserGroupDTO buildDTO(String id) {
    	try { 
	    	// The string id is parsed as a Long; a non-numeric id raises NumberFormatException,
	    	// which the general catch below turns into a RuntimeException.
	    	AdfGroup group = AdfGroup.findByKey(Long.valueOf(id));
			
			UserGroupDTO dto = new UserGroupDTO();
	    	
			String remoteId = (String)group.getCustomValue("REMOTE_ID");
			String uuid = (String)group.getCustomValue("UUID");
			
			dto.setUuId(uuid);
			dto.setRemoteId(remoteId);
	        dto.setGroupName(group.getName());
	    	
	    	String description = (String)group.getCustomValue("DESCRIPTION");
	    	dto.setDescription(description);
	    	
	    	// Only the exact value "Y" marks a group external; null or any other value gives
	    	// false.
	    	Boolean isExternal = "Y".equals(group.getCustomValue("EXTERNAL"));
	    	dto.setExternal(isExternal);
	    	
	    	dto.setSuiteApp(group.getApplications());


	    	if (group.getCreatedBy() != null) {
	    		dto.setCreatedBy(((ApplicationUser) group.getCreatedBy()).getUuId());
	    	}
	    	dto.setCreatedOn(group.getCreationDate());
	    	if (group.getModifiedBy() != null) {
	    		dto.setUpdatedBy(((ApplicationUser) group.getModifiedBy()).getUuId());
	    	}
	    	dto.setUpdatedOn(group.getModificationDate());

	    	dto.setDeleted(group.isLogicallyDeleted());

	        
	        return dto;
		} catch(NoSuchObjectException e) {
            s_log.error("User Group not found - Id = " + id, e);
            throw new RuntimeException("User Group not found - Id = " + id);
    	} catch(Exception e) {
            s_log.error("Error during sync. Id = " + id, e);
            throw new RuntimeException("Error during sync. Id = " + id);    		
    	}
	}
    
	public Class<UserGroupDTO> getEntityType() {
		return UserGroupDTO.class;
	}

	/**
	 * The remote id map is not used; building depends only on the group id.
	 */
	public UserGroupDTO getDTO(String id, Map<String, String> remoteIdMap) {
		return getDTO(id);
	}

    
}
