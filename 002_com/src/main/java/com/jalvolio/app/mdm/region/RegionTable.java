/*
 * Lists regions with a description column in the user's language and the VSM id, with delete
 * removed. Rows open a RegionForm, in create mode when the object has no id. Under the
 * discontinued row-level security, view-mode forms lose their data actions. A search with the
 * discontinued query strips the table's own data actions. Discontinue sets the record state, and
 * activate only logs an error.
 */
package com.jalvolio.app.mdm.region;

import com.jalvolio.app.mdm.hierarchy.HierarchyTable;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;

public class RegionTable extends HierarchyTable {
	
	private static final Logger s_log = Logger.getLogger(RegionTable.class.getName());

	public RegionTable() {
		super(Region.DEFINITION, true, null, new String[] {"region"});
		String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
		// The attribute is "description" plus the user's language suffix, labelled with the base
		// description column's label.
		addColumn(Region.DEFINITION.getAttribute("description"+userSuffix), Region.DEFINITION.getAttribute("description").getColumnLabel());
        addColumn(Region.VSM_ID, true);
        removeDeleteAction();
	}
	
	@Override
	protected BaseForm createDefaultForm(Persistent object) {
		// An object without an id has not been stored yet, so its form opens for creation.
		boolean isCreate = object.getValue("id") == null;
        RegionForm form = new RegionForm(isCreate);
        if(form.getMode().equals(FormMode.VIEW) && getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED)){
        	form.removeAllDataActions();
        }
        form.setObject(object);
        return form;
	}
	
	@Override
	public void discontinue(Persistent object) { 
		Region region = (Region) object;
		region.setRecordState(Region.RECORD_STATE_DISCONTINUED);
	}
	
	@Override
    public <E extends Persistent> void search(ObjectQuery<E> query) {
		if(query.getName().equals(MessageVSM.DISCONTINUED)){
			// The actions are removed before the search runs and are not re-added by this method.
			removeAllDataActions();
		}
		super.search(query);
	}

	@Override
	public void activate (Persistent object){
		s_log.error( "Activate not supported");
	}
}
