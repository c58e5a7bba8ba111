/*
 * Attribute tree child factory that adjusts which attributes appear depending on the selection
 * mode, then defers to the default factory for every case it does not decide. It unhides the
 * password-related attributes in HR batch upload mode and hides per-type attributes listed by the
 * batch processors in program batch upload mode. It also shows system-triggered workflow
 * attributes in the business-process when-to-use mode.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.app.mdm.request.batch.RequestBatchProcessor;
import com.jalvolio.app.pm.batch.MilestoneBatchProcessor;
import com.jalvolio.app.pm.batch.ProjectBatchProcessor;
import com.jalvolio.app.pm.batch.TaskBatchProcessor;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.io.Serializable;
import java.util.ArrayList;

public class GatewayAttributeTreeNodeChildFactory extends DefaultAttributeTreeNodeChildFactory implements AttributeTreeNodeChildFactory, Serializable
{
	//attributes which should always be hidden (in all modes except a custom HR_BATCH_UPLOAD mode)
	protected static final ArrayList<String> s_attributesToHideInAllModesExceptHrBatch = new ArrayList<String>();
	
	/**
	 * Runs once at class load; it also adds to the inherited static list of collection attributes
	 * shown in default mode, which every factory reading that list will see.
	 */
	static
	{
		s_attributesToHideInAllModesExceptHrBatch.add("hashedPassword");
		s_attributesToHideInAllModesExceptHrBatch.add("passwordSource");
		
		//collectionAttributeToDisplayInDefaultMode
		s_collectionAttributeToDisplayInDefaultMode.add("applications");
	}
	
	public GatewayAttributeTreeNodeChildFactory(AttributeSelectionMode mode)
	{
		super(mode);
	}
	
	@Override
	protected boolean shouldAlwaysHide(Attribute attribute)
	{
		//in HR batch upload mode these attributes are not hidden
		if (AttributeSelectionMode.HR_BATCH_UPLOAD.equals(getAttributeSelectionMode()) && s_attributesToHideInAllModesExceptHrBatch.contains(attribute.getName()))
		{
			return false;
		}
		// Names absent from the list, and every other mode, still go through the base rule.
		return super.shouldAlwaysHide(attribute);
	}
	
	@Override
	protected boolean shouldHideInBatchUploadMode(BusinessObjectDefinition bod, Attribute anAttribute)
	{
        if (AttributeSelectionMode.PGM_BATCH_UPLOAD.equals(getAttributeSelectionMode()))
        {
        	// Definitions are compared by identity, and each batch processor supplies its own hide
        	// list; a match returns true before the base check runs.
        	if ( (bod==Milestone.DEFINITION && MilestoneBatchProcessor.getBatchUploadAttributesToHide().contains(anAttribute.getName()))
        			|| (bod==Project.DEFINITION && ProjectBatchProcessor.getBatchUploadAttributesToHide().contains(anAttribute.getName()))
        			|| (bod==Task.DEFINITION && TaskBatchProcessor.getBatchUploadAttributesToHide().contains(anAttribute.getName()))
        			|| (bod==Request.DEFINITION && RequestBatchProcessor.getBatchUploadAttributesToHide().contains(anAttribute.getName())) )
        	{
        		return true;
        	}
        }
        return super.shouldHideInBatchUploadMode(bod,anAttribute);
	}
	
	@Override
	protected boolean shouldDisplayUnmappedAttribute(AttributeSelectionMode mode, BusinessObjectDefinition<? extends Persistent> bod, Attribute anAttribute) 
	{

		if (mode == AttributeSelectionMode.BUSINESS_PROCESS_WHEN_TO_USE) {
			// Only the SYSTEM_TRIGGERED_WORKFLOW attribute of its own definition qualifies; for
			// example, Project.SYSTEM_TRIGGERED_WORKFLOW offered under Program does not match and
			// falls through.
			if (bod == Program.DEFINITION && anAttribute == Program.SYSTEM_TRIGGERED_WORKFLOW ||
					bod == Project.DEFINITION && anAttribute == Project.SYSTEM_TRIGGERED_WORKFLOW ||
					bod == Milestone.DEFINITION && anAttribute == Milestone.SYSTEM_TRIGGERED_WORKFLOW ||
					bod == Task.DEFINITION && anAttribute == Task.SYSTEM_TRIGGERED_WORKFLOW) {
				return true;
			}
		} 

		return super.shouldDisplayUnmappedAttribute(mode, bod, anAttribute);
	}	

}
