/*
 * Builds the sync DTO that describes one contract's links, keyed by the contract id passed in as a
 * string. buildDTO loads the contract and copies its external id, its originating task and request
 * ids, and the ids of its undeleted linked tasks and requests. The DTO is marked deleted when the
 * contract cannot be found or has no linked tasks or requests. The two-argument getDTO ignores its
 * params and hands off to the base class's single-argument getDTO.
 */
package com.jalvolio.app.pm.datasyncserver;

import com.melnenix.vsm.sync.dto.PGMLinkingDTO;
import com.jalvolio.app.mdm.datasyncserver.AbstractVsmDTOBuilder;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.NoSuchObjectException;

import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;

public class PGMLinkingDTOBuilder extends AbstractVsmDTOBuilder<PGMLinkingDTO>
{
	private static final Logger s_log = Logger.getLogger(PGMLinkingDTOBuilder.class.getName());

	/**
	 * The source type, linking type and internal id are set before the lookup, so even a deleted
	 * DTO carries them. For example, a contract with two undeleted tasks and no requests yields
	 * two linked task ids, no request list and deleted false. A contract with neither yields
	 * deleted true.
	 */
	protected PGMLinkingDTO buildDTO(String id)
	{
		PGMLinkingDTO dto = new PGMLinkingDTO();
		dto.setSourceType("PGM");
		dto.setLinkingType("ECM");
		dto.setInternalVSMId(id);
		
		try
		{
			// A non-numeric id makes Long.valueOf throw NumberFormatException. The generic catch
			// below logs it and rethrows it wrapped in a RuntimeException.
			Contract contract = Contract.findByKey(Long.valueOf(id));
			if (contract == null)
			{
				dto.setDeleted(true);
			}	
			else
			{
				dto.setExternalLinkedId(contract.getEcmId());
				
				if ((contract.getOriginatingTask() != null) && (contract.getOriginatingTask().getId() != null)) 
					dto.setOriginatingTaskId(contract.getOriginatingTask().getId().toString());
				
				if ((contract.getOriginatingRequest() != null) && (contract.getOriginatingRequest().getId() != null)) 
					dto.setOriginatingRequestId(contract.getOriginatingRequest().getId().toString());
				
				ArrayList<String> inkedTaskIds = new ArrayList<String>();
				ArrayList<String> inkedRequestIds = new ArrayList<String>();
				for (Task task : contract.getUndeletedTasks())
					inkedTaskIds.add(task.getId().toString());
				
				// Each list is set only when it is non-empty, so an empty one leaves that DTO
				// field at its default.
				if(!inkedTaskIds.isEmpty())
					dto.setLinkedTaskIds(inkedTaskIds);
				
				
				for (Request request : contract.getUndeletedRequests())
					inkedRequestIds.add(request.getId().toString());
				
				if(!inkedRequestIds.isEmpty())
					dto.setLinkedRequestIds(inkedRequestIds);
				
				
				//Note need to delete existing DTO if both task and requests are empty
				if(inkedTaskIds.isEmpty() && inkedRequestIds.isEmpty())
					dto.setDeleted(true);
			}
		}
		catch (NoSuchObjectException ex)
		{
			// A missing object is handled the same way as a null lookup: the DTO is sent as
			// deleted.
			dto.setDeleted(true);
		}
		catch (Exception e)
		{
			s_log.error("Error during sync. Id = " + id, e);
			throw new RuntimeException("Error during sync. Id = " + id, e);
		}

		return dto;
	}
	
	
	 /**
	  * The params map is not used.
	  */
	 public PGMLinkingDTO getDTO(String id,Map<String, String> params)
	 {	
		 return getDTO(id);
	 } 

	public Class<PGMLinkingDTO> getEntityType()
	{
		return PGMLinkingDTO.class;
	}
	

}
