/*
 * Edit form for one region, built on the hierarchy form with a related countries tab and fields
 * for the user's language. Setting an object hides the delete action, detaches its listener and
 * re-runs post-render. Saving only processes language fields. Inside a job thread it decides
 * create versus update by looking up the entered code; otherwise it takes the UI path. After the
 * post-save work the form closes. Discontinue sets the discontinued record state, and activate
 * only logs an error.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.hierarchy.HierarchyForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.service.AbstractFormServiceFactory;

import java.util.HashMap;

public class RegionForm extends HierarchyForm  {

	private static final Logger s_log = Logger.getLogger(RegionTable.class.getName());
	
	public RegionForm() {
		this(false);
	}
	
	public RegionForm(boolean isCreate) {
		super(Region.DEFINITION, false, isCreate, true);
		
		addRelatedTab(Region.COUNTRIES);

		setFormForUserLanguage();
	}
	
	@Override
    public void setObject(Persistent object) {
        super.setObject(object);
        // Delete is both hidden and removed as a listener, so it can be neither seen nor fired
        // from this form.
        getDeleteAction().setVisible(false);
        removeListener(getDeleteAction());
        postRenderForm();
    }
	
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		// Batch imports decide between create and update by looking up the region code
		if (Thread.currentThread() instanceof JobThread) {
			AbstractFormService<Persistent> abstractFormService = AbstractFormServiceFactory.getInstance().getFormService(getBusinessObjectDefinition());
			HashMap <String, Object> _lookupValuesByAttributeName = new HashMap<String, Object>();
			_lookupValuesByAttributeName.put(Region.CODE.getName(), getControl(Region.CODE).getValue());
			
			// A lookup result of 0 is treated as create; any other value is treated as update.
			boolean isCreate = abstractFormService.isCreateOrUpdate(_lookupValuesByAttributeName) == 0 ? 
					true : false;
			processBatchImportsLanguageFields(isCreate);
		}
		else {
			processUILanguageFields();
		}
	}

    @Override
    protected void doPostSaveChanges(boolean updating) throws RMException {
        super.doPostSaveChanges(updating);
        // The form closes after the parent's post-save handling has run.
        close();
    }
    
	@Override
	public void discontinue(Persistent object) { 
		Region region = (Region) object;
		region.setRecordState(Region.RECORD_STATE_DISCONTINUED);
	}

	@Override
	public void activate (Persistent object){
		s_log.error( "Activate not supported");
	}
	
	@Override
	protected Message getObjectDetailsMessage() {
		return MessageAdministration.REGION_DETAILS;
	}
}
